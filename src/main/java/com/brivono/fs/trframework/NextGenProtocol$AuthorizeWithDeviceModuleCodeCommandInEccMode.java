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

public final class NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode extends GeneratedMessageLite<NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode, NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode.Builder> implements NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder {
    public static final int AUTHORIZATION_FIELD_NUMBER = 3;
    public static final int CONFIGURATION_FIELD_NUMBER = 2;
    private static final NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode DEFAULT_INSTANCE = new NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode();
    public static final int ENCRYPTEDDEVICECODEBYKUSERDEVICESECRETKEYMETHODECB_FIELD_NUMBER = 4;
    public static final int IDENTITY_FIELD_NUMBER = 1;
    public static final int KEYDATETIME_FIELD_NUMBER = 5;
    private static volatile Parser<NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode> PARSER;
    private NextGenCredential$KeyAuthorizationCredentialWithSignature authorization_;
    private NextGenCredential$KeyConfigurationCredential configuration_;
    private NextGenCredential$KeyIdentityCredential identity_;
    private NextGenCredential$DeviceDateTime keyDateTime_;
    private ByteString encryptedDeviceCodeByKUserDeviceSecretKeyMethodECB_ = ByteString.EMPTY;

    static {
        GeneratedMessageLite.registerDefaultInstance(NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode.class, DEFAULT_INSTANCE);
    }

    private NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode() {
    }

    private void mergeAuthorization(NextGenCredential$KeyAuthorizationCredentialWithSignature keyAuthorizationCredentialWithSignature) {
        Objects.requireNonNull(keyAuthorizationCredentialWithSignature);
        NextGenCredential$KeyAuthorizationCredentialWithSignature nextGenCredential$KeyAuthorizationCredentialWithSignature = this.authorization_;
        if (nextGenCredential$KeyAuthorizationCredentialWithSignature == null || nextGenCredential$KeyAuthorizationCredentialWithSignature == NextGenCredential$KeyAuthorizationCredentialWithSignature.getDefaultInstance()) {
            this.authorization_ = keyAuthorizationCredentialWithSignature;
        } else {
            this.authorization_ = (NextGenCredential$KeyAuthorizationCredentialWithSignature) ((NextGenCredential$KeyAuthorizationCredentialWithSignature.Builder) NextGenCredential$KeyAuthorizationCredentialWithSignature.newBuilder(this.authorization_).mergeFrom(keyAuthorizationCredentialWithSignature)).buildPartial();
        }
    }

    private void mergeConfiguration(NextGenCredential$KeyConfigurationCredential keyConfigurationCredential) {
        Objects.requireNonNull(keyConfigurationCredential);
        NextGenCredential$KeyConfigurationCredential nextGenCredential$KeyConfigurationCredential = this.configuration_;
        if (nextGenCredential$KeyConfigurationCredential == null || nextGenCredential$KeyConfigurationCredential == NextGenCredential$KeyConfigurationCredential.getDefaultInstance()) {
            this.configuration_ = keyConfigurationCredential;
        } else {
            this.configuration_ = (NextGenCredential$KeyConfigurationCredential) ((NextGenCredential$KeyConfigurationCredential.Builder) NextGenCredential$KeyConfigurationCredential.newBuilder(this.configuration_).mergeFrom(keyConfigurationCredential)).buildPartial();
        }
    }

    private void mergeIdentity(NextGenCredential$KeyIdentityCredential keyIdentityCredential) {
        Objects.requireNonNull(keyIdentityCredential);
        NextGenCredential$KeyIdentityCredential nextGenCredential$KeyIdentityCredential = this.identity_;
        if (nextGenCredential$KeyIdentityCredential == null || nextGenCredential$KeyIdentityCredential == NextGenCredential$KeyIdentityCredential.getDefaultInstance()) {
            this.identity_ = keyIdentityCredential;
        } else {
            this.identity_ = (NextGenCredential$KeyIdentityCredential) ((NextGenCredential$KeyIdentityCredential.Builder) NextGenCredential$KeyIdentityCredential.newBuilder(this.identity_).mergeFrom(keyIdentityCredential)).buildPartial();
        }
    }

