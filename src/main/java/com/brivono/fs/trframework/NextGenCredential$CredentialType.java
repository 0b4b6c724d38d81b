/*
 * Maps credential kinds to their wire numbers 0 through 8 and back, for protobuf lite message
 * code. Each constant keeps its number in the final value field, set once by the constructor.
 * getNumber hands that number out, and forNumber does the reverse lookup through a switch.
 * UNRECOGNIZED marks a value outside the known set: its field holds -1, but getNumber throws for
 * it and forNumber never returns it. The map and verifier accessors return static shared objects.
 */
package com.brivono.fs.trframework;

public enum NextGenCredential$CredentialType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ReservedCredentialType = 0;</code>
   */
  ReservedCredentialType(0),
  /**
   * <code>KeyIdentity = 1;</code>
   */
  KeyIdentity(1),
  /**
   * <code>KeyConfiguration = 2;</code>
   */
  KeyConfiguration(2),
  /**
   * <code>KeyIdentityConfigurationSignature = 3;</code>
   */
  KeyIdentityConfigurationSignature(3),
  /**
   * <code>KeyAuthorization = 4;</code>
   */
  KeyAuthorization(4),
  /**
   * <code>KeyAuthorizationWithSignature = 5;</code>
   */
  KeyAuthorizationWithSignature(5),
  /**
   * <code>KeyEnvironmentPublicKeyUpdate = 6;</code>
   */
  KeyEnvironmentPublicKeyUpdate(6),
  /**
   * <code>KeyEnvironmentPublicKeyUpdateWithSignature = 7;</code>
   */
  KeyEnvironmentPublicKeyUpdateWithSignature(7),
  /**
   * <code>RemoteMCSDevicePayload = 8;</code>
   */
  RemoteMCSDevicePayload(8),
  /**
   * The -1 is stored in value but never reported, because getNumber throws before reading it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>ReservedCredentialType = 0;</code>
   */
  public static final int ReservedCredentialType_VALUE = 0;
  /**
   * <code>KeyIdentity = 1;</code>
   */
  public static final int KeyIdentity_VALUE = 1;
  /**
   * <code>KeyConfiguration = 2;</code>
   */
  public static final int KeyConfiguration_VALUE = 2;
  /**
   * <code>KeyIdentityConfigurationSignature = 3;</code>
   */
  public static final int KeyIdentityConfigurationSignature_VALUE = 3;
  /**
   * <code>KeyAuthorization = 4;</code>
   */
  public static final int KeyAuthorization_VALUE = 4;
  /**
   * <code>KeyAuthorizationWithSignature = 5;</code>
   */
  public static final int KeyAuthorizationWithSignature_VALUE = 5;
  /**
   * <code>KeyEnvironmentPublicKeyUpdate = 6;</code>
   */
  public static final int KeyEnvironmentPublicKeyUpdate_VALUE = 6;
  /**
   * <code>KeyEnvironmentPublicKeyUpdateWithSignature = 7;</code>
   */
  public static final int KeyEnvironmentPublicKeyUpdateWithSignature_VALUE = 7;
  /**
   * <code>RemoteMCSDevicePayload = 8;</code>
   */
  public static final int RemoteMCSDevicePayload_VALUE = 8;


  @Override
  public final int getNumber() {
    // The guard runs before value is read, so asking UNRECOGNIZED for its number throws
    // IllegalArgumentException instead of returning -1.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static NextGenCredential$CredentialType valueOf(int value) {
    // Kept only as a delegate, so its results match forNumber, including null for unknown numbers.
    return forNumber(value);
  }

  public static NextGenCredential$CredentialType forNumber(int value) {
    switch (value) {
      case 0: return ReservedCredentialType;
      case 1: return KeyIdentity;
      case 2: return KeyConfiguration;
      case 3: return KeyIdentityConfigurationSignature;
      case 4: return KeyAuthorization;
      case 5: return KeyAuthorizationWithSignature;
      case 6: return KeyEnvironmentPublicKeyUpdate;
      case 7: return KeyEnvironmentPublicKeyUpdateWithSignature;
      case 8: return RemoteMCSDevicePayload;
      // Any number outside 0..8, such as 9 or -1, returns null, while forNumber(3) gives
      // KeyIdentityConfigurationSignature.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<NextGenCredential$CredentialType>
      internalGetValueMap() {
    return valueMap;
  }
  public static final CredentialTypeValueMap valueMap = new CredentialTypeValueMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return CredentialTypeVerifier.INSTANCE;
  }

  /**
   * Fixed per constant by the constructor. Read directly, it exposes -1 for UNRECOGNIZED, which
   * getNumber would refuse.
   */
  public final int value;

  NextGenCredential$CredentialType(int value) {
    this.value = value;
  }
}
