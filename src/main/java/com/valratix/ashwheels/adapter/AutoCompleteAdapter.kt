/*
 * Shows a mixed list of model objects (contracts, pick-up and drop-off points, vehicles, rigs,
 * services, clients) as one-line rows in a RecyclerView and narrows that list by text typed by the
 * user. The adapter keeps two lists: fullList is what is shown, and mOriginalValues is an
 * untouched copy that every filter pass searches. ArrayFilter builds a new matching list from that
 * copy, and publishResults swaps it in as fullList and redraws. A row tap hands the bound item to
 * the CallBack registered through setOnClickedListener.
 */
package com.valratix.ashwheels.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valratix.ashwheels.R
import com.valratix.ashwheels.model.ClientModel
import com.valratix.ashwheels.model.DropOffPointModel
import com.valratix.ashwheels.model.MonthlyContract
import com.valratix.ashwheels.model.PickUpPointModel
import com.valratix.ashwheels.model.RigModel
import com.valratix.ashwheels.model.ServiceModel
import com.valratix.ashwheels.model.VehicleModel

import java.util.Locale

/**
 * The list passed in must not be null, because init copies it with a non-null assertion and throws
 * otherwise.
 */
class AutoCompleteAdapter(private val act: Activity, fullList: ArrayList<Any>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {
    private var fullList: ArrayList<Any>? = null
    /**
     * Later filter passes search this copy rather than the list currently shown, so a shorter
     * query can bring back items that an earlier query hid.
     */
    private var mOriginalValues // Values to restore to fullList on empty filter pattern
            : ArrayList<Any>? = null
    private var mFilter: ArrayFilter? = null

    /**
     * No listener is set at construction, so setOnClickedListener must be called before any row is
     * tapped.
     */
    var mCallBack: CallBack? = null

    init {
        this.fullList = fullList
        mOriginalValues = ArrayList(fullList!!)
    }

    /**
     * Inner Class for viewHolder
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val autoCompleteText: TextView = itemView.findViewById(R.id.autocomplete_name)
        val cell: LinearLayout = itemView.findViewById(R.id.cell)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // create a new view
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_auto_complete, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Counts the list currently shown, which after filtering may be smaller than the original
        // list.
        return fullList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = fullList?.get(position)
        // Picks the row text by runtime type; pick-up points, drop-off points, services and
        // contracts show an id and a name, but a client shows its name before its id.
        when (item) {
            is MonthlyContract -> {
                viewHolder.autoCompleteText.text = item.contractId + " - " + item.clientName
            }
            is PickUpPointModel -> {
                viewHolder.autoCompleteText.text = item.getPickUpPointId() + " - " + item.getPickUpPointName()
            }
            is DropOffPointModel -> {
                viewHolder.autoCompleteText.text = item.dropPointId + " - " + item.dropPointName
            }
            is VehicleModel -> {
                viewHolder.autoCompleteText.text = item.plateNumber
            }
            is RigModel -> {
                viewHolder.autoCompleteText.text = item.getRigName()
            }
            is ServiceModel -> {
                viewHolder.autoCompleteText.text = "${item.getServiceId()} - ${item.getServiceName()}"
            }
            is ClientModel -> {
                viewHolder.autoCompleteText.text = item.clientName + " - " + item.clientId
            }
        }
        // The position is captured when the row is bound and looked up in fullList at click time;
        // with no CallBack set, the assertion throws on the tap.
        viewHolder.cell.setOnClickListener { mCallBack!!.onItemClick(fullList!![position]) }
    }

    fun setOnClickedListener(callback: CallBack) {
        this.mCallBack = callback
    }

    /**
     * Creates one ArrayFilter on first use and returns that same instance on every later call.
     */
    override fun getFilter(): Filter {
        if (mFilter == null) {
            mFilter = ArrayFilter()
        }
        return mFilter!!
    }

    inner class ArrayFilter : Filter() {
        /**
         * Guards only the copying of the original values, not the matching loop below.
         */
        private val lock: Any = Any()

        override fun performFiltering(prefix: CharSequence): Filter.FilterResults {
            val results = Filter.FilterResults()
            if (mOriginalValues == null) {
                synchronized(lock) { mOriginalValues = ArrayList(fullList!!) }
            }
            // An empty query returns a fresh copy of every original item, so the full list comes
            // back.
            if (prefix.isEmpty()) {
                synchronized(lock) {
                    val list = ArrayList(mOriginalValues!!)
                    results.values = list
                    results.count = list.size
                }
            } else {
                // Matching is a case-insensitive substring test in the default locale: typing "AB"
                // becomes "ab" and matches a contract whose id is "XAB12".
                val prefixString = prefix.toString().lowercase(Locale.getDefault())
                // Searches the original values, not the list currently shown.
                val values = mOriginalValues
                val count = values!!.size
                val newValues = ArrayList<Any>(count)
                // The matching loop runs inside a Runnable posted through the activity's
                // runOnUiThread, and that loop is the only code that fills newValues.
                act.runOnUiThread {
                    for (i in 0 until count) {
                        val item = values[i]
                        if (item is MonthlyContract) {
                            if (item.clientName.lowercase(Locale.getDefault()).contains(prefixString) || item.contractId.lowercase(Locale.getDefault()).contains(prefixString)) {
                                newValues.add(item)
                            }
                        } else if (item is PickUpPointModel) {
                            if (item.getPickUpPointName().lowercase(Locale.getDefault()).contains(prefixString) || item.getPickUpPointId().lowercase(Locale.getDefault()).contains(prefixString)) {
                                newValues.add(item)
                            }
                        } else if (item is DropOffPointModel) {
                            if (item.dropPointName.lowercase(Locale.getDefault()).contains(prefixString) || item.dropPointId.lowercase(Locale.getDefault()).contains(prefixString)) {
                                newValues.add(item)
                            }
                        } else if (item is VehicleModel) {
                            if (item.plateNumber.lowercase(Locale.getDefault()).contains(prefixString)) {
                                newValues.add(item)
                            }
                        } else if (item is RigModel) {
                            if (item.getRigName().lowercase(Locale.getDefault()).contains(prefixString)) {
                                newValues.add(item)
                            }
                        } else if (item is ServiceModel) {
                            // The service id is turned into text with toString before it is
                            // compared with the query.
                            if (item.getServiceName().lowercase(Locale.getDefault()).contains(prefixString) || item.getServiceId().toString().lowercase(Locale.getDefault()).contains(prefixString)) {
                                newValues.add(item)
                            }
                        } else if (item is ClientModel) {
                            // Only the client name is searched, even though the row also shows the
                            // client id.
                            if (item.clientName.lowercase(Locale.getDefault()).contains(prefixString)) {
                                newValues.add(item)
                            }
                        }
                    }
                }
                results.values = newValues
                results.count = newValues.size
            }
            return results
        }

        /**
         * Null result values become an empty list, so getItemCount and onBindViewHolder never see
         * a null fullList after a filter pass.
         */
        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
            if (results.values != null) {
                fullList = results.values as ArrayList<Any>?
            } else {
                fullList = ArrayList()
            }
            // Redraws every row, because the new list can differ from the old one at any position.
            notifyDataSetChanged()
        }
    }

    /**
     * Gets the model object of the tapped row, which is one of the types handled in
     * onBindViewHolder.
     */
    interface CallBack {
        fun onItemClick(item: Any?)
    }
}
