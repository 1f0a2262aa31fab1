/*
 * Shows trips in an endless-scrolling RecyclerView, one row per trip with its status colored by
 * value, and lets the user narrow the rows with a search on trip ID. Every row reads from
 * tripList, which is replaced either by addList as more pages arrive or by ArrayFilter's
 * publishResults after a search, and each replacement rebinds all rows. mOriginalValues holds the
 * list that searches run over. A tap on a row goes to callback, which must be set through
 * setOnClickedListener before any row can be tapped.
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


class CompleteTripAdapter(
    activity: Activity,
    _tripList: List<TripModel>,
    recyclerView: RecyclerView,
    swipeRefreshLayout: SwipeRefreshLayout,
    onLoadMoreListener: EndlessRecyclerViewAdapter.OnLoadMoreListener?
) : EndlessRecyclerViewAdapter(recyclerView, swipeRefreshLayout, onLoadMoreListener), Filterable{
    /**
     * Rows are bound by position from this list, which holds either every loaded trip or only the
     * matches of the last search.
     */
    private var tripList: List<TripModel>
    private val mActivity: Activity
    /**
     * The one view type that every trip row reports; isFullSpannable compares against it.
     */
    private val viewType: Int = 1
    private var mFilter: ArrayFilter? = null
    /**
     * The unfiltered list that the filter searches; an empty query restores a copy of it.
     */
    private var mOriginalValues: ArrayList<TripModel>? = null

    /**
     * Being lateinit, it throws UninitializedPropertyAccessException if a row is tapped before
     * setOnClickedListener has run.
     */
    lateinit var callback: CallBackTrip

    fun getTripList(): List<TripModel> {
        return tripList
    }

    /**
     * mTripList must be an ArrayList at runtime, or the cast throws ClassCastException.
     */
    fun addList(mTripList: List<TripModel>, updatedSize: Int) {
        tripList = mTripList as ArrayList<TripModel>
        // The search looks through the list shown last, with the trips of every page loaded.
        mOriginalValues = ArrayList(tripList)
        // The list may also be a filtered one, shorter than the old, so every row is rebound.
        notifyDataSetChanged()
    }

    /**
     * Counts only the rows of the current list, so after a search it equals the number of matches.
     */
    override fun getTotalItemCount(): Int {
        return tripList.size
    }

    override fun onCreateNonProgressViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent!!.context)
        val view = inflater.inflate(R.layout.list_item_trip, parent, false)
        return TripViewHolder(view)
    }

    override fun onBindNonProgressViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because onCreateNonProgressViewHolder creates only TripViewHolder
        // instances.
        val holder = viewHolder as TripViewHolder
        holder.setTrip(tripList[position])
    }

    override fun getNonProgressItemViewType(position: Int): Int {
        return viewType
    }

    /**
     * Rows whose type equals viewType span the full width; any other row follows the base class
     * rule.
     */
    override fun isFullSpannable(position: Int): Boolean {
        return if (getItemViewType(position) == viewType) true else super.isFullSpannable(
            position
        )
    }

    private inner class TripViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {
        val clientName: TextView
        val status: TextView
        val from: TextView
        val to: TextView
        val tripMode: TextView
        val tripId: TextView
        val cell: FrameLayout

        /**
         * Each view is looked up once per holder and reused every time the holder is rebound to
         * another trip.
         */
        init {
            clientName = itemView.findViewById<View>(R.id.client_name) as TextView
            status = itemView.findViewById<View>(R.id.status) as TextView
            from = itemView.findViewById<View>(R.id.from) as TextView
            to = itemView.findViewById<View>(R.id.to) as TextView
            tripMode = itemView.findViewById<View>(R.id.trip_mode) as TextView
            tripId = itemView.findViewById<View>(R.id.trip_id) as TextView
            cell = itemView.findViewById<View>(R.id.cell) as FrameLayout
        }

        fun setTrip(trip: TripModel) {
            clientName.text = trip.clientName
            from.text = trip.pPointName
            to.text = trip.dPointName
            tripMode.text = trip.tripMode
            tripId.text = trip.tripId
            status.text = trip.tripStatus
            // The status is compared ignoring case: "pending" turns red, "Standby Ended" or
            // "Arrived Accommodation" turns green, and any other value, null included, turns blue.
            // Every branch sets both the text and background colors, so a recycled row never keeps
            // the colors of the trip it showed before.
            if ("Pending".equals(trip.tripStatus, ignoreCase = true)) {
                status.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.red_text_color
                    )
                )
                status.setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.red_background_color
                    )
                )
            } else if ("Standby Ended".equals(
                    trip.tripStatus,
                    ignoreCase = true
                ) || "Arrived Accommodation".equals(trip.tripStatus, ignoreCase = true)
            ) {
                status.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.green_text_color
                    )
                )
                status.setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.green_background_color
                    )
                )
            } else {
                status.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.blue_text_color
                    )
                )
                status.setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.blue_background_color
                    )
                )
            }


            // A new listener is set on each bind and captures this trip, so a recycled cell
            // reports the trip it currently shows.
            cell.setOnClickListener { callback.tripClick(trip) }
        }
    }

    interface CallBackTrip {
        fun tripClick(trip: TripModel)
    }

    fun setOnClickedListener(mCallback: CallBackTrip) {
        this.callback = mCallback
    }

    init {
        tripList = _tripList
        mActivity = activity
        // Filtering starts from this copy of the list given at construction, until addList hands
        // over a newer list.
        mOriginalValues = ArrayList(tripList)
    }

    /**
     * The filter is created on the first call and reused by every later search.
     */
    override fun getFilter(): Filter {
        if (mFilter == null) mFilter = ArrayFilter()
        return mFilter!!
    }

    inner class ArrayFilter : Filter() {
        private val lock = Any()
        /**
         * An empty query returns a copy of the whole list; otherwise the query is matched against
         * trip IDs, so "AB" keeps a trip with ID "x-ab12" and drops one with ID "x-a-b".
         */
        protected override fun performFiltering(prefix: CharSequence): FilterResults {
            val results = FilterResults()
            // If no original list is held yet, a copy of the rows currently shown is taken as the
            // base for searching.
            if (mOriginalValues == null) {
                synchronized(lock) { mOriginalValues = ArrayList(tripList) }
            }
            if (prefix.length == 0) {
                val list: ArrayList<TripModel>?
                synchronized(lock) { list = ArrayList(mOriginalValues!!) }
                results.values = list
                results.count = list!!.size
            } else {
                val prefixString = prefix.toString().lowercase(
                    Locale.getDefault()
                )
                val values = mOriginalValues
                val count = values!!.size
                val newValues = ArrayList<TripModel>(count)
                mActivity.runOnUiThread {
                    for (i in 0 until count) {
                        val value = values[i]
                        // Keeps trips whose lowercased ID contains the lowercased query anywhere, not
                        // only at the start.
                        if (value.tripId.lowercase(Locale.getDefault()).contains(prefixString)) {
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
         * Swaps in the result list and rebinds every row; when the results carry no values, the
         * list becomes empty and no rows are shown.
         */
        protected override fun publishResults(constraint: CharSequence, results: FilterResults) {
            tripList = if (results.values != null) {
                Log.i("results", "-->" + results.values)
                results.values as List<TripModel>
            } else {
                emptyList()
            }
            notifyDataSetChanged()
        }
    }
}
