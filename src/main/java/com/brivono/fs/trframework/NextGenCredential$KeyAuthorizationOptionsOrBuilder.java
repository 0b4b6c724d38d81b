package com.brivono.fs.trframework;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message KeyAuthorizationOptions,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenCredential$KeyAuthorizationOptionsOrBuilder extends
        MessageLiteOrBuilder {
}
