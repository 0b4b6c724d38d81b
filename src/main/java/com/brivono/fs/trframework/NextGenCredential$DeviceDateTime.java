package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Calendar date and time as the lock keeps it: plain fields, month 1 to 12, no zone of its own
 * (the zone offset travels next to it in the credential), so DateTimeUtils can turn it into
 * millis with the zone it chooses.
 */
public final class NextGenCredential$DeviceDateTime extends
        GeneratedMessageLite<NextGenCredential$DeviceDateTime, NextGenCredential$DeviceDateTime.Builder> implements
        NextGenCredential$DeviceDateTimeOrBuilder {
    private NextGenCredential$DeviceDateTime() {
    }

    public static final int YEAR_FIELD_NUMBER = 1;
    private int year_;
    /**
     * <code>uint32 year = 1;</code>
     */
    @Override
    public int getYear() {
        return year_;
    }
    private void setYear(int value) {
        year_ = value;
    }
    private void clearYear() {
        year_ = 0;
    }

    public static final int MONTH_FIELD_NUMBER = 2;
    private int month_;
    /**
     * <code>uint32 month = 2;</code>
     */
    @Override
    public int getMonth() {
        return month_;
    }
    private void setMonth(int value) {
        month_ = value;
    }
    private void clearMonth() {
        month_ = 0;
    }

    public static final int DAY_FIELD_NUMBER = 3;
    private int day_;
    /**
     * <code>uint32 day = 3;</code>
     */
    @Override
    public int getDay() {
        return day_;
    }
    private void setDay(int value) {
        day_ = value;
    }
    private void clearDay() {
        day_ = 0;
    }

    public static final int HOUR_FIELD_NUMBER = 4;
    private int hour_;
    /**
     * <code>uint32 hour = 4;</code>
     */
    @Override
    public int getHour() {
        return hour_;
    }
    private void setHour(int value) {
        hour_ = value;
    }
    private void clearHour() {
        hour_ = 0;
    }

    public static final int MINUTE_FIELD_NUMBER = 5;
    private int minute_;
    /**
     * <code>uint32 minute = 5;</code>
     */
    @Override
    public int getMinute() {
        return minute_;
    }
    private void setMinute(int value) {
        minute_ = value;
    }
    private void clearMinute() {
        minute_ = 0;
    }

    public static final int SECOND_FIELD_NUMBER = 6;
    private int second_;
    /**
     * <code>uint32 second = 6;</code>
     */
    @Override
    public int getSecond() {
        return second_;
    }
    private void setSecond(int value) {
        second_ = value;
    }
    private void clearSecond() {
        second_ = 0;
    }

    public static NextGenCredential$DeviceDateTime parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$DeviceDateTime parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$DeviceDateTime parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$DeviceDateTime parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$DeviceDateTime parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$DeviceDateTime parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$DeviceDateTime parseFrom(InputStream data)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$DeviceDateTime parseFrom(
            InputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$DeviceDateTime parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenCredential$DeviceDateTime parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NextGenCredential$DeviceDateTime parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenCredential$DeviceDateTime parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(NextGenCredential$DeviceDateTime prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<NextGenCredential$DeviceDateTime, Builder> implements
            NextGenCredential$DeviceDateTimeOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public int getYear() {
            return instance.getYear();
        }
        public Builder setYear(int value) {
            copyOnWrite();
            instance.setYear(value);
            return this;
        }
        public Builder clearYear() {
            copyOnWrite();
            instance.clearYear();
            return this;
        }

        @Override
        public int getMonth() {
            return instance.getMonth();
        }
        public Builder setMonth(int value) {
            copyOnWrite();
            instance.setMonth(value);
            return this;
        }
        public Builder clearMonth() {
            copyOnWrite();
            instance.clearMonth();
            return this;
        }

        @Override
        public int getDay() {
            return instance.getDay();
        }
        public Builder setDay(int value) {
            copyOnWrite();
            instance.setDay(value);
            return this;
        }
        public Builder clearDay() {
            copyOnWrite();
            instance.clearDay();
            return this;
        }

        @Override
        public int getHour() {
            return instance.getHour();
        }
        public Builder setHour(int value) {
            copyOnWrite();
            instance.setHour(value);
            return this;
        }
        public Builder clearHour() {
            copyOnWrite();
            instance.clearHour();
            return this;
        }

        @Override
        public int getMinute() {
            return instance.getMinute();
        }
        public Builder setMinute(int value) {
            copyOnWrite();
            instance.setMinute(value);
            return this;
        }
        public Builder clearMinute() {
            copyOnWrite();
            instance.clearMinute();
            return this;
        }

        @Override
        public int getSecond() {
            return instance.getSecond();
        }
        public Builder setSecond(int value) {
            copyOnWrite();
            instance.setSecond(value);
            return this;
        }
        public Builder clearSecond() {
            copyOnWrite();
            instance.clearSecond();
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new NextGenCredential$DeviceDateTime();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // Names of the Java fields, in field-number order; the runtime finds them by name.
                Object[] objects = new Object[] {
                        "year_",
                        "month_",
                        "day_",
                        "hour_",
                        "minute_",
                        "second_",
                };
                String info =
                        "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u000b\u0002\u000b\u0003\u000b\u0004\u000b\u0005\u000b\u0006\u000b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<NextGenCredential$DeviceDateTime> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenCredential$DeviceDateTime.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NextGenCredential$DeviceDateTime>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final NextGenCredential$DeviceDateTime DEFAULT_INSTANCE;
    static {
        NextGenCredential$DeviceDateTime defaultInstance = new NextGenCredential$DeviceDateTime();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NextGenCredential$DeviceDateTime.class, defaultInstance);
    }

    public static NextGenCredential$DeviceDateTime getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<NextGenCredential$DeviceDateTime> PARSER;

    public static Parser<NextGenCredential$DeviceDateTime> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
