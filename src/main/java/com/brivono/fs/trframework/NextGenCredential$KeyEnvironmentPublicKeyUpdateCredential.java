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
 * Credential that hands a lock a new environment public key. The serial number names the one
 * lock it is meant for, so a credential cannot be replayed on another device.
 */
public final class NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential extends
        GeneratedMessageLite<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential, NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential.Builder> implements
        NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialOrBuilder {
    private NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential() {
        environmentPublicKey_ = ByteString.EMPTY;
    }

    public static final int SERIALNUMBER_FIELD_NUMBER = 1;
    private int serialNumber_;
    /**
     * <code>uint32 serialNumber = 1;</code>
     */
    @Override
    public int getSerialNumber() {
        return serialNumber_;
    }
    private void setSerialNumber(int value) {
        serialNumber_ = value;
    }
    private void clearSerialNumber() {
        serialNumber_ = 0;
    }

    public static final int ENVIRONMENTPUBLICKEY_FIELD_NUMBER = 2;
    private ByteString environmentPublicKey_;
    /**
     * <code>bytes environmentPublicKey = 2;</code>
     */
    @Override
    public ByteString getEnvironmentPublicKey() {
        return environmentPublicKey_;
    }
    private void setEnvironmentPublicKey(ByteString value) {
        Objects.requireNonNull(value);
        environmentPublicKey_ = value;
    }
    private void clearEnvironmentPublicKey() {
        environmentPublicKey_ = getDefaultInstance().getEnvironmentPublicKey();
    }

    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseFrom(InputStream data)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseFrom(
            InputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential, Builder> implements
            NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public int getSerialNumber() {
            return instance.getSerialNumber();
        }
        public Builder setSerialNumber(int value) {
            copyOnWrite();
            instance.setSerialNumber(value);
            return this;
        }
        public Builder clearSerialNumber() {
            copyOnWrite();
            instance.clearSerialNumber();
            return this;
        }

        @Override
        public ByteString getEnvironmentPublicKey() {
            return instance.getEnvironmentPublicKey();
        }
        public Builder setEnvironmentPublicKey(ByteString value) {
            copyOnWrite();
            instance.setEnvironmentPublicKey(value);
            return this;
        }
        public Builder clearEnvironmentPublicKey() {
            copyOnWrite();
            instance.clearEnvironmentPublicKey();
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
                return new NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // Names of the Java fields, in field-number order; the runtime finds them by name.
                Object[] objects = new Object[] {
                        "serialNumber_",
                        "environmentPublicKey_",
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000b\u0002\n";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential>(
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

    private static final NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential DEFAULT_INSTANCE;
    static {
        NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential defaultInstance = new NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential.class, defaultInstance);
    }

    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential> PARSER;

    public static Parser<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
