package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;

public final class NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode extends
    GeneratedMessageLite<
        NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode, com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode.Builder> implements
    com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccModeOrBuilder {
  private NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode() {
    encryptedPINByKUserDeviceSecretKeyMethodECB_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int IDENTITY_FIELD_NUMBER = 1;
  private com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential identity_;
  @java.lang.Override
  public boolean hasIdentity() {
    return identity_ != null;
  }
  @java.lang.Override
  public com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential getIdentity() {
    return identity_ == null ? com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential.getDefaultInstance() : identity_;
  }
  private void setIdentity(com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential value) {
    java.util.Objects.requireNonNull(value);
    identity_ = value;
  }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeIdentity(com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential value) {
    java.util.Objects.requireNonNull(value);
    if (identity_ != null &&
        identity_ != com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential.getDefaultInstance()) {
      identity_ =
        com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential.newBuilder(identity_).mergeFrom(value).buildPartial();
    } else {
      identity_ = value;
    }
  }
  private void clearIdentity() {  identity_ = null;
 }

  public static final int CONFIGURATION_FIELD_NUMBER = 2;
  private com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential configuration_;
  @java.lang.Override
  public boolean hasConfiguration() {
    return configuration_ != null;
  }
  @java.lang.Override
  public com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential getConfiguration() {
    return configuration_ == null ? com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential.getDefaultInstance() : configuration_;
  }
  private void setConfiguration(com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential value) {
    java.util.Objects.requireNonNull(value);
    configuration_ = value;
  }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeConfiguration(com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential value) {
    java.util.Objects.requireNonNull(value);
    if (configuration_ != null &&
        configuration_ != com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential.getDefaultInstance()) {
      configuration_ =
        com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential.newBuilder(configuration_).mergeFrom(value).buildPartial();
    } else {
      configuration_ = value;
    }
  }
  private void clearConfiguration() {  configuration_ = null;
 }

  public static final int AUTHORIZATION_FIELD_NUMBER = 3;
  private com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature authorization_;
  @java.lang.Override
  public boolean hasAuthorization() {
    return authorization_ != null;
  }
  @java.lang.Override
  public com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature getAuthorization() {
    return authorization_ == null ? com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature.getDefaultInstance() : authorization_;
  }
  private void setAuthorization(com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature value) {
    java.util.Objects.requireNonNull(value);
    authorization_ = value;
  }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeAuthorization(com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature value) {
    java.util.Objects.requireNonNull(value);
    if (authorization_ != null &&
        authorization_ != com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature.getDefaultInstance()) {
      authorization_ =
        com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature.newBuilder(authorization_).mergeFrom(value).buildPartial();
    } else {
      authorization_ = value;
    }
  }
  private void clearAuthorization() {  authorization_ = null;
 }

  public static final int ENCRYPTEDPINBYKUSERDEVICESECRETKEYMETHODECB_FIELD_NUMBER = 4;
  private com.google.protobuf.ByteString encryptedPINByKUserDeviceSecretKeyMethodECB_;
  @java.lang.Override
  public com.google.protobuf.ByteString getEncryptedPINByKUserDeviceSecretKeyMethodECB() {
    return encryptedPINByKUserDeviceSecretKeyMethodECB_;
  }
  private void setEncryptedPINByKUserDeviceSecretKeyMethodECB(com.google.protobuf.ByteString value) {
    java.util.Objects.requireNonNull(value);
    encryptedPINByKUserDeviceSecretKeyMethodECB_ = value;
  }
  private void clearEncryptedPINByKUserDeviceSecretKeyMethodECB() {

    encryptedPINByKUserDeviceSecretKeyMethodECB_ = getDefaultInstance().getEncryptedPINByKUserDeviceSecretKeyMethodECB();
  }

  public static final int ACCESSCODE_FIELD_NUMBER = 5;
  private int accessCode_;
  @java.lang.Override
  public int getAccessCode() {
    return accessCode_;
  }
  private void setAccessCode(int value) {
    
    accessCode_ = value;
  }
  private void clearAccessCode() {

    accessCode_ = 0;
  }

  public static final int CLOCKAJUSTMENT_FIELD_NUMBER = 6;
  private int clockAjustment_;
  @java.lang.Override
  public int getClockAjustment() {
    return clockAjustment_;
  }
  private void setClockAjustment(int value) {
    
    clockAjustment_ = value;
  }
  private void clearClockAjustment() {

    clockAjustment_ = 0;
  }

  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode, Builder> implements
      com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccModeOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public boolean hasIdentity() {
      return instance.hasIdentity();
    }
    @java.lang.Override
    public com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential getIdentity() {
      return instance.getIdentity();
    }
    public Builder setIdentity(com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential value) {
      copyOnWrite();
      instance.setIdentity(value);
      return this;
    }
    public Builder setIdentity(
        com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential.Builder builderForValue) {
      copyOnWrite();
      instance.setIdentity(builderForValue.build());
      return this;
    }
    public Builder mergeIdentity(com.brivono.fs.trframework.NextGenCredential$KeyIdentityCredential value) {
      copyOnWrite();
      instance.mergeIdentity(value);
      return this;
    }
    public Builder clearIdentity() {  copyOnWrite();
      instance.clearIdentity();
      return this;
    }

    @java.lang.Override
    public boolean hasConfiguration() {
      return instance.hasConfiguration();
    }
    @java.lang.Override
    public com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential getConfiguration() {
      return instance.getConfiguration();
    }
    public Builder setConfiguration(com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential value) {
      copyOnWrite();
      instance.setConfiguration(value);
      return this;
    }
    public Builder setConfiguration(
        com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential.Builder builderForValue) {
      copyOnWrite();
      instance.setConfiguration(builderForValue.build());
      return this;
    }
    public Builder mergeConfiguration(com.brivono.fs.trframework.NextGenCredential$KeyConfigurationCredential value) {
      copyOnWrite();
      instance.mergeConfiguration(value);
      return this;
    }
    public Builder clearConfiguration() {  copyOnWrite();
      instance.clearConfiguration();
      return this;
    }

    @java.lang.Override
    public boolean hasAuthorization() {
      return instance.hasAuthorization();
    }
    @java.lang.Override
    public com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature getAuthorization() {
      return instance.getAuthorization();
    }
    public Builder setAuthorization(com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature value) {
      copyOnWrite();
      instance.setAuthorization(value);
      return this;
    }
    public Builder setAuthorization(
        com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature.Builder builderForValue) {
      copyOnWrite();
      instance.setAuthorization(builderForValue.build());
      return this;
    }
    public Builder mergeAuthorization(com.brivono.fs.trframework.NextGenCredential$KeyAuthorizationCredentialWithSignature value) {
      copyOnWrite();
      instance.mergeAuthorization(value);
      return this;
    }
    public Builder clearAuthorization() {  copyOnWrite();
      instance.clearAuthorization();
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString getEncryptedPINByKUserDeviceSecretKeyMethodECB() {
      return instance.getEncryptedPINByKUserDeviceSecretKeyMethodECB();
    }
    public Builder setEncryptedPINByKUserDeviceSecretKeyMethodECB(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setEncryptedPINByKUserDeviceSecretKeyMethodECB(value);
      return this;
    }
    public Builder clearEncryptedPINByKUserDeviceSecretKeyMethodECB() {  copyOnWrite();
      instance.clearEncryptedPINByKUserDeviceSecretKeyMethodECB();
      return this;
    }

    @java.lang.Override
    public int getAccessCode() {
      return instance.getAccessCode();
    }
    public Builder setAccessCode(int value) {
      copyOnWrite();
      instance.setAccessCode(value);
      return this;
    }
    public Builder clearAccessCode() {  copyOnWrite();
      instance.clearAccessCode();
      return this;
    }

    @java.lang.Override
    public int getClockAjustment() {
      return instance.getClockAjustment();
    }
    public Builder setClockAjustment(int value) {
      copyOnWrite();
      instance.setClockAjustment(value);
      return this;
    }
    public Builder clearClockAjustment() {  copyOnWrite();
      instance.clearClockAjustment();
      return this;
    }

  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "identity_",
            "configuration_",
            "authorization_",
            "encryptedPINByKUserDeviceSecretKeyMethodECB_",
            "accessCode_",
            "clockAjustment_",
          };
          // Encoded field layout: field numbers and types, in the order of the names above
          java.lang.String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\t\u0002\t\u0003" +
              "\t\u0004\n\u0005\u000b\u0006\u000f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode> parser = PARSER;
        if (parser == null) {
          synchronized (com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode>(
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


  private static final com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode();
    GeneratedMessageLite.registerDefaultInstance(
      com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode.class, DEFAULT_INSTANCE);
  }

  public static com.brivono.fs.trframework.NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode> PARSER;

  public static com.google.protobuf.Parser<NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccMode> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
