/*
 * Holds one inspection checklist record. Each checked item is an Int field, alongside id and
 * user_id. The created_at, updated_at and odo_meter_reading fields are kept as raw strings, not
 * parsed dates or numbers.
 */
package com.valratix.ashwheels.model.mapRoute

/**
 * Every one of the 27 properties is a non-null val, so each value must be supplied on
 * construction. Changes go through copy().
 */
data class Data(
    val battery_terminal_cap_cover: Int,
    val beacon_brake_and_signal_lights: Int,
    val control_levers_and_steering: Int,
    val cooling_system_and_coolant: Int,
    val created_at: String,
    val cylinder_boom_and_leakage: Int,
    val electrical_wire_and_switches: Int,
    val engine_and_transmission_oil_leak: Int,
    val forks_for_cracks_and_fatigue: Int,
    val fuel_system_tank_and_leaks: Int,
    val function_of_dashboard_camera: Int,
    val horn_and_wipers: Int,
    val hydraulic_system_tank_hoses: Int,
    val id: Int,
    val instument_panel_and_gauges: Int,
    val odo_meter_reading: String,
    val operation_and_all_lifitng_controls: Int,
    val overall_operation_condition: Int,
    val reverse_lights_and_alarm: Int,
    val safety_waring_decals_capacitypalte: Int,
    val seatbelt_and_fire_extinguisher: Int,
    val side_rear_view_shield_clear: Int,
    val third_party_sticker_validity: Int,
    val tires_and_wheel_nuts_condition: Int,
    val travel_and_parking_brakes: Int,
    val updated_at: String,
    val user_id: Int
)
