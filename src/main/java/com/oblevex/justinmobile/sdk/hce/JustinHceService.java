package com.oblevex.justinmobile.sdk.hce;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.oblevex.justinmobile.obscured.IsoLayer;
import com.oblevex.justinmobile.obscured.Iso7816Layer;
import com.oblevex.justinmobile.obscured.StackVersionDetector;

/**
 * The card the reader talks to. A SELECT of the application (its AID ends with the stack version,
 * 0100) starts an ISO-7816 layer over the mobile protocol; every later APDU goes through it. When
 * the reader leaves, the layer reports the result the reader wrote into the key.
 */
public class JustinHceService extends HostApduService {

    public final StackVersionDetector detector = new StackVersionDetector();
    public IsoLayer isoLayer;

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        if (commandApdu.length > 1 && commandApdu[0] == 0x00 && commandApdu[1] == (byte) 0xA4) {
            StackVersionDetector.StackVersion version = detector.detectStackVersion(commandApdu);
            HceServiceManager.logger.debug("SELECT, stack version " + version);
            isoLayer = version == StackVersionDetector.StackVersion.STACK_0100 ? new Iso7816Layer(version) : null;
            return version.getStatusBytes();
        }
        if (isoLayer == null) {
            return Iso7816Layer.errorStatus();
        }
        return isoLayer.transceive(commandApdu);
    }

    @Override
    public void onDeactivated(int reason) {
        HceServiceManager.logger.debug("Deactivated: " + reason);
        if (isoLayer != null) {
            isoLayer.start();
            isoLayer.cleanUp();
            isoLayer = null;
        }
    }
}
