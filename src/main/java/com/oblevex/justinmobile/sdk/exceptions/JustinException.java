package com.oblevex.justinmobile.sdk.exceptions;

/**
 * An error of the Justin SDK, named by its code: 4xx for an opening (400 generic, 401 already
 * running, 402 invalid key, 403/405 Bluetooth off or missing, 406 disconnected, 407 not connected,
 * 409 no services, 410 no lock found, 412 unsupported protocol, 414 key rejected), 5xx for the
 * set-up (500 no service, 502/505 permissions or adapter).
 */
public class JustinException extends Exception {

    public final int errorCode;

    public JustinException(int errorCode) {
        super("Justin error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
