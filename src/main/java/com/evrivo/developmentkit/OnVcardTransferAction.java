package com.evrivo.developmentkit;

/**
 * Listener of the card transfer started by ArcBlue.initiateCardsTransfer, registered in
 * events.JsonUtils.transferActionListeners. Both calls come on the main looper.
 */
public interface OnVcardTransferAction {

    /** The transfer session was started. */
    void onVcardTransferStart();

    /**
     * A status of the transfer session, for example 17 (nothing to transfer), 10 (hash mismatch)
     * or 11 (server side error); the session reports one per originating server it finishes.
     */
    void onVcardTransferEnd(int statusCode);
}
