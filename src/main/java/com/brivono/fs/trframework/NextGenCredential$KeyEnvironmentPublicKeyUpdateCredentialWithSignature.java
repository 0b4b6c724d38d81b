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
 * An environment public key update credential together with the signature over it; sent to
 * the lock inside UpdateEnvironmentPublicKeyCommandInEccMode.
 */
public final class NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature extends
        GeneratedMessageLite<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature, NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature.Builder> implements
        NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignatureOrBuilder {
    private NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature() {
        signature_ = ByteString.EMPTY;
    }

    public static final int CREDENTIAL_FIELD_NUMBER = 1;
    private NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential credential_;
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredential credential = 1;</code>
     */
    @Override
    public boolean hasCredential() {
        return credential_ != null;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredential credential = 1;</code>
     */
    @Override
    public NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential getCredential() {
        return credential_ == null ? NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential.getDefaultInstance() : credential_;
    }
    private void setCredential(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential value) {
        Objects.requireNonNull(value);
        credential_ = value;
    }
    private void mergeCredential(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential value) {
        Objects.requireNonNull(value);
        if (credential_ != null && credential_ != NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential.getDefaultInstance()) {
            credential_ = NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential.newBuilder(credential_).mergeFrom(value).buildPartial();
        } else {
            credential_ = value;
        }
    }
    private void clearCredential() {
        credential_ = null;
    }

    public static final int SIGNATURE_FIELD_NUMBER = 2;
    private ByteString signature_;
    /**
     * <code>bytes signature = 2;</code>
     */
    @Override
    public ByteString getSignature() {
        return signature_;
    }
    private void setSignature(ByteString value) {
        Objects.requireNonNull(value);
        signature_ = value;
    }
    private void clearSignature() {
        signature_ = getDefaultInstance().getSignature();
    }

    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseFrom(InputStream data)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseFrom(
            InputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature, Builder> implements
            NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignatureOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public boolean hasCredential() {
            return instance.hasCredential();
        }
        @Override
        public NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential getCredential() {
            return instance.getCredential();
        }
        public Builder setCredential(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential value) {
            copyOnWrite();
            instance.setCredential(value);
            return this;
        }
        public Builder setCredential(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential.Builder builderForValue) {
            copyOnWrite();
            instance.setCredential(builderForValue.build());
            return this;
        }
        public Builder mergeCredential(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential value) {
            copyOnWrite();
            instance.mergeCredential(value);
            return this;
        }
        public Builder clearCredential() {
            copyOnWrite();
            instance.clearCredential();
            return this;
        }

        @Override
        public ByteString getSignature() {
            return instance.getSignature();
        }
        public Builder setSignature(ByteString value) {
            copyOnWrite();
            instance.setSignature(value);
            return this;
        }
        public Builder clearSignature() {
            copyOnWrite();
            instance.clearSignature();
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
                return new NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // Names of the Java fields, in field-number order; the runtime finds them by name.
                Object[] objects = new Object[] {
                        "credential_",
                        "signature_",
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\n";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature>(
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

    private static final NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature DEFAULT_INSTANCE;
    static {
        NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature defaultInstance = new NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature.class, defaultInstance);
    }

    public static NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature> PARSER;

    public static Parser<NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
