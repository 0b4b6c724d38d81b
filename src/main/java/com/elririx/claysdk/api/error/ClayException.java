package com.elririx.claysdk.api.error;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

/**
 * An error of the Clay SDK: one of {@link ClayErrorCode}'s codes, or the code of the Justin error
 * it wraps.
 */
public class ClayException extends Exception {

    public int errorCode;

    public ClayException(ClayErrorCode code) {
        super(code.name());
        this.errorCode = code.getValue();
    }

    public ClayException(JustinException cause) {
        super(cause.getMessage(), cause);
        this.errorCode = cause.getErrorCode();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ClayException{errorCode=" + errorCode + ", message=" + getMessage() + "}";
    }
}
