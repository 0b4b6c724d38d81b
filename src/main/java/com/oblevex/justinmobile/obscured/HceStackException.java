package com.oblevex.justinmobile.obscured;

/** A fault in the card-emulation stack; the ISO-7816 layer answers it with "no information". */
public class HceStackException extends RuntimeException {

    public HceStackException(String message) {
        super(message);
    }
}
