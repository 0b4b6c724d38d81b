package com.evrivo.developmentkit;

/**
 * Listener of the timing of the revoke requests; NotifyListenersTask calls requestStart when a
 * request goes out and responseRecieved when its answer came back.
 */
public interface onRevokeTimingNotification {

    void requestStart(int code, String text);

    void responseRecieved(int code, String text);
}
