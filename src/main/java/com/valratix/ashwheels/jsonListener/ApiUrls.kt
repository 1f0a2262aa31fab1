package com.valratix.ashwheels.jsonListener

import android.net.Uri

/**
 * Backend URLs built from parameters. Status URLs keep "id" as the only parameter before "status=",
 * because callers split on "status=" and "&" and read piece [2] as the status.
 */
object ApiUrls {

    private const val BASE_URL = "https://api.example/backend/"

    /** status comes already encoded. */
    fun tripStatusURL(tripId: String, status: String): String =
        "${BASE_URL}trips/tripstatus?id=$tripId&status=$status&api_type=new"

    /** status and reason come already encoded. */
    fun tripDeclineURL(tripId: String, status: String, reason: String): String =
        "${BASE_URL}trips/tripstatus?id=$tripId&status=$status&decline_reason=$reason&api_type=new"

    /** status comes already encoded. */
    fun contractTripStatusURL(tripId: String, status: String): String =
        "${BASE_URL}trip-log/mcontracttripstatus?id=$tripId&status=$status&api_type=new"

    /** Values come raw and are encoded here. */
    fun vehicleMaintenanceURL(userId: String, section: String, plateNumber: String): String =
        "${BASE_URL}trip-log/mvehiclemaintenance?user_id=${Uri.encode(userId)}" +
            "&section=${Uri.encode(section)}&plate_number=${Uri.encode(plateNumber)}&api_type=new"

    /** yearMonth is "yyyy-MM". */
    fun overTimeURL(userId: String, yearMonth: String): String =
        "${BASE_URL}trip-log/movertime?user_id=$userId&month=$yearMonth&api_type=new"
}
