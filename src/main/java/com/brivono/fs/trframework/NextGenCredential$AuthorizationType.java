/*
 * Maps the wire numbers 0, 53 and 54 to enum constants and back, for protobuf lite message code.
 * forNumber turns a number into a constant or null, and getNumber returns a constant's number.
 * UNRECOGNIZED stands for a value outside the known set and has no number to give.
 */
package com.brivono.fs.trframework;

public enum NextGenCredential$AuthorizationType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ReservedAuthorizationType = 0;</code>
   */
  ReservedAuthorizationType(0),
  /**
   * <code>SingleLock = 53;</code>
   */
  SingleLock(53),
  /**
   * <code>Systemwide = 54;</code>
   */
  Systemwide(54),
  /**
   * Its -1 is never handed out: getNumber throws for this constant, and forNumber(-1) yields null
   * rather than UNRECOGNIZED.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>ReservedAuthorizationType = 0;</code>
   */
  public static final int ReservedAuthorizationType_VALUE = 0;
  /**
   * <code>SingleLock = 53;</code>
   */
  public static final int SingleLock_VALUE = 53;
  /**
   * <code>Systemwide = 54;</code>
   */
  public static final int Systemwide_VALUE = 54;


  @Override
  public final int getNumber() {
    // Checked before value is read, so the -1 of UNRECOGNIZED never comes back as if it were a
    // real number.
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
  public static NextGenCredential$AuthorizationType valueOf(int value) {
    return forNumber(value);
  }

  public static NextGenCredential$AuthorizationType forNumber(int value) {
    switch (value) {
      case 0: return ReservedAuthorizationType;
      case 53: return SingleLock;
      case 54: return Systemwide;
      // Unknown numbers, for example 1 or -1, give null, so callers must check the result before
      // using it.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<NextGenCredential$AuthorizationType>
      internalGetValueMap() {
    return valueMap;
  }
  public static final AuthorizationTypeValueMap valueMap = new AuthorizationTypeValueMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return AuthorizationTypeVerifier.INSTANCE;
  }

  public final int value;

  NextGenCredential$AuthorizationType(int value) {
    this.value = value;
  }
}