    private void mergeKeyDateTime(NextGenCredential$DeviceDateTime deviceDateTime) {
        Objects.requireNonNull(deviceDateTime);
        NextGenCredential$DeviceDateTime nextGenCredential$DeviceDateTime = this.keyDateTime_;
        if (nextGenCredential$DeviceDateTime == null || nextGenCredential$DeviceDateTime == NextGenCredential$DeviceDateTime.getDefaultInstance()) {
            this.keyDateTime_ = deviceDateTime;
        } else {
            this.keyDateTime_ = (NextGenCredential$DeviceDateTime) ((NextGenCredential$DeviceDateTime.Builder) NextGenCredential$DeviceDateTime.newBuilder(this.keyDateTime_).mergeFrom(deviceDateTime)).buildPartial();
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    private void setAuthorization(NextGenCredential$KeyAuthorizationCredentialWithSignature keyAuthorizationCredentialWithSignature) {
        Objects.requireNonNull(keyAuthorizationCredentialWithSignature);
        this.authorization_ = keyAuthorizationCredentialWithSignature;
    }

    private void setConfiguration(NextGenCredential$KeyConfigurationCredential keyConfigurationCredential) {
        Objects.requireNonNull(keyConfigurationCredential);
        this.configuration_ = keyConfigurationCredential;
    }

    private void setEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB(ByteString byteString) {
        Objects.requireNonNull(byteString);
        this.encryptedDeviceCodeByKUserDeviceSecretKeyMethodECB_ = byteString;
    }

    private void setIdentity(NextGenCredential$KeyIdentityCredential keyIdentityCredential) {
        Objects.requireNonNull(keyIdentityCredential);
        this.identity_ = keyIdentityCredential;
    }

    private void setKeyDateTime(NextGenCredential$DeviceDateTime deviceDateTime) {
        Objects.requireNonNull(deviceDateTime);
        this.keyDateTime_ = deviceDateTime;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode();
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\t\u0002\t\u0003\t\u0004\n\u0005\t", new Object[]{"identity_", "configuration_", "authorization_", "encryptedDeviceCodeByKUserDeviceSecretKeyMethodECB_", "keyDateTime_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode, Builder> implements NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder {
        public Builder() {
            super(NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode.DEFAULT_INSTANCE);
        }

        @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
        public final NextGenCredential$KeyIdentityCredential getIdentity() {
            return ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).getIdentity();
        }

        @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
        public final boolean hasIdentity() {
            return ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).hasIdentity();
        }

        @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
        public final NextGenCredential$KeyConfigurationCredential getConfiguration() {
            return ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).getConfiguration();
        }

        @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
        public final boolean hasConfiguration() {
            return ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).hasConfiguration();
        }

