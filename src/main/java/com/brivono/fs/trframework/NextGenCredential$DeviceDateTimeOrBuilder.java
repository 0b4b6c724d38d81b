package com.brivono.fs.trframework;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message DeviceDateTime,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenCredential$DeviceDateTimeOrBuilder extends
        MessageLiteOrBuilder {
    int getYear();

    int getMonth();

    int getDay();

    int getHour();

    int getMinute();

    int getSecond();
}
