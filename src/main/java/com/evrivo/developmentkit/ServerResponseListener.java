/*
 * Volley success listener that checks visitor cards against a time taken from the server response
 * and then resumes the scan. For each visitor card that is not before that time, VcardDatabase
 * marks it by its configuration name and the card's state is set to 1. When no time can be
 * extracted, the cards are left as they are. Either way, doScan continues with the same list and
 * position. A null response does nothing, so in that case the scan is not resumed.
 */
package com.evrivo.developmentkit;

import com.android.volley.Response;

import java.util.List;

import requests.RequestBuilder;

public final class ServerResponseListener implements Response.Listener {
    public final BleScanManager controller;
    public final List cards;
    public final int position;

    public ServerResponseListener(BleScanManager controller, List cards, int position) {
        this.controller = controller;
        this.cards = cards;
        this.position = position;
    }

    @Override
    public final void onResponse(Object response) {
        String s = (String) response;
        if(s != null) {
           String ts = RequestBuilder.extractTime(s);
           if(ts != null) {
               VcardDatabase sk = VcardDatabase.getInstance(controller.context);
               // Non-visitor cards are never changed.
               for(int i= 0; i < this.cards.size(); i++) {
                   if(((Vcard) cards.get(i)).isVisitor()) {
                       // A visitor card whose time is not before the server timestamp is marked in
                       // VcardDatabase and set to state 1, but only when a VcardDatabase instance
                       // exists.
                       if(!((Vcard) cards.get(i)).isBeforeVisitorTime(ts)) {
                           if(sk != null) {
                               sk.markVcardState((((Vcard) cards.get(i)).getConfName()));
                               ((Vcard) cards.get(i)).setState(1);
                           }
                       }
                   }
               }
               int pos = this.position;
               // Same call as the branch with no timestamp, made after the cards have been
               // updated.
               this.controller.doScan(this.cards, pos, true);
           } else {
               int pos = this.position;
               this.controller.doScan(this.cards, pos, true);
           }
        }
    }
}
