/*
 * Shows trips in an endless-scrolling RecyclerView and reports taps on them through a callback.
 * Each row binds a trip's client, pickup and drop points, mode and id, plus a status label colored
 * according to its text. addList replaces the shown list and resets the snapshot that filtering
 * reads from. The filter builds the trips whose tripId contains the typed text, and publishResults
 * swaps that list into tripList and rebinds. setOnClickedListener must be called before any row is
 * tapped, because callback is lateinit.
 */
package com.valratix.ashwheels.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valratix.ashwheels.R
import com.valratix.ashwheels.model.TripModel
import java.util.Locale

class ActiveTripAdapter(
    activity: Activity, _tripList: List<TripModel>, recyclerView: RecyclerView,
    swipeRefreshLayout: SwipeRefreshLayout, onLoadMoreListener: ActiveEndlessRecyclerViewAdapter.OnLoadMoreListener?
) : ActiveEndlessRecyclerViewAdapter(recyclerView, swipeRefreshLayout, onLoadMoreListener),
    Filterable {
    /**
     * Rows bind to this list and getTotalItemCount counts it; outside init, only addList and
     * publishResults replace it.
     */
    var tripList: List<TripModel> = _tripList
        private set
    private val mActivity: Activity
    /**
     * Every trip row shares this single view type, value 1, which isFullSpannable checks for.
     */
    private val viewType = 1
    lateinit var callback: CallBackTrip
    private var mFilter: ArrayFilter? = null
    /**
     * Unfiltered snapshot that each filter pass reads; publishing a filter result leaves it
     * untouched, so clearing the search brings back every trip.
     */
    private var mOriginalValues: ArrayList<TripModel>
    fun addList(mTripList: List<TripModel>, updatedSize: Int) {
        // The caller must pass an ArrayList, or this cast throws ClassCastException.
        tripList = mTripList as ArrayList<TripModel>
        // The search looks through the list shown last, with the trips of every page loaded.
        mOriginalValues = ArrayList(tripList)
        // The list may also be a filtered one, shorter than the old, so every row is rebound.
        notifyDataSetChanged()
    }

    /**
     * The count follows the current list, so after a filter it is the number of matches, not the
     * number loaded.
     */
    override fun getTotalItemCount(): Int {
        return tripList.size
    }

    override fun onCreateNonProgressViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.list_item_trip, parent, false)
        return TripViewHolder(itemView)
    }

    /**
     * Position indexes tripList directly, so it must stay below getTotalItemCount.
     */
    override fun onBindNonProgressViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        (viewHolder as TripViewHolder).setTrip(tripList[position])
    }

    override fun getNonProgressItemViewType(position: Int): Int {
        return viewType
    }

    /**
     * Trip rows span the full width of a multi-column layout; any other view type falls back to
     * the base adapter's choice.
     */
    override fun isFullSpannable(position: Int): Boolean {
        return if (getItemViewType(position) == viewType) true else super.isFullSpannable(position)
    }

    private inner class TripViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {
        val clientName: TextView = itemView.findViewById<TextView>(R.id.client_name)
        val status: TextView = itemView.findViewById<TextView>(R.id.status)
        val from: TextView = itemView.findViewById<TextView>(R.id.from)
        val to: TextView = itemView.findViewById<TextView>(R.id.to)
        val tripMode: TextView = itemView.findViewById<TextView>(R.id.trip_mode)
        val tripId: TextView = itemView.findViewById<TextView>(R.id.trip_id)
        val cell: FrameLayout = itemView.findViewById<FrameLayout>(R.id.cell)
        /**
         * Status colors are chosen by case-insensitive text: "Pending" or "pending" is red,
         * "Standby Ended" and "Arrived Accommodation" are green, and any other text is blue. Every
         * branch sets both the text and background colors, because a recycled row would otherwise
         * keep the colors of the trip it showed before.
         */
        fun setTrip(trip: TripModel) {
            clientName.text = trip.clientName
            from.text = trip.pPointName
            to.text = trip.dPointName
            tripMode.text = trip.tripMode
            tripId.text = trip.tripId
            status.text = trip.tripStatus
            if (trip.tripStatus.equals("Pending", ignoreCase = true)) {
                status.setTextColor(ContextCompat.getColor(mActivity, R.color.red_text_color))
                status.setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.red_background_color
                    )
                )
            } else if (trip.tripStatus.equals(
                    "Standby Ended",
                    ignoreCase = true
                ) || trip.tripStatus.equals("Arrived Accommodation", ignoreCase = true)
            ) {
                status.setTextColor(ContextCompat.getColor(mActivity, R.color.green_text_color))
                status.setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.green_background_color
                    )
                )
            } else {
                status.setTextColor(ContextCompat.getColor(mActivity, R.color.blue_text_color))
                status.setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.blue_background_color
                    )
                )
            }
            // The listener is replaced on every bind so that a recycled row reports its current
            // trip; a tap before setOnClickedListener throws, since callback is lateinit.
            cell.setOnClickListener {
                callback.tripClick(trip)
            }
        }


    }

    fun setOnClickedListener(mCallback: CallBackTrip) {
        callback = mCallback
    }

    interface CallBackTrip {
        fun tripClick(trip: TripModel)
    }

    /**
     * One filter is created on first use and then reused for every later search.
     */
    override fun getFilter(): Filter {
        if (mFilter == null) {
            mFilter = ArrayFilter()
        }
        return mFilter!!
    }

    internal inner class ArrayFilter : Filter() {
        private val lock = Any()
        /**
         * With prefix "ab", a trip whose tripId is "TAB12" matches, because both sides are
         * lowercased before the contains test; an empty prefix returns every trip in the snapshot.
         */
        override fun performFiltering(prefix: CharSequence): FilterResults {
            val results = FilterResults()
            if (mOriginalValues == null) {
                synchronized(lock) { mOriginalValues = ArrayList(tripList) }
            }
            if (prefix.length == 0) {
                synchronized(lock) {
                    // The result is a new copy, so the list shown after clearing the search is
                    // never the snapshot object itself.
                    val list: ArrayList<TripModel?> = ArrayList(mOriginalValues)
                    results.values = list
                    results.count = list.size
                }
            } else {
                // The prefix and tripId are lowercased with the default locale and matched by
                // substring.
                val lowerCaseConstraint = prefix.toString().lowercase(Locale.getDefault())
                val originalValues: ArrayList<TripModel> = mOriginalValues
                val count = originalValues.size
                val newValues: ArrayList<TripModel> = ArrayList(count)
                // Matching runs on the UI thread; the list is filled before publishResults is delivered there
                mActivity.runOnUiThread {
                    for (i in 0 until count) {
                        val value = originalValues[i]
                        if (value.tripId.lowercase(Locale.getDefault()).contains(lowerCaseConstraint)) {
                            newValues.add(value)
                        }
                    }
                }
                results.values = newValues
                results.count = newValues.size
            }
            return results
        }

        /**
         * Null values leave the adapter with an empty list; otherwise the result list becomes
         * tripList, and every row is rebound because its length can differ.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            if (results.values != null) {
                Log.i("results", "-->" + results.values)
                tripList = results.values as List<TripModel>
            } else {
                tripList = emptyList()
            }
            notifyDataSetChanged()
        }
    }

    /**
     * The activity is kept for the color lookups in setTrip.
     */
    init {
        mActivity = activity
        // This snapshot of the starting list is the source that every filter pass reads from,
        // until addList hands over a newer list.
        mOriginalValues = ArrayList(tripList)
    }
}
