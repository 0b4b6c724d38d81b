package com.brivono.fs.trframework;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message DeviceAccessHours,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenCredential$DeviceAccessHoursOrBuilder extends
        MessageLiteOrBuilder {
    int getStartTimeInMinuteIncrementsFromMidnight();

    int getEndTimeInMinuteIncrementsFromMidnight();

    boolean getMondayEnabled();

    boolean getTuesdayEnabled();

    boolean getWednesdayEnabled();

    boolean getThursdayEnabled();

    boolean getFridayEnabled();

    boolean getSaturdayEnabled();

    boolean getSundayEnabled();
}
