/*
 * Shows a list of overtime entries taken from an OverTime parcelable in the fragment arguments,
 * filtered by a tab position. newInstance stores the data and position in the argument bundle.
 * onCreateView inflates the layout and keeps the list and empty-message views. onActivityCreated
 * then reads the arguments, builds the filtered list, and either shows the empty message or binds
 * an OvertimeAdapter whose cell clicks open OvertimeDetail. The views from onCreateView must exist
 * before onActivityCreated runs, because it writes to them.
 */
package com.valratix.ashwheels.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valratix.ashwheels.OvertimeDetail
import com.valratix.ashwheels.R
import com.valratix.ashwheels.adapter.OvertimeAdapter
import com.valratix.ashwheels.model.OverTime
import com.valratix.ashwheels.model.OverTimeData

class OvertimeFragment : Fragment() {
    var noData: TextView? = null
    var recyclerView: RecyclerView? = null

    companion object {
        private var instance: OvertimeFragment? = null

        /**
         * The keys "overtime" and "pos" must match the ones read in onActivityCreated. The new
         * fragment is also kept in the private instance field.
         */
        fun newInstance(overtime: OverTime, pos: Int): OvertimeFragment {
            instance = OvertimeFragment()
            val args = Bundle()
            args.putParcelable("overtime", overtime)
            args.putInt("pos", pos)
            instance!!.setArguments(args)
            return instance!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.activity_overtime, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        noData = view.findViewById(R.id.no_data)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // arguments!! throws if the fragment was not built through newInstance. overTime is only
        // dereferenced for positions 0 to 2.
        val overTime: OverTime? = arguments!!.getParcelable<OverTime>("overtime")
        val pos: Int = arguments!!.getInt("pos")
        val overtimes = ArrayList<OverTimeData>()
        // Position 0 keeps every entry, 1 keeps entries with isVerified == 1, and 2 keeps those
        // with 0. For flags [1, 0, 1] that gives 3, 2 and 1 rows. Any other position leaves the
        // list empty.
        when (pos) {
            0 -> overtimes.addAll(overTime!!.mainData)
            1 -> for (data in overTime!!.mainData) {
                if (data.isVerified == 1) {
                    overtimes.add(data)
                }
            }
            2 -> for (data in overTime!!.mainData) {
                if (data.isVerified == 0) {
                    overtimes.add(data)
                }
            }
            else -> {
            }
        }
        // With no rows, no layout manager or adapter is set, so only the empty message shows.
        if (overtimes.size == 0) {
            noData?.visibility = View.VISIBLE
        } else {
            noData?.visibility = View.GONE
            recyclerView!!.layoutManager = LinearLayoutManager(activity)
            recyclerView!!.itemAnimator = DefaultItemAnimator()
            // pos is passed on so the adapter gets the same tab index used for filtering.
            val adapter = OvertimeAdapter(activity!!, overtimes, pos)
            recyclerView!!.adapter = adapter
            adapter.setOnClickedListener(object : OvertimeAdapter.CellClick {
                override fun tripClick(data: OverTimeData) {
                    // Trip id and type are passed to the detail screen as strings.
                    OvertimeDetail.start(
                        activity!!,
                        data.tripId.toString(),
                        data.tripType.toString()
                    )
                }
            })
        }
    }
}
