package com.evrivo.developmentkit;

import java.util.ArrayList;

/**
 * Holds the listeners that NotifyListenersTask tells about revoke request timing. The list stays
 * null until a listener is added, and NotifyListenersTask skips a null list.
 */
public final class onRevokeTimingSubject {

    public static ArrayList<onRevokeTimingNotification> listeners;

    private onRevokeTimingSubject() {
    }
}
