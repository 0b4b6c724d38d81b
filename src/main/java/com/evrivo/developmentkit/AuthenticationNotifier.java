package com.evrivo.developmentkit;

import events.JsonUtils;

import java.util.ArrayList;

/**
 * Sends one authentication result to every listener registered in JsonUtils.authListeners.
 */
public final class AuthenticationNotifier implements Runnable {

    public final String status;
    public final int resultCode;
    public final int extraCode;

    @Override
    public final void run() {
        ArrayList listeners = JsonUtils.authListeners;
        // With no listener list nothing is sent; an empty list also sends nothing.
        if (listeners == null) {
            return;
        }
        for (OnAuthenticationEvent listener : (ArrayList<OnAuthenticationEvent>) listeners) {
            listener.onAuthenticationCompleted(this.status, this.resultCode, this.extraCode);
        }
    }

    public AuthenticationNotifier(String status, int resultCode) {
        this.status = status;
        this.resultCode = resultCode;
        // This constructor always sets extraCode to 0.
        this.extraCode = 0;
    }

}
