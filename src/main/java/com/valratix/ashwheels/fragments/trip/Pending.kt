/*
 * Lists the trips whose status is "Pending", copied from the tripList of the enclosing Trip
 * fragment rather than loaded here. onCreateView wraps the swipe layout in a CustomRecyclerView.
 * onActivityCreated either rebuilds the list from entries it already holds or shows a middle
 * progress indicator until populateList runs. populateList filters the parent's trips, creates the
 * ActiveTripAdapter, attaches its scroll listeners and wires clicks to TripDetails. onPause
 * records the first visible row and removes those scroll listeners again.
 */
package com.valratix.ashwheels.fragments.trip

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valratix.ashwheels.R
import com.valratix.ashwheels.TripDetails
import com.valratix.ashwheels.adapter.ActiveTripAdapter
import com.valratix.ashwheels.fragments.Trip
import com.valratix.ashwheels.model.TripModel
import com.valratix.ashwheels.widgets.CustomRecyclerView
import io.realm.RealmList

class Pending : Fragment() {
    private var mNiceRecyclerView: CustomRecyclerView? = null

    private var adapter: ActiveTripAdapter? = null
    var parent: Trip? = null
    /**
     * A RealmList built with the no-argument constructor is unmanaged, so it acts as a plain
     * in-memory list. It is a field, so it outlives view recreation.
     */
    private val pendingList = RealmList<TripModel>()
    /**
     * Set in onPause to the index of the first visible row.
     */
    var scrollPosition = 0

    companion object {
        private var instance: Pending? = null

        fun newInstance(): Pending {
            instance = Pending()
            return instance!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_list, container, false)
        mNiceRecyclerView = CustomRecyclerView(view.findViewById<SwipeRefreshLayout>(R.id.swipe))
        // Turns off nested scrolling on the inner RecyclerView.
        ViewCompat.setNestedScrollingEnabled(mNiceRecyclerView!!.customRecyclerView, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the parent fragment is null or is not a Trip, so this fragment must
        // be hosted inside Trip.
        parent = parentFragment as Trip
        // On first creation the list is empty, so only the spinner shows. If a later view
        // recreation finds retained entries, they are refiltered and shown at once.
        if (pendingList.size > 0) {
            populateList()
        } else {
            mNiceRecyclerView!!.showMiddleProgress()
        }
    }

    override fun onPause() {
        super.onPause()
        if (adapter != null && mNiceRecyclerView != null) {
            val lm = mNiceRecyclerView!!.customRecyclerView.getLayoutManager()
            // Casting to LinearLayoutManager holds because populateList, the only place that
            // creates the adapter, also sets that manager.
            scrollPosition = (lm as LinearLayoutManager).findFirstVisibleItemPosition()
            // Undoes the addOnScrollListener call made in populateList, so listeners do not pile
            // up across pause and repopulation.
            adapter!!.clearOnScrollListeners(
                mNiceRecyclerView!!.customRecyclerView,
                mNiceRecyclerView!!.mySwipeRefreshLayout
            )
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun populateList() {
        // Clearing first stops repeated calls from duplicating trips. The status test is an exact,
        // case-sensitive match on "Pending".
        pendingList.clear()
        for (model in parent!!.tripList) {
            if (model.tripStatus == "Pending") {
                pendingList.add(model)
            }
        }
        // Pull-to-refresh does nothing on this tab
        mNiceRecyclerView?.mySwipeRefreshLayout
            ?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { })
        mNiceRecyclerView!!.customRecyclerView
            .setLayoutManager(LinearLayoutManager(requireContext()))
        adapter = ActiveTripAdapter(
            requireActivity(),
            pendingList,
            mNiceRecyclerView!!.customRecyclerView,
            mNiceRecyclerView!!.mySwipeRefreshLayout,
            null
        )
        // The listeners added here are removed in onPause.
        adapter!!.addOnScrollListener(
            mNiceRecyclerView!!.customRecyclerView,
            mNiceRecyclerView!!.mySwipeRefreshLayout
        )
        if (mNiceRecyclerView != null) {
            mNiceRecyclerView!!.setAdapter(adapter!!)
        }
        if (mNiceRecyclerView != null) {
            mNiceRecyclerView!!.showRecyclerView(requireActivity())
        }
        if (adapter != null) {
            adapter!!.setOnClickedListener(object : ActiveTripAdapter.CallBackTrip {
                override fun tripClick(trip: TripModel) {
                    // The no-argument Handler posts to the current thread's looper. The detail
                    // screen opens 200 ms after the tap.
                    Handler().postDelayed(Runnable {
                        TripDetails.start(
                            activity!!,
                            trip.tripId
                        )
                    }, 200)
                }
            })
        }
    }
}
