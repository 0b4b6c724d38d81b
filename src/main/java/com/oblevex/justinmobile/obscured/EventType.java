package com.oblevex.justinmobile.obscured;

/**
 * Points in a state machine run where a listener can be notified.
 */
public enum EventType {

    EVENT_TRIGGER,
    ANY_EVENT_TRIGGER,

    STATE_ENTER,
    ANY_STATE_ENTER,

    STATE_LEAVE,
    ANY_STATE_LEAVE,

    FINAL_STATE,
    ERROR
}
