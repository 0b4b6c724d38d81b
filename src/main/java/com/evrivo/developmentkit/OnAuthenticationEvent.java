package com.evrivo.developmentkit;

/**
 * Listener of authentication results. ArcBlue.setOnAuthenticationEventListener registers it in
 * events.JsonUtils.authListeners, and AuthenticationNotifier calls it on the main looper.
 */
public interface OnAuthenticationEvent {

    /**
     * @param vcardName  ASCII name of the card that was presented, or null when none was
     * @param resultCode status of the opening (negative codes are failures such as -99, link lost)
     * @param extraCode  extra status; 0 when the notifier has none
     */
    void onAuthenticationCompleted(String vcardName, int resultCode, int extraCode);
}
