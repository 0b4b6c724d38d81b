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
 * A key authorization credential together with the signature over it, as the server issues
 * it; the lock checks the signature, the app only reads the credential inside.
 */
public final class NextGenCredential$KeyAuthorizationCredentialWithSignature extends
        GeneratedMessageLite<NextGenCredential$KeyAuthorizationCredentialWithSignature, NextGenCredential$KeyAuthorizationCredentialWithSignature.Builder> implements
        NextGenCredential$KeyAuthorizationCredentialWithSignatureOrBuilder {
    private NextGenCredential$KeyAuthorizationCredentialWithSignature() {
        signature_ = ByteString.EMPTY;
    }

    public static final int CREDENTIAL_FIELD_NUMBER = 1;
    private NextGenCredential$KeyAuthorizationCredential credential_;
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyAuthorizationCredential credential = 1;</code>
     */
    @Override
    public boolean hasCredential() {
        return credential_ != null;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyAuthorizationCredential credential = 1;</code>
     */
    @Override
    public NextGenCredential$KeyAuthorizationCredential getCredential() {
        return credential_ == null ? NextGenCredential$KeyAuthorizationCredential.getDefaultInstance() : credential_;
    }
    private void setCredential(NextGenCredential$KeyAuthorizationCredential value) {
        Objects.requireNonNull(value);
        credential_ = value;
    }
    private void mergeCredential(NextGenCredential$KeyAuthorizationCredential value) {
        Objects.requireNonNull(value);
        if (credential_ != null && credential_ != NextGenCredential$KeyAuthorizationCredential.getDefaultInstance()) {
            credential_ = NextGenCredential$KeyAuthorizationCredential.newBuilder(credential_).mergeFrom(value).buildPartial();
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

    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseFrom(InputStream data)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseFrom(
            InputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NextGenCredential$KeyAuthorizationCredentialWithSignature parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(NextGenCredential$KeyAuthorizationCredentialWithSignature prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<NextGenCredential$KeyAuthorizationCredentialWithSignature, Builder> implements
            NextGenCredential$KeyAuthorizationCredentialWithSignatureOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public boolean hasCredential() {
            return instance.hasCredential();
        }
        @Override
        public NextGenCredential$KeyAuthorizationCredential getCredential() {
            return instance.getCredential();
        }
        public Builder setCredential(NextGenCredential$KeyAuthorizationCredential value) {
            copyOnWrite();
            instance.setCredential(value);
            return this;
        }
        public Builder setCredential(NextGenCredential$KeyAuthorizationCredential.Builder builderForValue) {
            copyOnWrite();
            instance.setCredential(builderForValue.build());
            return this;
        }
        public Builder mergeCredential(NextGenCredential$KeyAuthorizationCredential value) {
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
                return new NextGenCredential$KeyAuthorizationCredentialWithSignature();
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
                Parser<NextGenCredential$KeyAuthorizationCredentialWithSignature> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenCredential$KeyAuthorizationCredentialWithSignature.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NextGenCredential$KeyAuthorizationCredentialWithSignature>(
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

    private static final NextGenCredential$KeyAuthorizationCredentialWithSignature DEFAULT_INSTANCE;
    static {
        NextGenCredential$KeyAuthorizationCredentialWithSignature defaultInstance = new NextGenCredential$KeyAuthorizationCredentialWithSignature();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NextGenCredential$KeyAuthorizationCredentialWithSignature.class, defaultInstance);
    }

    public static NextGenCredential$KeyAuthorizationCredentialWithSignature getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<NextGenCredential$KeyAuthorizationCredentialWithSignature> PARSER;

    public static Parser<NextGenCredential$KeyAuthorizationCredentialWithSignature> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
