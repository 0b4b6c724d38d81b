package com.mellarel.app.sharies;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import events.OperationParcelWriter;
import rnhost.JsBridge;

import static events.OperationParcelWriter.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The QuavivexModule jobs, played as the JS side plays them: Base64 buffers and numbers as text
 * in, {data, status} events on QuavivexEvents out.
 */
public class QuavivexTest extends BridgeTest {

    private static final String SERVICE_UUID = "6b1e0000-4c2f-4a8e-9d4b-1f0a2c3d4e5f";
    private static final float NaN = Float.NaN;

    /** Company id, revision 3, features blind + light + temperature, service UUID, name. */
    private static final byte[] MANUFACTURER_DATA = concat(bytes(0xFF, 0xFF, 3, 0x15), uuid(SERVICE_UUID),
            "Room 101".getBytes(StandardCharsets.UTF_8));

    private static final byte[] ACTION_CONFIG = concat(bytes(2),
            bytes(0, 1), name("Presentation"),
            bytes(1, 0), name("Cleaning"));
    /** Group 0 enabled with auto and rotations, group 1 enabled with level only. */
    private static final byte[] BLIND_CONFIG = concat(bytes(2),
            bytes(0, 3, 2), name("Window"),
            bytes(1, 1, 1), name("Door"));
    /** Group 0 enabled, auto, dimmable, color tunable, 2700-6500 K; group 1 enabled, dimmable, no CCT. */
    private static final byte[] LIGHT_CONFIG = concat(bytes(2),
            bytes(0, 0x17, 0x8C, 0x0A, 0x64, 0x19), name("Ceiling"),
            bytes(1, 0x05, 0, 0, 0, 0), name("Desk"));

    /** Every feature, the given fan step count, absolute setpoint in Celsius, global blinds with rotation. */
    private static byte[] globalConfig(int fanStepCount) {
        return concat(bytes(0x3F, fanStepCount, 0, 0, 2), floats(0.5f, 15, 30, 0.5f));
    }

    private static byte[] globalLive(float fanCommand, float fanFeedback) {
        return concat(bytes(1), floats(21.5f, 22), bytes(1, 45, 0x8A, 0x02), floats(fanCommand, fanFeedback));
    }

    @Test
    public void accessPointComesFromManufacturerDataOrAWholeAdvertisingPayload() throws Exception {
        JSONObject found = call("getAccessPointWithManufacturerData", b64(MANUFACTURER_DATA), "-60");
        assertEquals(ACCESS_POINT_FOUND.code, found.getInt("status"));
        JSONObject accessPoint = found.getJSONObject("data");
        assertEquals("Room 101", accessPoint.getString("name"));
        assertEquals(3, accessPoint.getInt("revision"));
        assertEquals(SERVICE_UUID, accessPoint.getString("uuid"));
        assertEquals(-60, accessPoint.getInt("position"));
        assertTrue(accessPoint.getBoolean("support_blind") && accessPoint.getBoolean("support_light")
                && accessPoint.getBoolean("support_temperature"));
        assertFalse(accessPoint.getBoolean("support_fan") || accessPoint.getBoolean("support_action")
                || accessPoint.getBoolean("support_revision"));

        byte[] advertising = concat(bytes(2, 0x01, 0x06), bytes(MANUFACTURER_DATA.length + 1, 0xFF), MANUFACTURER_DATA);
        found = call("getAdvertisingPayload", b64(advertising));
        assertEquals(ACCESS_POINT_FOUND.code, found.getInt("status"));
        assertEquals("Room 101", found.getJSONObject("data").getString("accessPoint"));

        assertStatus(ACCESS_POINT_ERROR, call("getAdvertisingPayload", b64(bytes(2, 0x01, 0x06))));
        assertStatus(ACCESS_POINT_ERROR, call("getAccessPointWithManufacturerData", b64(bytes(0xFF, 0xFF, 3, 0x15, 1)), "0"));
    }

