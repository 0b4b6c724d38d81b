/*
 * Builds a lookup table from ConnectionState ordinals to consecutive case numbers, used when
 * switching over connection states.
 */
package com.brivono.fs.trframework;

import state.ConnectionState;

public abstract class ConnectionStateMap {
    /**
     * Indexed by ordinal; an ordinal left unassigned maps to 0, which matches no case number.
     */
    public static final int[] stateOrdinals;

    static {
        // Sized from the enum so every ordinal has a slot.
        int[] ordinals = new int[ConnectionState.values().length];
        stateOrdinals = ordinals;
        try {
            ordinals[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        // Ordinal 10 takes case 5, between ordinals 3 and 4, so ordinals 4–9 map to 6–11.
        try {
            stateOrdinals[10] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[4] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[5] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[6] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[7] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[8] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[9] = 11;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
