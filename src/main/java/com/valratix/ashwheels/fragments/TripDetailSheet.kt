/*
 * Bottom sheet that lists a trip's stored details. It finds the trip in the default Realm by the
 * "tripId" extra of the hosting activity's intent. onCreateView only inflates the layout, and
 * onViewCreated fills in the title and one row per detail.
 */
package com.valratix.ashwheels.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valratix.ashwheels.R
import com.valratix.ashwheels.model.TripModel

import io.realm.Realm

/**
 * Bottom sheet with the stored details of the trip named by the host activity's "tripId" extra.
 */
class TripDetailSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trip_detail_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no host activity or no extra, the id is empty and the query looks for an empty
        // tripId.
        val tripId = activity?.intent?.getStringExtra("tripId") ?: ""
        val title = view.findViewById<TextView>(R.id.sheet_title)!!
        val rows = view.findViewById<LinearLayout>(R.id.sheet_rows)!!
        title.text = "Trip Detail - $tripId"

        // Reads the default realm, whose configuration AppGlobal.setDefaultRealm sets per user.
        val trip = Realm.getDefaultInstance().where(TripModel::class.java)
            .equalTo("tripId", tripId).findFirst()
        // With no match the sheet shows a single row and adds nothing else.
        if (trip == null) {
            rows.addView(tripDetailCell(layoutInflater, "Trip not found", ""))
            return
        }
        // Five rows in a fixed order, each a name and value cell from tripDetailCell.
        rows.addView(tripDetailCell(layoutInflater, "Trip Status", trip.tripStatus))
        rows.addView(tripDetailCell(layoutInflater, "Pickup Point", trip.pPointName))
        rows.addView(tripDetailCell(layoutInflater, "Destination Point", trip.dPointName))
        rows.addView(tripDetailCell(layoutInflater, "Client Name", trip.clientName))
        rows.addView(tripDetailCell(layoutInflater, "Plate Number", trip.plateNumber))
    }

    private fun tripDetailCell(inflater: LayoutInflater, name: String, detail: String): View {
        // Uses the same row layout as TripLog's cells, with the name in title and the value in
        // description.
        val view = inflater.inflate(R.layout.list_item_trip_detail, null)
        view.findViewById<TextView>(R.id.title)!!.text = name
        view.findViewById<TextView>(R.id.description)!!.text = detail
        return view
    }
}
