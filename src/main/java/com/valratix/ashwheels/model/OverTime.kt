/*
 * Holds kilometre totals plus a list of per-trip OverTimeData entries, built from a JSON object
 * and written to and rebuilt from a Parcel. initWithJsonObject fills the three totals and appends
 * one OverTimeData for each element of the data array. The parcel layout writes each nullable
 * total as a presence flag followed, when present, by its value. It then writes the trip count and
 * lets each trip write itself. The private Parcel constructor must read back in exactly this
 * order.
 */
package com.valratix.ashwheels.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * Model class for OverTime
 */


data class OverTime(
    var verifiedTotalKms: Int?,
    var unVerifiedTotalKms: Int?,
    var allTotalKms: Int?,
    var mainData: ArrayList<OverTimeData>
) : Parcelable {

    /**
     * The no-argument form starts the totals at 0 with an empty, mutable trip list that
     * initWithJsonObject fills.
     */
    constructor() : this(
        0, 0, 0,
        ArrayList<OverTimeData>()
    )

    /**
     * Missing total keys become 0 through optInt, and a missing or null "data" adds no trips. Parsed
     * trips are appended to any entries already held in mainData.
     */
    fun initWithJsonObject(jsonObject: JSONObject): OverTime {

        verifiedTotalKms = jsonObject.optInt("verified_total_kms")
        unVerifiedTotalKms = jsonObject.optInt("unverified_total_kms")
        allTotalKms = jsonObject.optInt("total_kms")

        val dataArray = jsonObject.optJSONArray("data")

        for (i in 0 until (dataArray?.length() ?: 0)) {

            val tempObj = OverTimeData()
            val tripObject = dataArray.optJSONObject(i)

            tempObj.initWithJsonObject(tripObject)
            mainData.add(tempObj)
        }

        return this
    }


    /**
     * Reads each total as a flag, where 0 gives null without reading further and any other flag is
     * followed by the value. It then reads a count and that many trips; for example, the ints
     * 1,12,0,1,30 give totals 12, null and 30.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        mainData = parcel.let {
            ArrayList<OverTimeData>().apply {
                // repeat runs count times, so a count of 0 yields an empty list.
                repeat(it.readInt()) { add(OverTimeData.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {

        // For example, 12 writes 1 then 12, while null writes only 0, so the reader must check the
        // flag before reading a value.
        verifiedTotalKms?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        unVerifiedTotalKms?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        allTotalKms?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)

        // The size goes first so the reader knows how many OverTimeData entries follow.
        writeInt(mainData.size)
        mainData.forEach {
            it.writeToParcel(this, flags)
        }
    }

    override fun toString(): String {
        return "OverTime(verifiedTotalKms=$verifiedTotalKms, " +
                "unVerifiedTotalKms=$unVerifiedTotalKms," +
                " allTotalKms=$allTotalKms, "+
                "mainData=$mainData)"
    }

    /**
     * Named CREATOR so Android's Parcelable mechanism finds it as the class's static CREATOR
     * field.
     */
    companion object CREATOR : Parcelable.Creator<OverTime> {
        override fun createFromParcel(parcel: Parcel): OverTime {
            return OverTime(parcel)
        }

        override fun newArray(size: Int): Array<OverTime?> {
            return arrayOfNulls(size)
        }
    }


}
