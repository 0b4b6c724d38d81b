package com.brivono.fs.trframework;

import android.net.Uri;

import com.evrivo.developmentkit.CommandBuilder;

import java.util.Objects;

import common.JsonUtils;

public final class FirmwareImportTask implements Runnable {
    public final TRFramework framework;
    public final String productCode;
    public final TRFramework.DKImportFirmwareDelegate delegate;
    public final Uri firmwareUri;

    public FirmwareImportTask(TRFramework framework, String productCode, TRFramework.DKImportFirmwareDelegate delegate, Uri firmwareUri) {
        this.framework = framework;
        this.productCode = productCode;
        this.delegate = delegate;
        this.firmwareUri = firmwareUri;
    }

    @Override
    public final void run() {
        TRFramework framework = this.framework;
        String productCode = this.productCode;
        TRFramework.DKImportFirmwareDelegate delegate = this.delegate;
        Uri firmwareUri = this.firmwareUri;

        Objects.requireNonNull(framework);

        // A blank product code is rejected before hex parsing, and the delegate gets a null result
        // with an invalid-call error.
        if (JsonUtils.isBlank(productCode)) {
            TRFramework.DKImportFirmwareDelegate.safeInvokeOnMainThread(delegate, null,
                    TRError.invalidApiCall("importFirmwareFile", "Product code is blank"));
            return;
        }

        // A null result means the code is not valid hex; it is reported with its own message.
        byte[] payload = JsonUtils.parseHex(productCode);
        final boolean isHex = payload != null;

        if (!isHex) {
            TRFramework.DKImportFirmwareDelegate.safeInvokeOnMainThread(delegate, null,
                    TRError.invalidApiCall("importFirmwareFile", "Product code is not a valid hex string"));
            return;
        }

        // Reaching this point always ends in an exception, so the delegate is not called on this
        // path.
        CommandBuilder.readUri(framework.context, firmwareUri);
        throw null;
    }
}
