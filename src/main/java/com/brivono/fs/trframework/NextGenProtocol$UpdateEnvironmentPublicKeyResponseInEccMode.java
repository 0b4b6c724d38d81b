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
 * Reply of the lock to UpdateEnvironmentPublicKeyCommandInEccMode (message type 135).
 * The session only needs to know that the reply parsed; its content is not read, so no
 * fields are declared and the payload is kept as unknown fields.
 */
public final class NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode extends
        GeneratedMessageLite<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode, NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode.Builder> implements
        NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccModeOrBuilder {
    private NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode() {
    }

    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(InputStream data)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(
            InputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode, Builder> implements
            NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccModeOrBuilder {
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
                return new NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode();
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
                Parser<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode>(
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

    private static final NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode DEFAULT_INSTANCE;
    static {
        NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode defaultInstance = new NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode.class, defaultInstance);
    }

    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode> PARSER;

    public static Parser<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
