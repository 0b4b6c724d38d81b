package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.model.Result;

/**
 * The result of an opening as the lock writes it: the operation result byte, then the audit
 * (BER TLV). Empty when the lock wrote nothing.
 */
public class ApduResponse {

    public final byte[] data;

    public ApduResponse(byte[] data) {
        this.data = data;
    }

    public byte getResultCode() {
        return data[0];
    }

    /** The operation result, or null when there is none. */
    public Integer getStatus() {
        return data == null || data.length == 0 ? null : Integer.valueOf(data[0] & 0xFF);
    }

    public Result getOpResult() {
        return new Result(data[0] & 0xFF);
    }

    public byte[] toBytes() {
        return data;
    }
}
