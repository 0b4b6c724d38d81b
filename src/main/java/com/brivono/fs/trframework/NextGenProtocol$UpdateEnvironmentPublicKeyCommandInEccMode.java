package com.brivono.fs.trframework;

import java.util.Objects;

/**
 * <p>
 * Update Environment Public Key command.
 * </p>
 */
public final class NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode extends
    com.google.protobuf.GeneratedMessageLite<
        NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode, NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode.Builder> implements
    NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccModeOrBuilder {
  private NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode() {
  }
  public static final int IDENTITY_FIELD_NUMBER = 1;
  private NextGenCredential$KeyIdentityCredential identity_;
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
   */
  @java.lang.Override
  public boolean hasIdentity() {
    return identity_ != null;
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
   */
  @java.lang.Override
  public NextGenCredential$KeyIdentityCredential getIdentity() {
    return identity_ == null ? NextGenCredential$KeyIdentityCredential.getDefaultInstance() : identity_;
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
   */
  private void setIdentity(NextGenCredential$KeyIdentityCredential value) {
    Objects.requireNonNull(value);
  identity_ = value;
    
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeIdentity(NextGenCredential$KeyIdentityCredential value) {
    Objects.requireNonNull(value);
  if (identity_ != null &&
        identity_ != NextGenCredential$KeyIdentityCredential.getDefaultInstance()) {
      identity_ =
        NextGenCredential$KeyIdentityCredential.newBuilder(identity_).mergeFrom(value).buildPartial();
    } else {
      identity_ = value;
    }
    
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
   */
  private void clearIdentity() {  identity_ = null;
    
  }

  public static final int CONFIGURATION_FIELD_NUMBER = 2;
  private NextGenCredential$KeyConfigurationCredential configuration_;
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
   */
  @java.lang.Override
  public boolean hasConfiguration() {
    return configuration_ != null;
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
   */
  @java.lang.Override
  public NextGenCredential$KeyConfigurationCredential getConfiguration() {
    return configuration_ == null ? NextGenCredential$KeyConfigurationCredential.getDefaultInstance() : configuration_;
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
   */
  private void setConfiguration(NextGenCredential$KeyConfigurationCredential value) {
    Objects.requireNonNull(value);
  configuration_ = value;
    
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeConfiguration(NextGenCredential$KeyConfigurationCredential value) {
    Objects.requireNonNull(value);
  if (configuration_ != null &&
        configuration_ != NextGenCredential$KeyConfigurationCredential.getDefaultInstance()) {
      configuration_ =
        NextGenCredential$KeyConfigurationCredential.newBuilder(configuration_).mergeFrom(value).buildPartial();
    } else {
      configuration_ = value;
    }
    
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
   */
  private void clearConfiguration() {  configuration_ = null;
    
  }

  public static final int UPDATEENVIRONMENTPUBLICKEYCREDENTIAL_FIELD_NUMBER = 3;
  private NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature updateEnvironmentPublicKeyCredential_;
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
   */
  @java.lang.Override
  public boolean hasUpdateEnvironmentPublicKeyCredential() {
    return updateEnvironmentPublicKeyCredential_ != null;
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
   */
  @java.lang.Override
  public NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature getUpdateEnvironmentPublicKeyCredential() {
    return updateEnvironmentPublicKeyCredential_ == null ? NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature.getDefaultInstance() : updateEnvironmentPublicKeyCredential_;
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
   */
  private void setUpdateEnvironmentPublicKeyCredential(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature value) {
    Objects.requireNonNull(value);
  updateEnvironmentPublicKeyCredential_ = value;
    
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeUpdateEnvironmentPublicKeyCredential(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature value) {
    Objects.requireNonNull(value);
  if (updateEnvironmentPublicKeyCredential_ != null &&
        updateEnvironmentPublicKeyCredential_ != NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature.getDefaultInstance()) {
      updateEnvironmentPublicKeyCredential_ =
        NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature.newBuilder(updateEnvironmentPublicKeyCredential_).mergeFrom(value).buildPartial();
    } else {
      updateEnvironmentPublicKeyCredential_ = value;
    }
    
  }
  /**
   * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
   */
  private void clearUpdateEnvironmentPublicKeyCredential() {  updateEnvironmentPublicKeyCredential_ = null;
    
  }

  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <p>
   * Update Environment Public Key command.
   * </p>
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode, Builder> implements
      NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccModeOrBuilder {
    // Construct using com.brivono.fs.trframework.NextGenProtocol.UpdateEnvironmentPublicKeyCommandInEccMode.newBuilder()
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
     */
    @java.lang.Override
    public boolean hasIdentity() {
      return instance.hasIdentity();
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
     */
    @java.lang.Override
    public NextGenCredential$KeyIdentityCredential getIdentity() {
      return instance.getIdentity();
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
     */
    public Builder setIdentity(NextGenCredential$KeyIdentityCredential value) {
      copyOnWrite();
      instance.setIdentity(value);
      return this;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
     */
    public Builder setIdentity(
        NextGenCredential$KeyIdentityCredential.Builder builderForValue) {
      copyOnWrite();
      instance.setIdentity(builderForValue.build());
      return this;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
     */
    public Builder mergeIdentity(NextGenCredential$KeyIdentityCredential value) {
      copyOnWrite();
      instance.mergeIdentity(value);
      return this;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyIdentityCredential identity = 1;</code>
     */
    public Builder clearIdentity() {  copyOnWrite();
      instance.clearIdentity();
      return this;
    }

    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
     */
    @java.lang.Override
    public boolean hasConfiguration() {
      return instance.hasConfiguration();
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
     */
    @java.lang.Override
    public NextGenCredential$KeyConfigurationCredential getConfiguration() {
      return instance.getConfiguration();
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
     */
    public Builder setConfiguration(NextGenCredential$KeyConfigurationCredential value) {
      copyOnWrite();
      instance.setConfiguration(value);
      return this;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
     */
    public Builder setConfiguration(
        NextGenCredential$KeyConfigurationCredential.Builder builderForValue) {
      copyOnWrite();
      instance.setConfiguration(builderForValue.build());
      return this;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
     */
    public Builder mergeConfiguration(NextGenCredential$KeyConfigurationCredential value) {
      copyOnWrite();
      instance.mergeConfiguration(value);
      return this;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyConfigurationCredential configuration = 2;</code>
     */
    public Builder clearConfiguration() {  copyOnWrite();
      instance.clearConfiguration();
      return this;
    }

    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
     */
    @java.lang.Override
    public boolean hasUpdateEnvironmentPublicKeyCredential() {
      return instance.hasUpdateEnvironmentPublicKeyCredential();
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
     */
    @java.lang.Override
    public NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature getUpdateEnvironmentPublicKeyCredential() {
      return instance.getUpdateEnvironmentPublicKeyCredential();
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
     */
    public Builder setUpdateEnvironmentPublicKeyCredential(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature value) {
      copyOnWrite();
      instance.setUpdateEnvironmentPublicKeyCredential(value);
      return this;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
     */
    public Builder setUpdateEnvironmentPublicKeyCredential(
        NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature.Builder builderForValue) {
      copyOnWrite();
      instance.setUpdateEnvironmentPublicKeyCredential(builderForValue.build());
      return this;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
     */
    public Builder mergeUpdateEnvironmentPublicKeyCredential(NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature value) {
      copyOnWrite();
      instance.mergeUpdateEnvironmentPublicKeyCredential(value);
      return this;
    }
    /**
     * <code>.com.brivono.fs.trframework.NextGenCredential.KeyEnvironmentPublicKeyUpdateCredentialWithSignature UpdateEnvironmentPublicKeyCredential = 3;</code>
     */
    public Builder clearUpdateEnvironmentPublicKeyCredential() {  copyOnWrite();
      instance.clearUpdateEnvironmentPublicKeyCredential();
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "identity_",
            "configuration_",
            "updateEnvironmentPublicKeyCredential_",
          };
          String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\t\u0002\t\u0003" +
              "\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode> parser = PARSER;
        if (parser == null) {
          synchronized (NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode>(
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


  private static final NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode DEFAULT_INSTANCE;
  static {
    NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode defaultInstance = new NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode.class, defaultInstance);
  }

  public static NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode> PARSER;

  public static com.google.protobuf.Parser<NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccMode> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
