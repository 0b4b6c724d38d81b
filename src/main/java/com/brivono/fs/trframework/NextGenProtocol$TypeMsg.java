/*
 * Defines the message-type codes, each enum constant paired with the integer that identifies it on
 * the wire. forNumber turns a received number into a constant and getNumber turns a constant back
 * into its number, so the two make a round trip for every listed code. UNRECOGNIZED is the
 * placeholder for a number outside the list: it has no number of its own that can be read back,
 * and forNumber never returns it. The value map and verifier accessors hand these lookups to the
 * protobuf lite runtime through its Internal.EnumLite contract.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

/**
 * <p>
 * Indicates data type for a message.
 * </p>
 */
public enum NextGenProtocol$TypeMsg implements Internal.EnumLite {
    /**
     * <code>ReservedTypeMsg = 0;</code>
     */
    ReservedTypeMsg(0),
    /**
     * <code>ConnectCommandInEccModeTypeMsg = 128;</code>
     */
    ConnectCommandInEccModeTypeMsg(128),
    /**
     * <code>ConnectResponseInEccModeTypeMsg = 129;</code>
     */
    ConnectResponseInEccModeTypeMsg(129),
    /**
     * <code>AuthorizeWithUserPinCodeCommandInEccModeTypeMsg = 130;</code>
     */
    AuthorizeWithUserPinCodeCommandInEccModeTypeMsg(130),
    /**
     * <code>AuthorizeWithUserPinCodeResponseInEccModeTypeMsg = 131;</code>
     */
    AuthorizeWithUserPinCodeResponseInEccModeTypeMsg(131),
    /**
     * <code>AuthorizeWithDeviceModuleCodeCommandInEccModeTypeMsg = 132;</code>
     */
    AuthorizeWithDeviceModuleCodeCommandInEccModeTypeMsg(132),
    /**
     * <code>AuthorizeWithDeviceModuleCodeResponseInEccModeTypeMsg = 133;</code>
     */
    AuthorizeWithDeviceModuleCodeResponseInEccModeTypeMsg(133),
    /**
     * <code>UpdateEnvironmentPublicKeyCommandInEccModeTypeMsg = 134;</code>
     */
    UpdateEnvironmentPublicKeyCommandInEccModeTypeMsg(134),
    /**
     * <code>UpdateEnvironmentPublicKeyResponseInEccModeTypeMsg = 135;</code>
     */
    UpdateEnvironmentPublicKeyResponseInEccModeTypeMsg(135),
    /**
     * <code>ProcessLegacyDeviceCommandTypeMsg = 136;</code>
     */
    ProcessLegacyDeviceCommandTypeMsg(136),
    /**
     * <code>ProcessLegacyDeviceResponseTypeMsg = 137;</code>
     */
    ProcessLegacyDeviceResponseTypeMsg(137),
    /**
     * <code>ReservedForFinalTester1Msg = 144;</code>
     */
    ReservedForFinalTester1Msg(144),
    /**
     * <code>ReservedForFinalTester2Msg = 145;</code>
     */
    ReservedForFinalTester2Msg(145),
    /**
     * <code>RequestDevicePublicInfoCommandTypeMsg = 146;</code>
     */
    RequestDevicePublicInfoCommandTypeMsg(146),
    /**
     * <code>RequestDevicePublicInfoResponseTypeMsg = 147;</code>
     */
    RequestDevicePublicInfoResponseTypeMsg(147),
    /**
     * <code>ProvisionDeviceWithNewPayloadCommandTypeMsg = 148;</code>
     */
    ProvisionDeviceWithNewPayloadCommandTypeMsg(148),
    /**
     * <code>ProvisionDeviceWithNewPayloadResponseTypeMsg = 149;</code>
     */
    ProvisionDeviceWithNewPayloadResponseTypeMsg(149),
    /**
     * <code>AuthenticateDeviceInBaseModeCommandTypeMsg = 150;</code>
     */
    AuthenticateDeviceInBaseModeCommandTypeMsg(150),
    /**
     * <code>AuthenticateDeviceInBaseModeResponseTypeMsg = 151;</code>
     */
    AuthenticateDeviceInBaseModeResponseTypeMsg(151),
    /**
     * Holds -1 only as a marker and matches no case in forNumber, so forNumber(-1) returns null
     * rather than this constant; getNumber throws for it instead of returning -1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>ReservedTypeMsg = 0;</code>
     */
    public static final int ReservedTypeMsg_VALUE = 0;
    /**
     * <code>ConnectCommandInEccModeTypeMsg = 128;</code>
     */
    public static final int ConnectCommandInEccModeTypeMsg_VALUE = 128;
    /**
     * <code>ConnectResponseInEccModeTypeMsg = 129;</code>
     */
    public static final int ConnectResponseInEccModeTypeMsg_VALUE = 129;
    /**
     * <code>AuthorizeWithUserPinCodeCommandInEccModeTypeMsg = 130;</code>
     */
    public static final int AuthorizeWithUserPinCodeCommandInEccModeTypeMsg_VALUE = 130;
    /**
     * <code>AuthorizeWithUserPinCodeResponseInEccModeTypeMsg = 131;</code>
     */
    public static final int AuthorizeWithUserPinCodeResponseInEccModeTypeMsg_VALUE = 131;
    /**
     * <code>AuthorizeWithDeviceModuleCodeCommandInEccModeTypeMsg = 132;</code>
     */
    public static final int AuthorizeWithDeviceModuleCodeCommandInEccModeTypeMsg_VALUE = 132;
    /**
     * <code>AuthorizeWithDeviceModuleCodeResponseInEccModeTypeMsg = 133;</code>
     */
    public static final int AuthorizeWithDeviceModuleCodeResponseInEccModeTypeMsg_VALUE = 133;
    /**
     * <code>UpdateEnvironmentPublicKeyCommandInEccModeTypeMsg = 134;</code>
     */
    public static final int UpdateEnvironmentPublicKeyCommandInEccModeTypeMsg_VALUE = 134;
    /**
     * <code>UpdateEnvironmentPublicKeyResponseInEccModeTypeMsg = 135;</code>
     */
    public static final int UpdateEnvironmentPublicKeyResponseInEccModeTypeMsg_VALUE = 135;
    /**
     * <code>ProcessLegacyDeviceCommandTypeMsg = 136;</code>
     */
    public static final int ProcessLegacyDeviceCommandTypeMsg_VALUE = 136;
    /**
     * <code>ProcessLegacyDeviceResponseTypeMsg = 137;</code>
     */
    public static final int ProcessLegacyDeviceResponseTypeMsg_VALUE = 137;
    /**
     * <code>ReservedForFinalTester1Msg = 144;</code>
     */
    public static final int ReservedForFinalTester1Msg_VALUE = 144;
    /**
     * <code>ReservedForFinalTester2Msg = 145;</code>
     */
    public static final int ReservedForFinalTester2Msg_VALUE = 145;
    /**
     * <code>RequestDevicePublicInfoCommandTypeMsg = 146;</code>
     */
    public static final int RequestDevicePublicInfoCommandTypeMsg_VALUE = 146;
    /**
     * <code>RequestDevicePublicInfoResponseTypeMsg = 147;</code>
     */
    public static final int RequestDevicePublicInfoResponseTypeMsg_VALUE = 147;
    /**
     * <code>ProvisionDeviceWithNewPayloadCommandTypeMsg = 148;</code>
     */
    public static final int ProvisionDeviceWithNewPayloadCommandTypeMsg_VALUE = 148;
    /**
     * <code>ProvisionDeviceWithNewPayloadResponseTypeMsg = 149;</code>
     */
    public static final int ProvisionDeviceWithNewPayloadResponseTypeMsg_VALUE = 149;
    /**
     * <code>AuthenticateDeviceInBaseModeCommandTypeMsg = 150;</code>
     */
    public static final int AuthenticateDeviceInBaseModeCommandTypeMsg_VALUE = 150;
    /**
     * <code>AuthenticateDeviceInBaseModeResponseTypeMsg = 151;</code>
     */
    public static final int AuthenticateDeviceInBaseModeResponseTypeMsg_VALUE = 151;


