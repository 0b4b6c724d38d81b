/*
 * Defines a protobuf-lite enum in which each constant carries a fixed integer code, with a
 * matching public _VALUE constant for each code. forNumber turns a received integer into its
 * constant through a switch and yields null for any code that is not listed. getNumber goes the
 * other way and throws for the UNRECOGNIZED sentinel. The remaining static accessors return the
 * shared valueMap instance and the verifier singleton. To add or change a code, update the
 * constructor argument, the _VALUE constant and the forNumber case together, or lookups and
 * numbers will disagree.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

    /**
     * The codes are not contiguous: 48–64, 77–105, 109–111, 123–124 and 130 have no constant, so a
     * number in any of those gaps resolves to null rather than to a neighbouring error.
     */
    public enum NextGenProtocol$DirectKeyModuleError implements Internal.EnumLite {
        NoError(0),
        BadCredential(38),
        KeyExpired(39),
        NotEnoughData(40),
        CommandDenied(41),
        UnknownCredentialType(42),
        InvalidOperationMode(43),
        BadCommand(44),
        InvalidExpirationCode(45),
        RemoteCommandExpired(46),
        RemoteCommandOld(47),
        BadCredentialLockOut(65),
        BadKeyIdentityCredential(66),
        BadKeyConfigurationCredential(67),
        NotKeyboxOwner(68),
        InvalidResponseChallenge(69),
        CopyProtectionViolation(70),
        NoPublicInfoArea(71),
        ClockNotAdjusted(72),
        KeyInLockout(73),
        CryptoKeyAlreadyRolled(74),
        BadTVACredential(75),
        BadSignature(76),
        InvalidMemoryAddress(106),
        InvalidReadWritePermission(107),
        MemoryFailed(108),
        OneTimeAccess(112),
        IncorrectPIN(113),
        IncorrectDeviceCode(114),
        IncorrectProgrammingCode(115),
        BadCodeLockout(116),
        ObtainKeyLockout(117),
        KeyIsNotUpdated(118),
        IncorrectAccessCode(119),
        IncorrectPermission(120),
        IncorrectSerialOrSystem(121),
        AccessHourRestriction(122),
        InvalidUpdateCode(125),
        EmptyLog(126),
        InvalidTime(127),
        LowBattery(128),
        SecondaryOpenFailed(129),
        UnknownRemoteCommand(131),
        /**
         * UNRECOGNIZED holds no real code: forNumber has no case for -1, so forNumber(-1) returns
         * null rather than this constant, and getNumber throws for it.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * These are compile-time int constants, so they can serve as switch case labels where the
         * enum constants cannot; each must equal its constant's constructor argument, e.g.
         * BadCommand_VALUE and BadCommand both give 44.
         */
        public static final int NoError_VALUE = 0;
        public static final int BadCredential_VALUE = 38;
        public static final int KeyExpired_VALUE = 39;
        public static final int NotEnoughData_VALUE = 40;
        public static final int CommandDenied_VALUE = 41;
        public static final int UnknownCredentialType_VALUE = 42;
        public static final int InvalidOperationMode_VALUE = 43;
        public static final int BadCommand_VALUE = 44;
        public static final int InvalidExpirationCode_VALUE = 45;
        public static final int RemoteCommandExpired_VALUE = 46;
        public static final int RemoteCommandOld_VALUE = 47;
        public static final int BadCredentialLockOut_VALUE = 65;
        public static final int BadKeyIdentityCredential_VALUE = 66;
        public static final int BadKeyConfigurationCredential_VALUE = 67;
        public static final int NotKeyboxOwner_VALUE = 68;
        public static final int InvalidResponseChallenge_VALUE = 69;
        public static final int CopyProtectionViolation_VALUE = 70;
        public static final int NoPublicInfoArea_VALUE = 71;
        public static final int ClockNotAdjusted_VALUE = 72;
        public static final int KeyInLockout_VALUE = 73;
        public static final int CryptoKeyAlreadyRolled_VALUE = 74;
        public static final int BadTVACredential_VALUE = 75;
        public static final int BadSignature_VALUE = 76;
        public static final int InvalidMemoryAddress_VALUE = 106;
        public static final int InvalidReadWritePermission_VALUE = 107;
        public static final int MemoryFailed_VALUE = 108;
        public static final int OneTimeAccess_VALUE = 112;
        public static final int IncorrectPIN_VALUE = 113;
        public static final int IncorrectDeviceCode_VALUE = 114;
        public static final int IncorrectProgrammingCode_VALUE = 115;
        public static final int BadCodeLockout_VALUE = 116;
        public static final int ObtainKeyLockout_VALUE = 117;
        public static final int KeyIsNotUpdated_VALUE = 118;
        public static final int IncorrectAccessCode_VALUE = 119;
        public static final int IncorrectPermission_VALUE = 120;
        public static final int IncorrectSerialOrSystem_VALUE = 121;
        public static final int AccessHourRestriction_VALUE = 122;
        public static final int InvalidUpdateCode_VALUE = 125;
        public static final int EmptyLog_VALUE = 126;
        public static final int InvalidTime_VALUE = 127;
        public static final int LowBattery_VALUE = 128;
        public static final int SecondaryOpenFailed_VALUE = 129;
        public static final int UnknownRemoteCommand_VALUE = 131;


        @Override
        public final int getNumber() {
            // Checking the sentinel first keeps its stored -1 from being returned as though it
            // were a valid code; KeyExpired.getNumber() returns 39, while UNRECOGNIZED.getNumber()
            // throws.
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }


        /**
         * Takes an int, unlike the built-in valueOf(String) that Java gives every enum, and
         * returns exactly what forNumber returns, including null for unlisted codes.
         */
        @Deprecated
        public static NextGenProtocol$DirectKeyModuleError valueOf(int value) {
            return forNumber(value);
        }

        public static NextGenProtocol$DirectKeyModuleError forNumber(int value) {
            // This is a direct lookup by exact code; for example, forNumber(44) returns
            // BadCommand, while forNumber(48) falls into the gap after 47 and returns null.
            switch (value) {
                case 0: return NoError;
                case 38: return BadCredential;
                case 39: return KeyExpired;
                case 40: return NotEnoughData;
                case 41: return CommandDenied;
                case 42: return UnknownCredentialType;
                case 43: return InvalidOperationMode;
                case 44: return BadCommand;
                case 45: return InvalidExpirationCode;
                case 46: return RemoteCommandExpired;
                case 47: return RemoteCommandOld;
                case 65: return BadCredentialLockOut;
                case 66: return BadKeyIdentityCredential;
                case 67: return BadKeyConfigurationCredential;
                case 68: return NotKeyboxOwner;
                case 69: return InvalidResponseChallenge;
                case 70: return CopyProtectionViolation;
                case 71: return NoPublicInfoArea;
                case 72: return ClockNotAdjusted;
                case 73: return KeyInLockout;
                case 74: return CryptoKeyAlreadyRolled;
                case 75: return BadTVACredential;
                case 76: return BadSignature;
                case 106: return InvalidMemoryAddress;
                case 107: return InvalidReadWritePermission;
                case 108: return MemoryFailed;
                case 112: return OneTimeAccess;
                case 113: return IncorrectPIN;
                case 114: return IncorrectDeviceCode;
                case 115: return IncorrectProgrammingCode;
                case 116: return BadCodeLockout;
                case 117: return ObtainKeyLockout;
                case 118: return KeyIsNotUpdated;
                case 119: return IncorrectAccessCode;
                case 120: return IncorrectPermission;
                case 121: return IncorrectSerialOrSystem;
                case 122: return AccessHourRestriction;
                case 125: return InvalidUpdateCode;
                case 126: return EmptyLog;
                case 127: return InvalidTime;
                case 128: return LowBattery;
                case 129: return SecondaryOpenFailed;
                case 131: return UnknownRemoteCommand;
                // Callers must handle null here, since the switch returns no fallback constant for
                // unlisted numbers, negative numbers or -1.
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<NextGenProtocol$DirectKeyModuleError>
        internalGetValueMap() {
            return valueMap;
        }
        /**
         * Created once during class initialization and declared public static final, so
         * internalGetValueMap always hands out this same instance.
         */
        public static final DirectKeyModuleErrorValueMap valueMap = new DirectKeyModuleErrorValueMap();

        public static Internal.EnumVerifier
        internalGetVerifier() {
            return DirectKeyModuleErrorVerifier.INSTANCE;
        }

        /**
         * Set once by the constructor and public, so it can be read directly; unlike getNumber,
         * reading it on UNRECOGNIZED gives -1 without throwing.
         */
        public final int value;

        NextGenProtocol$DirectKeyModuleError(int value) {
            this.value = value;
        }
    }