    @Test
    public void serviceUuidsForScansAndForOneAccessPoint() throws Exception {
        JSONObject advertised = call("getDevicesUUID");
        assertEquals(UUID_SUCCESS.code, advertised.getInt("status"));
        JSONArray uuids = advertised.getJSONObject("data").getJSONArray("uuids");
        assertEquals(1, uuids.length());
        UUID.fromString(uuids.getString(0));

        JSONObject found = call("getServiceAndCharacteristicsUuids", SERVICE_UUID);
        assertEquals(IUuidProvider_FOUND.code, found.getInt("status"));
        JSONObject provider = found.getJSONObject("data");
        assertEquals("6b1e0100-4c2f-4a8e-9d4b-1f0a2c3d4e5f", provider.getString("s_config_uuid"));
        assertEquals("6b1e0301-4c2f-4a8e-9d4b-1f0a2c3d4e5f", provider.getString("c_write_uuid"));
        Set<String> distinct = new HashSet<>();
        for (Iterator<String> keys = provider.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("name")) {
                distinct.add(provider.getString(key));
            }
        }
        assertEquals(12, distinct.size());

        assertStatus(IUuidProvider_ERROR, call("getServiceAndCharacteristicsUuids", "not a uuid"));
    }

    @Test
    public void configurationsAreParsedAndMalformedOnesFail() throws Exception {
        JSONObject global = data(GlobalConfiguration_FOUND, call("parseGlobalConfiguration", b64(globalConfig(3))));
        assertEquals(3, global.getInt("fanStepCount"));
        assertEquals(2, global.getInt("blindConfigurationMode"));
        assertEquals(30, global.getDouble("temperatureMaximumSetpoint"), 0);
        assertTrue(global.getBoolean("hasHumidity") && global.getBoolean("fanAutoSupported"));

        JSONArray actions = data(ActionConfiguration_FOUND, call("parseActionConfiguration", b64(ACTION_CONFIG)))
                .getJSONArray("action_config");
        assertEquals("Cleaning", actions.getJSONObject(1).getString("actionName"));
        assertFalse(actions.getJSONObject(1).getBoolean("isEnabled"));

        JSONArray blinds = data(BlindConfiguration_FOUND, call("parseBlindConfiguration", b64(BLIND_CONFIG)))
                .getJSONArray("blind_config");
        assertEquals(2, blinds.getJSONObject(0).getInt("blindConfiguration"));
        assertTrue(blinds.getJSONObject(0).getBoolean("isAutoSupported"));
        assertFalse(blinds.getJSONObject(1).getBoolean("isAutoSupported"));

        JSONArray lights = data(LightConfiguration_FOUND, call("parseLightConfiguration", b64(LIGHT_CONFIG)))
                .getJSONArray("light_config");
        assertEquals(2700, lights.getJSONObject(0).getInt("minCCT"));
        assertEquals(6500, lights.getJSONObject(0).getInt("maxCCT"));
        assertTrue(lights.getJSONObject(0).getBoolean("isColorTunable"));
        assertFalse(lights.getJSONObject(1).has("maxCCT"));

        assertStatus(BlindConfiguration_ERROR, call("parseBlindConfiguration", b64(concat(bytes(1, 0, 1, 9), name("X")))));
        assertStatus(LightConfiguration_ERROR, call("parseLightConfiguration", b64(bytes(1, 0, 0x17, 0x8C))));
        assertStatus(GlobalConfiguration_ERROR, call("parseGlobalConfiguration", b64(bytes(0x3F, 3, 0, 0, 2))));
    }

    @Test
    public void liveDataIsReadThroughItsConfiguration() throws Exception {
        loadConfigurations(3);

        JSONObject global = data(GlobalLiveData_FOUND, call("parseGlobalLiveData", b64(globalLive(5, 5))));
        assertEquals(21.5, global.getDouble("ambientTemperature"), 0);
        assertEquals(650, global.getInt("co2"));
        assertEquals(45, global.getInt("humidity"));
        assertEquals(1, global.getInt("hvacStatus"));

        JSONArray actions = data(ActionLiveData_FOUND, call("parseActionLiveData", b64(bytes(0x02))))
                .getJSONArray("action_live_config");
        assertFalse(actions.getJSONObject(0).getBoolean("isActive"));
        assertTrue(actions.getJSONObject(1).getBoolean("isActive"));

        byte[] blindLive = floats(50, 48, NaN, 30, NaN, 75, 10, 10, 20, 20, 0, 0);
        JSONObject blinds = data(BlindLiveData_FOUND, call("parseBlindLiveData", b64(blindLive)));
        // Group 1 has no auto, so the global blinds have none either.
        assertEquals(0, blinds.getInt("globalBlindLevelAutoMode"));
        assertEquals(50, blinds.getInt("globalBlindLevel"));
        JSONObject window = blinds.getJSONArray("blind_group_live_config").getJSONObject(0);
        assertEquals(2, window.getInt("levelAutoMode"));
        assertEquals(75, window.getInt("level"));
        assertEquals(1, window.getInt("rotationAutoMode"));
        assertEquals(10, window.getInt("rotation"));

        byte[] lightLive = concat(floats(80, 80, NaN, 65), bytes(0x00, 0x33, 0xAA, 0xFF), floats(40, 40), bytes(0, 0, 0, 0));
        JSONObject lights = data(LightLiveData_FOUND, call("parseLightLiveData", b64(lightLive)));
        JSONObject ceiling = lights.getJSONArray("light_group_live_config").getJSONObject(0);
        assertEquals(65, ceiling.getInt("intensity"));
        assertEquals(2, ceiling.getInt("autoMode"));
        assertEquals(0xFFAA3300L, ceiling.getLong("color"));
        assertFalse(lights.getJSONArray("light_group_live_config").getJSONObject(1).has("color"));

        assertStatus(LightLiveData_ERROR, call("parseLightLiveData", b64(floats(80, 80, NaN))));
    }

    @Test
    public void liveDataFailsUntilItsConfigurationIsParsedAgainForEachAccessPoint() throws Exception {
        assertStatus(ActionLiveData_ERROR, call("parseActionLiveData", b64(bytes(1))));
        loadConfigurations(3);
        assertStatus(ActionLiveData_FOUND, call("parseActionLiveData", b64(bytes(1))));

        call("getAccessPointWithManufacturerData", b64(MANUFACTURER_DATA), "0");
        assertStatus(ActionLiveData_ERROR, call("parseActionLiveData", b64(bytes(1))));
        assertStatus(BlindLiveData_ERROR, call("parseBlindLiveData", b64(floats(50, 48, 0, 0))));
        assertStatus(GlobalLiveData_ERROR, call("parseGlobalLiveData", b64(globalLive(5, 5))));
        assertStatus(LightLiveData_ERROR, call("parseLightLiveData", b64(floats(80, 80))));
    }

    /**
     * A fan with a step count is stepped (step + 2, auto 1); one without is analog (percentage,
     * auto NaN). The fan commands that the builders write read back the same through the live data.
     */
    @Test
    public void fanCommandsReadBackAsTheyWereWritten() throws Exception {
        call("parseGlobalConfiguration", b64(globalConfig(3)));
        assertFan(2, 1, fanCommand(call("createSetFanSpeedPayload", "2", false)), 9);
        assertFan(3, 2, fanCommand(call("createSetFanSpeedToAutoPayload", false)), 5);

        call("parseGlobalConfiguration", b64(globalConfig(0)));
        assertFan(50, 1, fanCommand(call("createSetFanSpeedPayload", "50", true)), 20);
        assertFan(55, 2, fanCommand(call("createSetFanSpeedToAutoPayload", true)), 55.5f);
    }

    @Test
    public void payloadBuildersCodeEachCommand() throws Exception {
        assertPayload("0300002042", write_payload_global_blind_level_SUCCESS, call("createSetGlobalBlindLevelPayload", "40"));
        assertPayload("030000c07f", write_payload_global_blind_level_to_AUTO_SUCCESS, call("createSetGlobalBlindLevelToAutoPayload"));
        assertPayload("040000c841", write_payload_global_blind_rotation_SUCCESS, call("createSetGlobalBlindRotationPayload", "25"));
        assertPayload("040000c07f", write_payload_global_blind_rotation_to_AUTO_SUCCESS, call("createSetGlobalBlindRotationToAutoPayload"));
        assertPayload("0500008c42", write_payload_global_light_intensity_SUCCESS, call("createSetGlobalLightIntensityPayload", "70"));
        assertPayload("050000c07f", write_payload_global_light_to_AUTO_SUCCESS, call("createSetGlobalLightIntensityToAutoPayload"));
        assertPayload("020000ac41", write_payload_global_tempreature_setpoint_SUCCESS, call("createSetTemperatureSetpointPayload", "21.5"));
        assertPayload("060100007042", write_payload_groups_blind_level_SUCCESS, call("createSetGroupBlindLevelPayload", "1", "60"));
        assertPayload("06010000c07f", write_payload_groups_blind_level_to_AUTO_SUCCESS, call("createSetGroupBlindLevelToAutoPayload", "1"));
        assertPayload("070000007041", write_payload_groups_blind_rotation_SUCCESS, call("createSetGroupBlindRotationPayload", "0", "15"));
        assertPayload("07000000c07f", write_payload_groups_blind_rotation_to_AUTO_SUCCESS, call("createSetGroupBlindRotationToAutoPayload", "0"));
        assertPayload("080100005c42", write_payload_groups_light_intensity_SUCCESS, call("createSetGroupLightIntensityPayload", "1", "55"));
        assertPayload("08010000c07f", write_payload_groups_light_to_AUTO_SUCCESS, call("createSetGroupLightIntensityToAutoPayload", "1"));
        // JS passes the group first, then the color.
        assertPayload("09020033aaff", write_payload_SUCCESS, call("createSetGroupLightColorPayload", "2", "4289344256"));

        JSONObject action = call("createSetActionStatePayload", true, 1);
        assertEquals(write_ACTION_payload_SUCCESS.code, action.getInt("status"));
        assertEquals("[\"10\",\"1\",\"1\"]", action.getJSONObject("data").getJSONArray("payload").toString());
    }

    @Test
    public void valuesOutOfRangeEndInTheBuildersErrorStatus() throws Exception {
        assertStatus(write_payload_global_blind_level_ERROR, call("createSetGlobalBlindLevelPayload", "140"));
        assertStatus(write_payload_groups_light_to_AUTO_ERROR, call("createSetGroupLightIntensityToAutoPayload", "300"));
        assertStatus(write_ACTION_payload_ERROR, call("createSetActionStatePayload", true, -1));
    }

    @Test
    public void textTheBridgeDecodesWithoutACheckThrows() {
        assertThrows(NumberFormatException.class, () -> call("createSetGlobalBlindLevelPayload", "forty"));
        assertThrows(IllegalArgumentException.class, () -> call("parseGlobalConfiguration", "A"));
    }

    private void loadConfigurations(int fanStepCount) throws Exception {
        call("parseGlobalConfiguration", b64(globalConfig(fanStepCount)));
        call("parseActionConfiguration", b64(ACTION_CONFIG));
        call("parseBlindConfiguration", b64(BLIND_CONFIG));
        call("parseLightConfiguration", b64(LIGHT_CONFIG));
    }

    private void assertFan(int speed, int autoMode, float command, float feedback) throws Exception {
        JSONObject live = data(GlobalLiveData_FOUND, call("parseGlobalLiveData", b64(globalLive(command, feedback))));
        assertEquals(speed, live.getInt("fanSpeed"));
        assertEquals(autoMode, live.getInt("fanSpeedAutoMode"));
    }

    private static float fanCommand(JSONObject event) throws Exception {
        byte[] payload = Base64.decode(event.getJSONObject("data").getString("payload"), Base64.DEFAULT);
        assertEquals(0x01, payload[0]);
        return ByteBuffer.wrap(payload, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }

    /**
     * Plays one call of the JS side and gives the event that it sent.
     */
    private JSONObject call(String method, Object... arguments) throws Exception {
        StringBuilder line = new StringBuilder("QuavivexModule.").append(method);
        for (Object argument : arguments) {
            line.append(' ').append(JsBridge.json(argument));
        }
        out.clear();
        bridge.call(line.toString());
        assertEquals(1, out.size());
        String prefix = "event QuavivexEvents ";
        assertTrue(out.get(0), out.get(0).startsWith(prefix));
        return new JSONObject(out.get(0).substring(prefix.length()));
    }

    private static void assertStatus(OperationParcelWriter status, JSONObject event) throws Exception {
        assertEquals(event.toString(), status.code, event.getInt("status"));
    }

    private static JSONObject data(OperationParcelWriter status, JSONObject event) throws Exception {
        assertStatus(status, event);
        return event.getJSONObject("data");
    }

    private static void assertPayload(String hex, OperationParcelWriter status, JSONObject event) throws Exception {
        byte[] payload = Base64.decode(data(status, event).getString("payload"), Base64.DEFAULT);
        StringBuilder text = new StringBuilder();
        for (byte b : payload) {
            text.append(String.format("%02x", b));
        }
        assertEquals(hex, text.toString());
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private static byte[] floats(float... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (float value : values) {
            buffer.putFloat(value);
        }
        return buffer.array();
    }

    private static byte[] name(String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        return concat(bytes(text.length), text);
    }

    private static byte[] uuid(String uuid) {
        UUID value = UUID.fromString(uuid);
        return ByteBuffer.allocate(16).putLong(value.getMostSignificantBits()).putLong(value.getLeastSignificantBits()).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.write(part, 0, part.length);
        }
        return all.toByteArray();
    }
}
