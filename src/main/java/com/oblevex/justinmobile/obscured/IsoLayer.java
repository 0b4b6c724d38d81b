package com.oblevex.justinmobile.obscured;

/**
 * Layer of the APDU stack: exchanges APDUs and can be started,
 * notified of events and cleaned up.
 */
public interface IsoLayer {

    /**
     * Delegates to the coordinator's success and error callbacks in Iso7816Layer.
     */
    void start();

    void notifyEvent(int event);

    byte[] transceive(byte[] apduCommand);

    void cleanUp();
}
