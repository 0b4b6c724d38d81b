/*
 * Converts a TRDeviceFlashRequest to and from a JSON object. parseRequest builds a new request and
 * hands nested objects to the firmware set, authentication, device and progress converters; toJson
 * writes the same keys back. The state enum is stored by ordinal, and the two timeouts use the
 * keys postFlashTimeout and postFlashDiscoveryDelay.
 */
package com.brivono.fs.trframework;

import converter.JsonConverter;
import json.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceFlashRequestAdapter extends JsonConverter {
    @Override
    public final Object parseRequest(JSONObject object) {
        TRDeviceFlashRequest request = new TRDeviceFlashRequest();
        request.device = TRDevice.fromJson(object);
        JSONObject firmwareSetObject = JsonUtils.getJsonObject(object, "firmwareSet");
        if (firmwareSetObject != null) {
            // Nested objects are parsed only when their key holds an object; otherwise the field
            // keeps the value the new request has.
            request.firmwareSet = (TRFirmwareSet) TRFirmwareSet.parcelHelper.parseRequest(firmwareSetObject);
        }
        // The lists are cleared and refilled, so the request holds only what this object supplies.
        ArrayList imagesToFlash = request.imagesToFlash;
        imagesToFlash.clear();
        JSONArray imagesArray = JsonUtils.getJsonArray(object, "imagesToFlash");
        if (imagesArray != null) {
            ArrayList flags = new ArrayList();
            // The flags are all or nothing: one non-boolean entry such as [true, 5] makes
            // getBoolean throw and leaves imagesToFlash empty.
            try {
                for (int i = 0; i < imagesArray.length(); i++) {
                    flags.add(Boolean.valueOf(imagesArray.getBoolean(i)));
                }
            } catch (Exception e) {
                flags = null;
            }
            if (flags != null) {
                imagesToFlash.addAll(flags);
            }
        }
        JSONObject authObject = JsonUtils.getJsonObject(object, "auth");
        if (authObject != null) {
            request.authentication = (DKOperationAuthentication) DKOperationAuthentication.parcelWriter.parseRequest(authObject);
        }
        // postFlashTimeout fills flashTimeoutMs and postFlashDiscoveryDelay fills
        // progressTimeoutMs; toJson writes them back under the same keys.
        request.flashTimeoutMs = JsonUtils.getLong(object, "postFlashTimeout");
        request.progressTimeoutMs = JsonUtils.getLong(object, "postFlashDiscoveryDelay");
        // A missing key gives -1, which matches no ordinal, so state stays null, as it does for an
        // ordinal past the last constant. Reordering State changes what stored numbers mean.
        int stateOrdinal = JsonUtils.getInt(object, "state", -1);
        TRDeviceFlashRequest.State state = null;
        TRDeviceFlashRequest.State[] states = TRDeviceFlashRequest.State.values();
        int length = states.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            TRDeviceFlashRequest.State candidate = states[index];
            if (candidate.ordinal() == stateOrdinal) {
                state = candidate;
                break;
            }
            index++;
        }
        request.state = state;
        ArrayList imageProgress = request.imageProgress;
        imageProgress.clear();
        ArrayList progressList = new ArrayList();
        JSONArray progressArray = JsonUtils.getJsonArray(object, "imageProgress".toString());
        if (progressArray != null) {
            // Each element is taken as a JSON object and filled into a fresh TRFlashImageProgress,
            // kept in input order.
            for (JSONObject progressObject : (ArrayList<JSONObject>) JsonUtils.toList(progressArray)) {
                TRFlashImageProgress progress = new TRFlashImageProgress();
                progress.fillFromJson(progressObject);
                progressList.add(progress);
            }
        }
        imageProgress.addAll(progressList);
        return request;
    }

    @Override
    public final JSONObject toJson(Object value) {
        TRDeviceFlashRequest request = (TRDeviceFlashRequest) value;
        JSONObject object = new JSONObject();
        TRDevice device = request.device;
        if (device != null) {
            JsonUtils.putValue(object, "device", device.toJsonObject());
        }
        TRFirmwareSet firmwareSet = request.firmwareSet;
        if (firmwareSet != null) {
            JsonUtils.putValue(object, "firmwareSet", TRFirmwareSet.parcelHelper.toJson(firmwareSet));
        }
        // Both lists are written even when empty, while device, firmwareSet, state and auth are
        // left out when null.
        JsonUtils.putList(object, "imagesToFlash", request.imagesToFlash);
        JsonUtils.putValue(object, "postFlashTimeout", request.flashTimeoutMs);
        JsonUtils.putValue(object, "postFlashDiscoveryDelay", request.progressTimeoutMs);
        TRDeviceFlashRequest.State state = request.state;
        if (state != null) {
            // state goes out as its ordinal, the form parseRequest reads back.
            JsonUtils.putValue(object, "state", state.ordinal());
        }
        DKOperationAuthentication authentication = request.authentication;
        if (authentication != null) {
            JsonUtils.putValue(object, "auth", DKOperationAuthentication.parcelWriter.toJson(authentication));
        }
        ArrayList progressList = new ArrayList();
        Iterator it = request.imageProgress.iterator();
        while (it.hasNext()) {
            progressList.add(((TRFlashImageProgress) it.next()).toJsonObject());
        }
        JsonUtils.putList(object, "imageProgress", progressList);
        return object;
    }
}