        @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
        public final NextGenCredential$KeyAuthorizationCredentialWithSignature getAuthorization() {
            return ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).getAuthorization();
        }

        @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
        public final boolean hasAuthorization() {
            return ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).hasAuthorization();
        }

        @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
        public final ByteString getEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB() {
            return ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).getEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB();
        }

        @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
        public final NextGenCredential$DeviceDateTime getKeyDateTime() {
            return ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).getKeyDateTime();
        }

        @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
        public final boolean hasKeyDateTime() {
            return ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).hasKeyDateTime();
        }

        public final Builder setIdentity(NextGenCredential$KeyIdentityCredential keyIdentityCredential) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).setIdentity(keyIdentityCredential);
            return this;
        }

        public final Builder mergeIdentity(NextGenCredential$KeyIdentityCredential keyIdentityCredential) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).mergeIdentity(keyIdentityCredential);
            return this;
        }

        public final Builder clearIdentity() {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).clearIdentity();
            return this;
        }

        public final Builder setConfiguration(NextGenCredential$KeyConfigurationCredential keyConfigurationCredential) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).setConfiguration(keyConfigurationCredential);
            return this;
        }

        public final Builder mergeConfiguration(NextGenCredential$KeyConfigurationCredential keyConfigurationCredential) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).mergeConfiguration(keyConfigurationCredential);
            return this;
        }

        public final Builder clearConfiguration() {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).clearConfiguration();
            return this;
        }

        public final Builder setAuthorization(NextGenCredential$KeyAuthorizationCredentialWithSignature keyAuthorizationCredentialWithSignature) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).setAuthorization(keyAuthorizationCredentialWithSignature);
            return this;
        }

        public final Builder mergeAuthorization(NextGenCredential$KeyAuthorizationCredentialWithSignature keyAuthorizationCredentialWithSignature) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).mergeAuthorization(keyAuthorizationCredentialWithSignature);
            return this;
        }

        public final Builder clearAuthorization() {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).clearAuthorization();
            return this;
        }

        public final Builder setEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB(ByteString byteString) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).setEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB(byteString);
            return this;
        }

        public final Builder clearEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB() {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).clearEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB();
            return this;
        }

        public final Builder setKeyDateTime(NextGenCredential$DeviceDateTime deviceDateTime) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).setKeyDateTime(deviceDateTime);
            return this;
        }

        public final Builder mergeKeyDateTime(NextGenCredential$DeviceDateTime deviceDateTime) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).mergeKeyDateTime(deviceDateTime);
            return this;
        }

        public final Builder clearKeyDateTime() {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).clearKeyDateTime();
            return this;
        }

        public final Builder setIdentity(NextGenCredential$KeyIdentityCredential.Builder builder) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).setIdentity((NextGenCredential$KeyIdentityCredential) builder.build());
            return this;
        }

        public final Builder setConfiguration(NextGenCredential$KeyConfigurationCredential.Builder builder) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).setConfiguration((NextGenCredential$KeyConfigurationCredential) builder.build());
            return this;
        }

        public final Builder setAuthorization(NextGenCredential$KeyAuthorizationCredentialWithSignature.Builder builder) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).setAuthorization((NextGenCredential$KeyAuthorizationCredentialWithSignature) builder.build());
            return this;
        }

        public final Builder setKeyDateTime(NextGenCredential$DeviceDateTime.Builder builder) {
            copyOnWrite();
            ((NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) this.instance).setKeyDateTime((NextGenCredential$DeviceDateTime) builder.build());
            return this;
        }
    }

    public static Builder newBuilder(NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode authorizeWithDeviceModuleCodeCommandInEccMode) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(authorizeWithDeviceModuleCodeCommandInEccMode);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseFrom(InputStream inputStream) throws IOException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    private void clearAuthorization() {
        this.authorization_ = null;
    }

    private void clearConfiguration() {
        this.configuration_ = null;
    }

    private void clearEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB() {
        this.encryptedDeviceCodeByKUserDeviceSecretKeyMethodECB_ = getDefaultInstance().getEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB();
    }

    private void clearIdentity() {
        this.identity_ = null;
    }

    private void clearKeyDateTime() {
        this.keyDateTime_ = null;
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccMode> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
    public final NextGenCredential$KeyIdentityCredential getIdentity() {
        NextGenCredential$KeyIdentityCredential nextGenCredential$KeyIdentityCredential = this.identity_;
        return nextGenCredential$KeyIdentityCredential == null ? NextGenCredential$KeyIdentityCredential.getDefaultInstance() : nextGenCredential$KeyIdentityCredential;
    }

    @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
    public final boolean hasIdentity() {
        return this.identity_ != null;
    }

    @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
    public final NextGenCredential$KeyConfigurationCredential getConfiguration() {
        NextGenCredential$KeyConfigurationCredential nextGenCredential$KeyConfigurationCredential = this.configuration_;
        return nextGenCredential$KeyConfigurationCredential == null ? NextGenCredential$KeyConfigurationCredential.getDefaultInstance() : nextGenCredential$KeyConfigurationCredential;
    }

    @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
    public final boolean hasConfiguration() {
        return this.configuration_ != null;
    }

    @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
    public final NextGenCredential$KeyAuthorizationCredentialWithSignature getAuthorization() {
        NextGenCredential$KeyAuthorizationCredentialWithSignature nextGenCredential$KeyAuthorizationCredentialWithSignature = this.authorization_;
        return nextGenCredential$KeyAuthorizationCredentialWithSignature == null ? NextGenCredential$KeyAuthorizationCredentialWithSignature.getDefaultInstance() : nextGenCredential$KeyAuthorizationCredentialWithSignature;
    }

    @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
    public final boolean hasAuthorization() {
        return this.authorization_ != null;
    }

    @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
    public final ByteString getEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB() {
        return this.encryptedDeviceCodeByKUserDeviceSecretKeyMethodECB_;
    }

    @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
    public final NextGenCredential$DeviceDateTime getKeyDateTime() {
        NextGenCredential$DeviceDateTime nextGenCredential$DeviceDateTime = this.keyDateTime_;
        return nextGenCredential$DeviceDateTime == null ? NextGenCredential$DeviceDateTime.getDefaultInstance() : nextGenCredential$DeviceDateTime;
    }

    @Override // com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder
    public final boolean hasKeyDateTime() {
        return this.keyDateTime_ != null;
    }
}
