/*
 * Validates the product code, reads the whole picked file, writes its bytes to the framework's
 * file for a fresh image id, and only then adds a one-image set to the shared imported list. Each
 * checked failure makes one delegate call with a null set and an error, then returns. Those
 * failures are a blank or non-hex code, an empty or unreadable file, and a write error. Success
 * makes one call with the set and a null error. A set joins the list only after its image file has
 * been written.
 */
package com.brivono.fs.trframework;

import android.net.Uri;

import com.evrivo.developmentkit.CommandBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import common.JsonUtils;

/**
 * Imports a firmware file the user picked (TRFramework.importFirmwareFile) as a firmware set of
 * the given product.
 */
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

        if (JsonUtils.isBlank(productCode)) {
            TRFramework.DKImportFirmwareDelegate.safeInvokeOnMainThread(delegate, null,
                    TRError.invalidApiCall("importFirmwareFile", "Product code is blank"));
            return;
        }

        // A null from parseHex marks an invalid hex string. The set keeps productCode as given,
        // not these parsed bytes.
        byte[] payload = JsonUtils.parseHex(productCode);
        final boolean isHex = payload != null;

        if (!isHex) {
            TRFramework.DKImportFirmwareDelegate.safeInvokeOnMainThread(delegate, null,
                    TRError.invalidApiCall("importFirmwareFile", "Product code is not a valid hex string"));
            return;
        }

        // The file becomes a one-image set tagged as imported; its bytes are kept under the image
        // id, where flashing reads them.
        byte[] data = CommandBuilder.readUri(framework.context, firmwareUri);
        // The null check covers an unreadable URI and the length check covers an empty file.
        // Together they also guarantee that data[0] exists for the format test below.
        if (data == null || data.length == 0) {
            TRFramework.DKImportFirmwareDelegate.safeInvokeOnMainThread(delegate, null,
                    TRError.invalidParam("uri", "Firmware file is empty or cannot be read"));
            return;
        }
        TRFirmwareImage image = new TRFirmwareImage();
        // Masking with Long.MAX_VALUE clears the sign bit, so the id is never negative. For
        // example, 0x8000000000000001 becomes 1.
        image.imageId = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
        // S-Record files are text whose records all start with 'S'.
        image.format = (data[0] == 'S') ? TRFirmwareImage.FORMAT_S_RECORD : TRFirmwareImage.FORMAT_BINARY;
        image.componentVersion = new TRComponentVersion();
        TRFirmwareSet set = new TRFirmwareSet();
        set.product = productCode;
        set.version = "";
        set.source = TRFirmwareSet.SOURCE_SIDELOAD;
        set.tag = UUID.randomUUID().toString();
        // The set gets an empty version and a random tag. It is named after the URI's last path
        // segment, which Uri can return as null.
        set.name = firmwareUri.getLastPathSegment();
        set.images.add(image);
        File file = framework.firmwareImageFile(image.imageId);
        try {
            // The mkdirs result is not checked. If the directory is missing, the FileOutputStream
            // below throws an IOException, which the catch reports.
            file.getParentFile().mkdirs();
            // Try-with-resources closes the stream even when write throws. Any IOException becomes
            // an undefined framework error carrying the cause, and the set is not added.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        } catch (IOException ex) {
            TRFramework.DKImportFirmwareDelegate.safeInvokeOnMainThread(delegate, null,
                    new TRError(TRFrameworkError.TRFrameworkErrorUndefined, ex));
            return;
        }
        // Other code that reads or changes importedFirmwareSets has to lock the same list object.
        synchronized (framework.importedFirmwareSets) {
            framework.importedFirmwareSets.add(set);
        }
        TRFramework.DKImportFirmwareDelegate.safeInvokeOnMainThread(delegate, set, null);
    }
}
