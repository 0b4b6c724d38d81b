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
 * Options block of a key configuration credential. The app reads none of its fields, so none
 * are declared; the bytes survive a parse and re-serialise as unknown fields.
 */
public final class NextGenCredential$KeyConfigurationOptions extends
        GeneratedMessageLite<NextGenCredential$KeyConfigurationOptions, NextGenCredential$KeyConfigurationOptions.Builder> implements
        NextGenCredential$KeyConfigurationOptionsOrBuilder {
    private NextGenCredential$KeyConfigurationOptions() {
    }

    public static NextGenCredential$KeyConfigurationOptions parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyConfigurationOptions parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyConfigurationOptions parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyConfigurationOptions parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyConfigurationOptions parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyConfigurationOptions parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyConfigurationOptions parseFrom(InputStream data)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyConfigurationOptions parseFrom(
            InputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyConfigurationOptions parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenCredential$KeyConfigurationOptions parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NextGenCredential$KeyConfigurationOptions parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenCredential$KeyConfigurationOptions parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(NextGenCredential$KeyConfigurationOptions prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<NextGenCredential$KeyConfigurationOptions, Builder> implements
            NextGenCredential$KeyConfigurationOptionsOrBuilder {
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
                return new NextGenCredential$KeyConfigurationOptions();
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
                Parser<NextGenCredential$KeyConfigurationOptions> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenCredential$KeyConfigurationOptions.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NextGenCredential$KeyConfigurationOptions>(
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

    private static final NextGenCredential$KeyConfigurationOptions DEFAULT_INSTANCE;
    static {
        NextGenCredential$KeyConfigurationOptions defaultInstance = new NextGenCredential$KeyConfigurationOptions();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NextGenCredential$KeyConfigurationOptions.class, defaultInstance);
    }

    public static NextGenCredential$KeyConfigurationOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<NextGenCredential$KeyConfigurationOptions> PARSER;

    public static Parser<NextGenCredential$KeyConfigurationOptions> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
