package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message KeyIdentityCredential,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenCredential$KeyIdentityCredentialOrBuilder extends
        MessageLiteOrBuilder {
    int getSerialNumber();

    int getSystemCode();

    String getContactInfo();

    ByteString getContactInfoBytes();
}
