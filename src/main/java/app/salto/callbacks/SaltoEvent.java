/*
 * Event kinds that SaltoLockCallback forwards to its module through sendEvent.
 */
package app.salto.callbacks;

public enum SaltoEvent {
    ERROR,
    PERIPHERAL_FOUND,
    ACCEPTED,
    FAILURE,
    REJECTED,
    UNKNOWN_RESULT,
}
