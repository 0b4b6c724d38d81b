package events;

/**
 * Status of each Quavivex operation, sent to JS as the numeric "status" of a QuavivexEvents event.
 * Codes are grouped by operation, success first; they are the JS contract, so they never change.
 */
public enum OperationParcelWriter {
    ACCESS_POINT_FOUND(100),
    ACCESS_POINT_ERROR(101),
    UUID_SUCCESS(110),
    UUID_ERROR(111),
    IUuidProvider_FOUND(120),
    IUuidProvider_ERROR(121),

    ActionConfiguration_FOUND(200),
    ActionConfiguration_ERROR(201),
    BlindConfiguration_FOUND(210),
    BlindConfiguration_ERROR(211),
    GlobalConfiguration_FOUND(220),
    GlobalConfiguration_ERROR(221),
    LightConfiguration_FOUND(230),
    LightConfiguration_ERROR(231),

    ActionLiveData_FOUND(300),
    ActionLiveData_ERROR(301),
    BlindLiveData_FOUND(310),
    BlindLiveData_ERROR(311),
    GlobalLiveData_FOUND(320),
    GlobalLiveData_ERROR(321),
    LightLiveData_FOUND(330),
    LightLiveData_ERROR(331),

    write_payload_SUCCESS(400),
    write_payload_ERROR(401),
    write_ACTION_payload_SUCCESS(410),
    write_ACTION_payload_ERROR(411),
    write_payload_fan_speed_SUCCESS(420),
    write_payload_fan_speed_ERROR(421),
    write_payload_fan_speed_to_AUTO_SUCCESS(422),
    write_payload_fan_speed_to_AUTO_ERROR(423),
    write_payload_global_tempreature_setpoint_SUCCESS(430),
    write_payload_global_tempreature_setpoint_ERROR(431),
    write_payload_global_blind_level_SUCCESS(440),
    write_payload_global_blind_level_ERROR(441),
    write_payload_global_blind_level_to_AUTO_SUCCESS(442),
    write_payload_global_blind_level_to_AUTO_ERROR(443),
    write_payload_global_blind_rotation_SUCCESS(444),
    write_payload_global_blind_rotation_ERROR(445),
    write_payload_global_blind_rotation_to_AUTO_SUCCESS(446),
    write_payload_global_blind_rotation_to_AUTO_ERROR(447),
    write_payload_global_light_intensity_SUCCESS(450),
    write_payload_global_light_intensity_ERROR(451),
    write_payload_global_light_to_AUTO_SUCCESS(452),
    write_payload_global_light_to_AUTO_ERROR(453),
    write_payload_groups_blind_level_SUCCESS(460),
    write_payload_groups_blind_level_ERROR(461),
    write_payload_groups_blind_level_to_AUTO_SUCCESS(462),
    write_payload_groups_blind_level_to_AUTO_ERROR(463),
    write_payload_groups_blind_rotation_SUCCESS(464),
    write_payload_groups_blind_rotation_ERROR(465),
    write_payload_groups_blind_rotation_to_AUTO_SUCCESS(466),
    write_payload_groups_blind_rotation_to_AUTO_ERROR(467),
    write_payload_groups_light_intensity_SUCCESS(470),
    write_payload_groups_light_intensity_ERROR(471),
    write_payload_groups_light_to_AUTO_SUCCESS(472),
    write_payload_groups_light_to_AUTO_ERROR(473);

    public final int code;

    OperationParcelWriter(int code) {
        this.code = code;
    }
}