    /**
     * Returns the stored wire number, for example 134 for
     * UpdateEnvironmentPublicKeyCommandInEccModeTypeMsg, so getNumber and forNumber undo each
     * other for every listed constant.
     */
    @Override
    public final int getNumber() {
      // UNRECOGNIZED is rejected here so that its -1 marker is never written back out as if it
      // were a real code.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static NextGenProtocol$TypeMsg valueOf(int value) {
      // Gives exactly the same results as forNumber, including null for any number that has no
      // constant.
      return forNumber(value);
    }

    /**
     * Looks up an exact match only; the codes are not contiguous, so for example 146 gives
     * RequestDevicePublicInfoCommandTypeMsg while 140 falls in the gap between 137 and 144 and
     * gives null. Callers must check for null before using the result.
     */
    public static NextGenProtocol$TypeMsg forNumber(int value) {
      switch (value) {
        case 0: return ReservedTypeMsg;
        case 128: return ConnectCommandInEccModeTypeMsg;
        case 129: return ConnectResponseInEccModeTypeMsg;
        case 130: return AuthorizeWithUserPinCodeCommandInEccModeTypeMsg;
        case 131: return AuthorizeWithUserPinCodeResponseInEccModeTypeMsg;
        case 132: return AuthorizeWithDeviceModuleCodeCommandInEccModeTypeMsg;
        case 133: return AuthorizeWithDeviceModuleCodeResponseInEccModeTypeMsg;
        case 134: return UpdateEnvironmentPublicKeyCommandInEccModeTypeMsg;
        case 135: return UpdateEnvironmentPublicKeyResponseInEccModeTypeMsg;
        case 136: return ProcessLegacyDeviceCommandTypeMsg;
        case 137: return ProcessLegacyDeviceResponseTypeMsg;
        // The jump from 137 to 144 here is intentional, since the codes 138 to 143 have no
        // constant and fall to the default.
        case 144: return ReservedForFinalTester1Msg;
        case 145: return ReservedForFinalTester2Msg;
        case 146: return RequestDevicePublicInfoCommandTypeMsg;
        case 147: return RequestDevicePublicInfoResponseTypeMsg;
        case 148: return ProvisionDeviceWithNewPayloadCommandTypeMsg;
        case 149: return ProvisionDeviceWithNewPayloadResponseTypeMsg;
        case 150: return AuthenticateDeviceInBaseModeCommandTypeMsg;
        case 151: return AuthenticateDeviceInBaseModeResponseTypeMsg;
        // Every unmatched number ends here, whether negative, between 1 and 127, between 138 and
        // 143, or above 151; the result is null, never UNRECOGNIZED.
        default: return null;
      }
    }

    /**
     * Returns the same static valueMap instance on every call, which the protobuf lite runtime
     * uses to map numbers to constants for this enum.
     */
    public static Internal.EnumLiteMap<NextGenProtocol$TypeMsg>
        internalGetValueMap() {
      return valueMap;
    }
    /**
     * Built once when the enum class is initialized and shared by every caller of
     * internalGetValueMap.
     */
    public static final TypeMsgValueMap valueMap = new TypeMsgValueMap();

    /**
     * Supplies the shared EnumVerifier that the protobuf lite runtime consults to decide whether a
     * number is a known value of this enum.
     */
    public static Internal.EnumVerifier 
        internalGetVerifier() {
      return TypeMsgVerifier.VERIFIER;
    }

    /**
     * Public and readable directly, which skips the UNRECOGNIZED check in getNumber; read this
     * way, UNRECOGNIZED yields -1.
     */
    public final int value;

    /**
     * Runs once per constant when the enum class is loaded; the number passed in each constant's
     * declaration is the one that getNumber later returns.
     */
    private NextGenProtocol$TypeMsg(int value) {
      this.value = value;
    }
  }
