/*
 * Binds contract trips to rows of an endless-loading RecyclerView and lets the shown list be
 * narrowed by trip id. The shown list is the one the base adapter counts and binds. addList and
 * the filter's results both replace it wholesale and redraw every row. The filter always searches
 * and restores from the snapshot taken when the adapter was built. Each row reports its trip
 * through the callback, which must be set with setOnClickedListener before any row is tapped.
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
import com.valratix.ashwheels.model.ContractTripModel
import com.valratix.ashwheels.util.DataPreference
import java.util.Locale

class ContractTripAdapter(activity: Activity, _tripList: List<ContractTripModel>,
                          recyclerView: RecyclerView,
                          swipeRefreshLayout: SwipeRefreshLayout,
                          onLoadMoreListener: EndlessRecyclerViewAdapter.OnLoadMoreListener?) : EndlessRecyclerViewAdapter(recyclerView, swipeRefreshLayout, onLoadMoreListener), Filterable {
    /**
     * Set through setOnClickedListener; a row tap before that throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    lateinit var callback: ContractTrip
    /**
     * Type for every trip row; it differs from the base adapter's progress row type 0, so the two
     * are told apart by position alone.
     */
    private val viewType = 1
    /**
     * The caller must pass an ArrayList; any other List fails this cast with ClassCastException at
     * construction.
     */
    private var contractTripList = _tripList as ArrayList<ContractTripModel>
    private val mActivity: Activity = activity
    /**
     * Copy of the list as given to the constructor; filtering matches against it, and an empty
     * query restores it in full.
     */
    private var mOriginalValues = ArrayList(contractTripList)
    private var mFilter: ArrayFilter? = null
    /**
     * Returns the list currently shown, which is the filtered list after a filter has run.
     */
    fun getTripList(): List<ContractTripModel> {
        return contractTripList
    }

    /**
     * tripList replaces the shown list: a next page, the cache rebuilt offline or a
     * filtered list, so every row is redrawn.
     */
    fun addList(tripList: List<ContractTripModel>, updatedSize: Int) {
        contractTripList = tripList as ArrayList<ContractTripModel>
        notifyDataSetChanged()
    }

    /**
     * Counts only trips; the base adapter adds one for the progress row when endless loading is
     * on.
     */
    override fun getTotalItemCount(): Int {
        return contractTripList.size
    }

    override fun onCreateNonProgressViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.list_item_contract_trip, parent, false)
        return ContractTripViewHolder(view)
    }

    override fun onBindNonProgressViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = viewHolder as ContractTripViewHolder
        val trip = contractTripList[position]
        holder.setContractTrip(trip)
    }

    override fun getNonProgressItemViewType(position: Int): Int {
        return viewType
    }

    override fun isFullSpannable(position: Int): Boolean {
        // Trip rows return type 1 and so are full-span. The progress row falls through to the
        // base, which makes it full-span when endless loading is on and position equals the trip
        // count. For example, with 5 trips, positions 0–4 and the progress row at 5 all span the
        // full width.
        return if (getItemViewType(position) == viewType) true else super.isFullSpannable(position)
    }

    interface ContractTrip {
        fun contractTripClick(contractTrip: ContractTripModel)
    }


    fun setOnClickedListener(mCallback: ContractTrip) {
        callback = mCallback
    }

    override fun getFilter(): Filter {
        if (mFilter == null) {
            mFilter = ArrayFilter()
        }
        return mFilter!!
    }


    inner class ArrayFilter : Filter() {
        private val lock = Any()
        override fun performFiltering(prefix: CharSequence): FilterResults {
            val results = FilterResults()
            if (mOriginalValues == null) {

                synchronized(lock) { mOriginalValues = ArrayList(contractTripList) }
            }
            // An empty query yields a fresh copy of every original trip, undoing any earlier
            // filter.
            if (prefix.isEmpty()) {

                synchronized(lock) {

                    val list: ArrayList<ContractTripModel?> = ArrayList(mOriginalValues)
                    results.values = list
                    results.count = list.size
                }
            } else {
                // Only the query is lowercased; contactTripId is matched as stored with a
                // case-sensitive contains. For example, "ab" matches "x12ab" but not "X12AB".
                val prefixString = prefix.toString().lowercase(Locale.getDefault())
                val values = mOriginalValues
                val count = values.size
                val newValues = ArrayList<ContractTripModel>(count)
                mActivity.runOnUiThread {

                    for (i in 0 until count) {
                        val value = values[i]
                        if (value.contactTripId.contains(prefixString)) {
                            newValues.add(value)
                        }

                    }
                }

                results.values = newValues
                results.count = newValues.size
            }
            return results
        }


        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            if (results.values != null) {
                Log.i("results", "-->" + results.values)
                // Swaps in the result list while leaving mOriginalValues untouched, so later
                // queries still search every original trip.
                contractTripList = results.values as ArrayList<ContractTripModel>
            } else {
                contractTripList = ArrayList()
            }
            notifyDataSetChanged()
        }
    }

    inner class ContractTripViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val clientName: TextView = itemView.findViewById(R.id.client_name)
        val status: TextView = itemView.findViewById(R.id.status)
        val from: TextView = itemView.findViewById(R.id.from)
        val to: TextView = itemView.findViewById(R.id.to)
        val cell: FrameLayout
        val tripId: TextView = itemView.findViewById(R.id.trip_id)
        fun setContractTrip(contractTrip: ContractTripModel) {
            clientName.text = contractTrip.clientName
            if (DataPreference.getInstance(mActivity).getUser() != null) {
                val user = DataPreference.getInstance(mActivity).getUser()
                // Service type "2" shows check-in and check-out times in place of pickup and drop
                // addresses; a null serviceType throws here because of the !! operator.
                if (user?.serviceType!!.compareTo("2") == 0) {
                    from.text = "check in Time : " + contractTrip.check_in
                    to.text = "check out Time : " + contractTrip.check_out
                } else {
                    if (contractTrip.pickUpPointList != null && contractTrip.pickUpPointList.size > 0) {
                        var pickUpPoint = ""
                        for (i in 0 until contractTrip.pickUpPointList.size) {
                            // Each address is prefixed with '+' and the first character is cut
                            // afterwards. For example, ["A","B"] builds "+A+B" and shows "A+B".
                            pickUpPoint = pickUpPoint + '+' + contractTrip.pickUpPointList.get(i)?.getPickUpPointAddress()
                        }
                        from.text = pickUpPoint.substring(1)
                    } else {
                        // With no pickup list, the single pickupPoint field is shown instead.
                        val pickupPoint = contractTrip.pickupPoint
                        from.text = pickupPoint

                    }
                    if (contractTrip.dropOfPointList != null && contractTrip.dropOfPointList.size > 0) {
                        var dropOffPoint = ""
                        for (i in 0 until contractTrip.dropOfPointList.size) {
                            // Joined the same way as the pickup addresses, then the leading "+" is
                            // removed.
                            dropOffPoint = dropOffPoint + "+" + contractTrip.dropOfPointList.get(i)?.dropPointAddress
                        }
                        to.text = dropOffPoint.substring(1)

                    } else {
                        val dropPoint = contractTrip.dropPoint
                        to.text = dropPoint

                    }
                }
            }

            // Id "0" is shown as "offline" in place of a numeric id.
            if (contractTrip.contactTripId == "0") {
                tripId.text = "offline"
            } else {
                tripId.text = contractTrip.contactTripId
            }
            status.text = contractTrip.tripStatus


            // Status names are compared ignoring case. "Pending" is red, "Standby Ended" and
            // "Arrived Accommodation" are green, and every other status is blue.
            if (contractTrip.tripStatus.equals("Pending", ignoreCase = true)) {
                status.setTextColor(ContextCompat.getColor(mActivity, R.color.red_text_color))
                status.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.red_background_color))
            } else if (contractTrip.tripStatus.equals("Standby Ended", ignoreCase = true) || contractTrip.tripStatus.equals("Arrived Accommodation", ignoreCase = true)) {
                status.setTextColor(ContextCompat.getColor(mActivity, R.color.green_text_color))
                status.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.green_background_color))
            } else {
                status.setTextColor(ContextCompat.getColor(mActivity, R.color.blue_text_color))
                status.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.blue_background_color))
            }




            // The listener is replaced on every bind, so a recycled cell reports the trip it now
            // shows rather than the one it held before.
            cell.setOnClickListener { callback.contractTripClick(contractTrip) }
        }

        init {

            cell = itemView.findViewById(R.id.cell)
        }
    }
}
