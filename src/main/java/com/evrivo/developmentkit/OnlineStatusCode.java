/*
 * Shared constants for the online calls: timeouts in milliseconds, request method and charset
 * names, the status codes a server reply can carry, and negative codes for local success outcomes.
 */
package com.evrivo.developmentkit;

public final class OnlineStatusCode {

    /**
     * 15 s to connect and 30 s to read.
     */
    public final static int CONNECTION_TIMEOUT = 15000;
    public final static int READ_TIMEOUT = 30000;

    public final static String REQUEST_METHOD = "GET";
    public final static String CHARSET_ASCII = "US-ASCII";
    public final static String CHARSET_UTF8 = "UTF-8";
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";
    public static final String HTTPS = "https";

    /**
     * Error codes returned by the server
     */

    public final static int OK = 0;
    /**
     * OK (0) is the only status OnlineVerificationForScode treats as success after the first
     * round.
     */
    public final static int ERR_BAD_UUID = 1;
    public final static int ERR_LINK_EXPIRED = 2;
    public final static int ERR_KEY_MISMATCH = 3;
    public final static int ERR_BAD_DATA = 4;
    public final static int ERR_CSN_ALREADY_UPGRADED = 5;
    public final static int ERR_MISMATCH_CARD_TYPE = 6;
    public final static int ERR_BAD_JSON = 7;
    public final static int ERR_INSUFFICIENT_CREDITS = 8;
    public final static int ERR_SHAREDKEY_MISMATCH = 9;
    public final static int ERR_HASH_MISMATCH = 10;
    public final static int ERR_SERVER_SIDE = 11;
    public final static int ERR_NO_REVOKED_CARD = 12;
    public final static int ERR_UNKNOWN = 13;
    public final static int ERR_DOMAIN_NOT_ALLOWED = 14;
    public final static int ERR_UPDATE_FAILURE = 15;
    public final static int ERR_INCOMPATIBLE_CARD = 16;
    public final static int ERR_TRANSFER_NO_ONLINE_VCARD = 17;
    public final static int ERR_TRANSFER_REVOKE_CLASH = 18;
    public final static int ERR_NO_SECURE_CARD_FOUND = 19;
    public final static int ERR_SECURE_CODE_EXPIRE = 20;
    public final static int ERR_INVALID_SECURE_CODE = 21;
    public final static int ERR_DEVICE_TOKEN_NOT_EXIST = 22;
    /**
     * The numbering has gaps: 31, 33, 62, 63, 98 and 99 sit outside the 0-22 run, so code must not
     * assume a dense range.
     */
    public final static int ERR_PENDING_REVOKE = 99;
    public final static int ERR_SITE_NOT_EXIST_IN_COMPANY = 63;
    public final static int ERR_VCARD_ALREADY_ACTIVATED = 98;
    public final static int ERR_VCARD_NOT_EXIST_IN_SITE = 62;
    public final static int ERR_INVALID_QUERY_PARAMETERS = 31;
    public final static int ERR_SITEID_NOT_EXIST = 33;
    /**
     * This shares value 1 with ERR_BAD_UUID, so a bare code of 1 cannot tell the two apart.
     */
    public final static int ERR_INVALID_ACCESS_TOKEN = 1;

    /**
     * Negative values cannot collide with the non-negative server codes above.
     */
    public final static int VCARD_DOWNLOADED_SUCCESSFULLY = -1;
    public final static int CSN_UPGRADED_SUCCESSFULLY = -2;
    public final static int VCARD_TRANSFERED_DOWNLOADED_SUCCESSFULLY = -3;
}
