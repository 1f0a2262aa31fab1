/*
 * Declares two Retrofit suspend endpoints: a directions lookup and a form-encoded manpower
 * checklist submission, each returning its parsed response model. Both must be called from a
 * coroutine. The base URL comes from the Retrofit instance that creates this interface.
 */
package com.valratix.ashwheels

import com.valratix.ashwheels.model.mapRoute.CheckListManPowerResponse
import com.valratix.ashwheels.model.mapRoute.MapDirectionResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface NetworkClient {
    /**
     * The key is sent as a query parameter in the URL.
     */
    @GET("maps/api/directions/json?")
    suspend fun getDirectionApiCall(
        @Query("origin") origin: String,
        @Query("destination") destination: String,
        @Query("mode") mode: String,
        @Query("key") mapKey: String
    ): MapDirectionResponse

    @FormUrlEncoded
    @POST("trip-log/manpowerchecklist")
    suspend fun submitManPowerApiCall(
        @Header("x-api-key") key: String,
        @Field("user_id") user_id: String,
        @Field("odo_meter_reading") odo_meter_reading: String,
        @Field("checklist") checklist: String,
        @Field("api_type") api_type: String
    ): CheckListManPowerResponse

}
