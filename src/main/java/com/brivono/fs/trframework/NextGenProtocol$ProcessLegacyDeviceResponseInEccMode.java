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
import java.util.Objects;

/**
 * Reply of the lock to ProcessLegacyDeviceCommandInEccMode (message type 137): the legacy
 * reply frame, carried as opaque bytes in field 1 just as the command carries its frame.
 */
public final class NextGenProtocol$ProcessLegacyDeviceResponseInEccMode extends
        GeneratedMessageLite<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode, NextGenProtocol$ProcessLegacyDeviceResponseInEccMode.Builder> implements
        NextGenProtocol$ProcessLegacyDeviceResponseInEccModeOrBuilder {
    private NextGenProtocol$ProcessLegacyDeviceResponseInEccMode() {
        legacyResponse_ = ByteString.EMPTY;
    }

    public static final int LEGACYRESPONSE_FIELD_NUMBER = 1;
    private ByteString legacyResponse_;
    /**
     * <code>bytes legacyResponse = 1;</code>
     */
    @Override
    public ByteString getLegacyResponse() {
        return legacyResponse_;
    }
    private void setLegacyResponse(ByteString value) {
        Objects.requireNonNull(value);
        legacyResponse_ = value;
    }
    private void clearLegacyResponse() {
        legacyResponse_ = getDefaultInstance().getLegacyResponse();
    }

    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(InputStream data)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(
            InputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(NextGenProtocol$ProcessLegacyDeviceResponseInEccMode prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode, Builder> implements
            NextGenProtocol$ProcessLegacyDeviceResponseInEccModeOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public ByteString getLegacyResponse() {
            return instance.getLegacyResponse();
        }
        public Builder setLegacyResponse(ByteString value) {
            copyOnWrite();
            instance.setLegacyResponse(value);
            return this;
        }
        public Builder clearLegacyResponse() {
            copyOnWrite();
            instance.clearLegacyResponse();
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
                return new NextGenProtocol$ProcessLegacyDeviceResponseInEccMode();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // Names of the Java fields, in field-number order; the runtime finds them by name.
                Object[] objects = new Object[] {
                        "legacyResponse_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenProtocol$ProcessLegacyDeviceResponseInEccMode.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode>(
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

    private static final NextGenProtocol$ProcessLegacyDeviceResponseInEccMode DEFAULT_INSTANCE;
    static {
        NextGenProtocol$ProcessLegacyDeviceResponseInEccMode defaultInstance = new NextGenProtocol$ProcessLegacyDeviceResponseInEccMode();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NextGenProtocol$ProcessLegacyDeviceResponseInEccMode.class, defaultInstance);
    }

    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode> PARSER;

    public static Parser<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
