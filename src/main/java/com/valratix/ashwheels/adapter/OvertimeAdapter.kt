/*
 * Shows overtime trip records as cards with trip type, trip id and kilometre figures, and passes a
 * tapped record back through CellClick. tabPosition picks which kilometre fields are hidden: 1
 * hides unverified and total, 2 hides verified and total, and any other value hides nothing. The
 * host must register a listener with setOnClickedListener before any cell is tapped, because the
 * callback is a lateinit property.
 */
package com.valratix.ashwheels.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valratix.ashwheels.R
import com.valratix.ashwheels.model.OverTimeData

class OvertimeAdapter(
    activity: Context,
    private val overtime: ArrayList<OverTimeData>,
    private val tabPosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val HEADER = 1
    val ITEMS = 2
    private val mActivity: Context = activity

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tripType: TextView = itemView.findViewById(R.id.trip_type)
        val verified: TextView = itemView.findViewById(R.id.verified)
        val unVerified: TextView = itemView.findViewById(R.id.unverified)
        val tripId: TextView = itemView.findViewById(R.id.trip_id)
        val total: TextView = itemView.findViewById(R.id.totalKMs)
        val cell: FrameLayout = itemView.findViewById(R.id.cell)
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val verified: TextView = itemView.findViewById(R.id.verified)
        val unVerified: TextView = itemView.findViewById(R.id.unverified)
        val total: TextView = itemView.findViewById(R.id.total)
    }


    interface CellClick {
        fun tripClick(data: OverTimeData)
    }

    /**
     * Reading this before setOnClickedListener has run throws
     * UninitializedPropertyAccessException, so a tap before registration fails.
     */
    lateinit var callback: CellClick
    fun setOnClickedListener(mCallback: CellClick) {
        this.callback = mCallback
    }

    /**
     * viewType is not consulted, so every row, including position 0, is inflated as an item card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_overtime, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return overtime.size
    }

    /**
     * Every position reports ITEMS, so no header row is produced and the row count equals
     * overtime.size.
     */
    override fun getItemViewType(position: Int): Int {
        return ITEMS
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        if (holder is ViewHolder) {
            if (tabPosition == 1) {
                holder.unVerified.visibility = View.GONE
                holder.total.visibility = View.GONE
            } else if (tabPosition == 2) {
                holder.verified.visibility = View.GONE
                holder.total.visibility = View.GONE
            }
            // Each label is the raw field value after a fixed prefix, and the text is set even on
            // views hidden above.
            holder.tripType.text = "Trip Type: ${overtime[pos].tripType}"
            holder.verified.text = "Verified: ${overtime[pos].verifiedKms}"
            holder.unVerified.text = "Unverified: ${overtime[pos].unverifiedKms}"
            holder.tripId.text = "TripId: ${overtime[pos].tripId}"
            holder.total.text = "Total : ${overtime[pos].totalKms}"
            // pos is captured at bind time, so the tap passes whatever record sits at that index
            // in overtime when the click happens.
            holder.cell.setOnClickListener {
                callback.tripClick(overtime[pos])
            }
        } else if (holder is HeaderViewHolder) {

        }
    }
}
