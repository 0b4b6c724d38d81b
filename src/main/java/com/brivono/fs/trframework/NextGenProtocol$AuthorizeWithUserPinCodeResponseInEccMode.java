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
 * Reply of the lock to AuthorizeWithUserPinCodeCommandInEccMode (message type 131).
 * The session only needs to know that the reply parsed; its content is not read, so no
 * fields are declared and the payload is kept as unknown fields.
 */
public final class NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode extends
        GeneratedMessageLite<NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode, NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode.Builder> implements
        NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccModeOrBuilder {
    private NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode() {
    }

    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(InputStream data)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(
            InputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode, Builder> implements
            NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccModeOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // No declared fields: everything on the wire is kept as unknown fields, so a
                // parse and re-serialise gives back the same bytes.
                Object[] objects = null;
                String info =
                        "\u0000\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode>(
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

    private static final NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode DEFAULT_INSTANCE;
    static {
        NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode defaultInstance = new NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode.class, defaultInstance);
    }

    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode> PARSER;

    public static Parser<NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
