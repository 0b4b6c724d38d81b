/*
 * Builds React Native WritableMap objects from exceptions, framework errors and devices so they
 * can be handed to JavaScript. Each static method creates a fresh map with Arguments.createMap,
 * copies fields under fixed string keys and returns it. Nothing is shared between calls, so they
 * can run in any order.
 */
package com.mellarel.app.sharies.Galvonia.Customs;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFrameworkError;
import com.zendara.mcframework.triggers.MCTrigger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class ConvertToWritableMap {

    //Exception
    public static WritableMap convertExceptionToMap(Exception exception, String location) {
        // The message comes from getMessage, which is null for an exception created without one;
        // location is whatever label the caller passes.
        WritableMap map = Arguments.createMap();
        map.putString("message", exception.getMessage());
        map.putString("location", location);
        return map;
    }

    //MCFrameWorkError
    public static WritableMap convertMCFrameworkErrorToMap(MCFrameworkError error, String location) {
        WritableMap map = Arguments.createMap();
        // toString of the error serves as the message here. The type is stored in its string form,
        // so a null type throws NullPointerException.
        map.putString("message", error.toString());
        map.putString("type", error.getType().toString());
        map.putString("location", location);
        return map;
    }

    //MCDevice
    public static WritableMap convertMCDeviceToMap(MCDevice device) {
        WritableMap map = Arguments.createMap();
        map.putString("access_category", device.getAccessCategory());
        map.putString("access_category_description", device.getAccessCategoryDescription());
        // Longs are widened to double because WritableMap has no long setter, so values beyond
        // 2^53 lose precision. A null getter result throws NullPointerException on longValue.
        map.putDouble("access_end_date", device.getAccessEndDate().longValue());
        map.putDouble("access_start_date", device.getAccessStartDate().longValue());
        map.putString("device_description", device.getDeviceDescription());
        map.putString("device_name", device.getDeviceName());
        map.putString("card_category_name", device.getCardCategoryName());
        map.putString("card_category_description", device.getCardCategoryDescription());
        map.putString("owner_address", device.getOwnerAddress());
        map.putString("owner_email", device.getOwnerEmail());
        map.putString("owner_name", device.getOwnerName());
        map.putString("owner_phone", device.getOwnerPhone());
        // An owner without a logo gives null.
        map.putString("owner_logo", device.getOwnerLogo() == null ? null : device.getOwnerLogo().toString());
        map.putString("permission_name", device.getPermissionName());
        map.putString("permission_description", device.getPermissionDescription());
        map.putDouble("permission_id", device.getPermissionID().longValue());
        map.putString("serial_number", device.getSerialNumber());
        // intValue drops any fractional part before widening, so if the getter returns a floating
        // type, an average of -67.8 is sent as -67.0.
        map.putDouble("RSSI_average_value", device.getAverageRSSIValue().intValue());
        map.putDouble("RSSI_last_value", device.getLastRSSIValue().intValue());
        // Battery capacity is the only field stored with putInt.
        map.putInt("battery_capacity", device.getBatteryCapacity());
        map.putDouble("latitude", device.getLatitude());
        map.putDouble("longitude", device.getLongitude());
        map.putDouble("lastUpdate", device.getLastUpdated().longValue());
        map.putString("set_id", device.getSetId());
        return map;
    }

    //MCTrigger
    public static WritableMap convertMCTriggerToMap(MCTrigger trigger) {
        WritableMap map = Arguments.createMap();
        return map;
    }
}
