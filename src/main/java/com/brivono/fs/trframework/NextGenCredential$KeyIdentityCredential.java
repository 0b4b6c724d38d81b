package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.util.Objects;

public final class NextGenCredential$KeyIdentityCredential extends
        GeneratedMessageLite<NextGenCredential$KeyIdentityCredential, NextGenCredential$KeyIdentityCredential.Builder> implements
        NextGenCredential$KeyIdentityCredentialOrBuilder {
  private NextGenCredential$KeyIdentityCredential() {
  }
  public static final int SERIALNUMBER_FIELD_NUMBER = 1;
  private int serialNumber_;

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

  public static final int SYSTEMCODE_FIELD_NUMBER = 2;
  private int systemCode_;

  @Override
  public int getSystemCode() {
    return systemCode_;
  }

  private void setSystemCode(int value) {
    systemCode_ = value;
  }

  private void clearSystemCode() {
    systemCode_ = 0;
  }

  public static final int CONTACTINFO_FIELD_NUMBER = 3;
  private String contactInfo_ = "";

  @Override
  public String getContactInfo() {
    return contactInfo_;
  }

  @Override
  public com.google.protobuf.ByteString
      getContactInfoBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(contactInfo_);
  }

  private void setContactInfo(
      String value) {
    Objects.requireNonNull(value);
    contactInfo_ = value;
  }

  private void clearContactInfo() {
    contactInfo_ = getDefaultInstance().getContactInfo();
  }

  private void setContactInfoBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    contactInfo_ = value.toStringUtf8();
  }

  public static NextGenCredential$KeyIdentityCredential parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static NextGenCredential$KeyIdentityCredential parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static NextGenCredential$KeyIdentityCredential parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static NextGenCredential$KeyIdentityCredential parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static NextGenCredential$KeyIdentityCredential parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static NextGenCredential$KeyIdentityCredential parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static NextGenCredential$KeyIdentityCredential parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static NextGenCredential$KeyIdentityCredential parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static NextGenCredential$KeyIdentityCredential parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static NextGenCredential$KeyIdentityCredential parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static NextGenCredential$KeyIdentityCredential parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static NextGenCredential$KeyIdentityCredential parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(NextGenCredential$KeyIdentityCredential prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        NextGenCredential$KeyIdentityCredential, Builder> implements
      NextGenCredential$KeyIdentityCredentialOrBuilder {
  // Construct using NextGenCredential$KeyIdentityCredential.newBuilder()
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
  public int getSystemCode() {
      return instance.getSystemCode();
  }

  public Builder setSystemCode(int value) {
      copyOnWrite();
      instance.setSystemCode(value);
      return this;
    }

  public Builder clearSystemCode() {
      copyOnWrite();
      instance.clearSystemCode();
      return this;
    }

  @Override
  public String getContactInfo() {
      return instance.getContactInfo();
  }

  @Override
  public com.google.protobuf.ByteString
      getContactInfoBytes() {
      return instance.getContactInfoBytes();
  }

  public Builder setContactInfo(
      String value) {
    copyOnWrite();
    instance.setContactInfo(value);
    return this;
  }

  public Builder clearContactInfo() {
    copyOnWrite();
    instance.clearContactInfo();
    return this;
  }

  public Builder setContactInfoBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setContactInfoBytes(value);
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
        return new NextGenCredential$KeyIdentityCredential();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
          "serialNumber_",
          "systemCode_",
          "contactInfo_",
        };
        String info =
            "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u000b\u0002\u000b\u0003\u0208";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<NextGenCredential$KeyIdentityCredential> parser = PARSER;
        if (parser == null) {
          synchronized (NextGenCredential$KeyIdentityCredential.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<NextGenCredential$KeyIdentityCredential>(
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


  private static final NextGenCredential$KeyIdentityCredential DEFAULT_INSTANCE;
  static {
    NextGenCredential$KeyIdentityCredential defaultInstance = new NextGenCredential$KeyIdentityCredential();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      NextGenCredential$KeyIdentityCredential.class, defaultInstance);
  }

  public static NextGenCredential$KeyIdentityCredential getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<NextGenCredential$KeyIdentityCredential> PARSER;

  public static Parser<NextGenCredential$KeyIdentityCredential> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
