/*
 * Pairs each command result with a one-byte code; code is public and not final.
 */
package justin.session;

/**
 * Command response codes.
 */
public enum ResultCode {
    SUCCESS((byte) 0x00),
    GENERIC_ERROR((byte) 0x01),
    NOT_FOUND((byte) 0x02);

    public byte code;

    private ResultCode(final byte theCode) {
        code = theCode;
    }

}
