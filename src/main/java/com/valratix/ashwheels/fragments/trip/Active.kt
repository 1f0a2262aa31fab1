/*
 * Shows the signed-in user's open trips in a swipe-to-refresh list that loads more as it scrolls,
 * inside a parent Trip fragment. When online, requestDataLoading asks for 15 trips at a time. The
 * response listener stores them in Realm, reloads every stored trip into tripList, keeps the
 * unfinished ones in activeList through updatePager, and hands an ordered or filtered copy to
 * populateList. populateList builds the adapter the first time and appends on later calls.
 * Offline, onResume reads Realm directly. The flags offset, isLoadMore, isSwipeRefresh and
 * isAdapterBind are shared by the load, refresh and response paths.
 */
package com.valratix.ashwheels.fragments.trip

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valratix.ashwheels.R
import com.valratix.ashwheels.TripDetails
import com.valratix.ashwheels.adapter.ActiveEndlessRecyclerViewAdapter
import com.valratix.ashwheels.adapter.ActiveTripAdapter
import com.valratix.ashwheels.fragments.BaseFragment
import com.valratix.ashwheels.fragments.Trip
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.model.ClientModel
import com.valratix.ashwheels.model.MessageEvent
import com.valratix.ashwheels.model.ServiceModel
import com.valratix.ashwheels.model.TripModel
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.DataPreference
import com.valratix.ashwheels.widgets.CustomRecyclerView

import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class Active: BaseFragment() {
    companion object {
        private var instance: Active? = null
        /**
         * Each call builds a fresh fragment and stores it in instance, replacing any earlier one.
         */
        fun newInstance(): Active {
            instance = Active()
            return instance!!
        }
    }
    var adapter: ActiveTripAdapter? = null
    /**
     * Holds the unfinished trips that updatePager takes from tripList; every sort and filter below
     * reads from this list.
     */
    val activeList = RealmList<TripModel>()
    /**
     * Holds every trip stored in Realm, in the Realm sort order set by fieldNames and sort.
     */
    val tripList = RealmList<TripModel>()
    /**
     * Realm sorts on tripId as a string, so descending order puts "9" before "10"; sortingByTripId
     * re-sorts by number.
     */
    val fieldNames = arrayOf("tripId")
    val sort = arrayOf(Sort.DESCENDING)
    var mNiceRecyclerView: CustomRecyclerView? = null
    var progressBar: RelativeLayout? = null
    /**
     * Set while a next-page request is in flight, so onLoadMore won't send a second one.
     */
    var isLoadMore: Boolean = false
    var isSwipeRefresh: Boolean = false
    /**
     * Set once an empty page arrives, so populateList stops turning endless loading back on; a
     * swipe refresh clears it.
     */
    private var isAdapterBind: Boolean = false
    var parent: Trip? = null
    /**
     * Start index of the next page: it grows by 15 for each load-more, and onResume, a refresh and
     * the alert's OK reset it to 0.
     */
    private var offset = 0
    var scrollPosition = 0
    /**
     * Size of the last non-empty page, passed to adapter.addList.
     */
    private var updatedSize=0
    /**
     * When true, results go through sortingList so the client and service filters apply; a
     * pull-to-refresh sets it false.
     */
    var sorting: Boolean = false
    var selectedService: ServiceModel? = null
    var selectedClient: ClientModel? = null
    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so onMessageEvent only runs while the
        // fragment is started.
        EventBus.getDefault().register(this)
    }
    override fun onStop() {
        super.onStop()
        mNiceRecyclerView?.recyclerView?.recycledViewPool?.clear()
        // A null adapter makes the next populateList build a new one.
        adapter=null
        EventBus.getDefault().unregister(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?) {
        // The message is force-unwrapped, so an event with a null message throws.
        event?.let { alertShowForNewTrips(it.message!!) }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_list, container,false)
        mNiceRecyclerView = CustomRecyclerView(view.findViewById<SwipeRefreshLayout>(R.id.swipe))
        progressBar = view.findViewById(R.id.progres_indicator)
        ViewCompat.setNestedScrollingEnabled(mNiceRecyclerView!!.customRecyclerView, false)
        return view
    }
    private fun requestDataLoading() {
        if (NetworkConnectivity.getInstance().isConnected()) {
            // The full-screen progress overlay is only for first loads; load-more and swipe
            // refresh skip it.
            if (!isLoadMore && !isSwipeRefresh)
                progressBar!!.visibility = View.VISIBLE
            if (isSwipeRefresh) {
                // A refresh starts again from the first page and clears isAdapterBind, so endless
                // loading can be enabled again.
                offset = 0
                isAdapterBind=false
            }
            val jsonClient = JSONClient(requireContext(), activeTripApiResponse, JSONClient.RequestType.GET)
            val user = DataPreference.getInstance(requireActivity().applicationContext).user
            // user!! throws if no user is stored. onResume checks for one, but the refresh
            // listener does not. With offset 30, this asks for status 0 trips 31 to 45.
            jsonClient.executeAsync("https://www.fleet.example/backend/trips/tripslist?id=" + user!!.id + "&status=0&limit=15&offset=$offset&api_type=new")
            Log.i("url","https://www.fleet.example/backend/trips/tripslist?id=" + DataPreference.getInstance(requireActivity().applicationContext).user!!.id + "&status=0&limit=15&offset=$offset&api_type=new")
        }
    }

    fun updatePager() {
        // Appends without clearing first, so callers clear activeList beforehand; any status other
        // than the six listed is kept, including null.
        for (item in tripList) {
            if (item.tripStatus !="Trip Completed" && item.tripStatus !="Declined" && item.tripStatus !="Cancelled" && item.tripStatus !="Standby Ended" &&
                    item.tripStatus !="Arrived Accommodation" && item.tripStatus != "Waiting & Cancelled")
                activeList.add(item)
        }
    }

    private fun insertTripIntoRealm(trip: RealmList<TripModel>) {
        val realm = Realm.getDefaultInstance()
        // copyToRealmOrUpdate upserts by primary key, so a trip fetched again replaces its stored
        // copy instead of duplicating it.
        realm.executeTransaction {
            realm.copyToRealmOrUpdate(trip)
        }
        realm.close()
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException unless the host is a Trip, then registers itself with that
        // parent.
        parent = parentFragment as Trip
        parent!!.active = this
        // An empty click listener consumes taps on the overlay so they don't reach the list
        // underneath.
        progressBar?.setOnClickListener {}
    }
    fun setClient(id: String, value: String) {
        selectedClient = ClientModel()
        selectedClient!!.clientName = value
        selectedClient?.clientId = id
    }
    fun setServices(id: String, value: String) {
        selectedService = ServiceModel()
        selectedService!!.setServiceName(value)
        // id.toInt() throws NumberFormatException for a non-numeric id.
        selectedService?.setServiceId(id.toInt())
    }
    fun clearFilter() {
        // With both filters null, sortingList falls back to sortingByTripId.
        selectedService = null
        selectedClient = null
    }
    override fun onPause() {
        super.onPause()
        if (adapter != null) {
            if (mNiceRecyclerView != null) {
                // The cast assumes the LinearLayoutManager that populateList installs.
                scrollPosition = (mNiceRecyclerView!!.customRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Scroll listeners are removed while paused and added again at the end of
                // onResume.
                adapter!!.clearOnScrollListeners(mNiceRecyclerView!!.customRecyclerView, mNiceRecyclerView!!.mySwipeRefreshLayout)
            }
        }
    }
    override fun onResume() {
        super.onResume()
        isSwipeRefresh=false
        // Online with a stored user: start from page one with a fresh adapter.
        if (NetworkConnectivity.getInstance().isConnected() && DataPreference.getInstance(requireActivity().applicationContext).user != null) {
                offset = 0
                adapter = null
                requestDataLoading()
        } else {
            activeList.clear()
            tripList.clear()
            // Offline: shows whatever earlier loads stored in Realm.
            val results = Realm.getDefaultInstance().where(TripModel::class.java).sort(fieldNames, sort).findAll()
            tripList.addAll(results)
            updatePager()
            val timer = Timer()
            // Waits 1000 ms, then runs on the UI thread; activity?. skips the update if the
            // fragment has left its activity by then.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    this@Active.activity?.runOnUiThread(java.lang.Runnable {
                        if (sorting) {
                            sortingList()
                        }else{
                            populateList(sortingByTripId())
                        }
                    })
                    // The one task has run; ending the timer ends its thread.
                    timer.cancel()
                }
            }, 1000)
        }
        // After the online branch the adapter is null, so this only re-attaches listeners when an
        // existing adapter survived, as after a pause without a stop.
        if (adapter != null && mNiceRecyclerView != null) {
            adapter!!.addOnScrollListener(mNiceRecyclerView!!.customRecyclerView, mNiceRecyclerView!!.mySwipeRefreshLayout)
        }
    }

   fun sortingList() {
        // Picks a filter from what is set; for example, only client "7" selected gives
        // sortingByIds("7", "").
        if(selectedClient != null && selectedService!= null) {
            populateList(sortingByIds(selectedClient!!.clientId,selectedService!!.getServiceId().toString()))
        }else if(selectedClient != null) {
            populateList(sortingByIds(selectedClient!!.clientId,""))
        }else if(selectedService != null) {
            populateList(sortingByIds("",selectedService!!.getServiceId().toString()))
       }else{
            populateList(sortingByTripId())
        }
    }
    //Sorting for client & Services
    private fun sortingByIds(clientID: String, serviceType:String): ArrayList<TripModel> {
        // Keeps activeList order. serviceType is compared with the service id as a string, and
        // passing two empty strings returns an empty list.
        val list = ArrayList<TripModel>()
        if(clientID.isNotEmpty() && serviceType.isNotEmpty()) {
            for (x in 0 until activeList.size) {
                if (activeList[x]?.serviceType == serviceType && activeList[x]?.clientId == clientID) {
                    list.add(activeList[x]!!)
                }
            }
        }else if (clientID.isNotEmpty()) {
            for (x in 0 until activeList.size) {
                if (activeList[x]?.clientId == clientID) {
                    list.add(activeList[x]!!)
                }
            }
        }else if(serviceType.isNotEmpty()){
            for (x in 0 until activeList.size) {
                if (activeList[x]?.serviceType == serviceType) {
                    list.add(activeList[x]!!)
                }
            }
        }
        return list
    }

    //Sorting trip-wise, trips with id "0" first
    fun sortingByTripId(): ArrayList<TripModel> {
        // toInt() throws on a non-numeric tripId. For example, ids "9","10","0" sort to 10,9,0,
        // then the loop moves "0" to the front: 0,10,9. Several "0" ids end up in reverse order
        // among themselves.
        val list = activeList.sortedByDescending { it.tripId.toInt() }
        val arrayTrip = ArrayList<TripModel>()
        for (x in list.indices) {
            if (list[x].tripId == "0") {
                arrayTrip.add(0, list[x])
            } else {
                arrayTrip.add(list[x])
            }
        }
        return arrayTrip
    }

    private val activeTripApiResponse: GetJSONListener = object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            try {
                // On a refresh the old adapter is dropped, so populateList rebuilds the list from
                // scratch.
                if (isSwipeRefresh) adapter=null
                progressBar!!.visibility = View.GONE
                isSwipeRefresh = false
                isLoadMore=false
                if (adapter != null)  {
                    adapter?.setLoaded()
                }
                Log.i("trips", "--->$jsonFromNet")
                val response = JSONObject(jsonFromNet)
                // When success is false, nothing changes beyond the progress and flag resets
                // above.
                if (response.optBoolean("success")) {
                    // optJSONArray returns null when "trips" is absent; the resulting
                    // NullPointerException is caught below.
                    val jsonArray = response.optJSONArray("trips")
                    // An empty page means no more data: endless loading is switched off, and
                    // isAdapterBind keeps populateList from switching it back on. An empty first
                    // page (a first load or a refresh) means no open trips, so the list is emptied.
                    if (jsonArray.length() == 0) {
                        adapter?.setLoaded()
                        adapter?.enableEndlessLoading(false)
                        isAdapterBind = true
                        if (offset == 0) {
                            activeList.clear()
                            populateList(sortingByTripId())
                        }
                    } else {
                        // The list is rebuilt from all of Realm, not from this page alone, so
                        // earlier pages and earlier sessions still show.
                        updatedSize=jsonArray.length()
                        activeList.clear()
                        tripList.clear()
                        val trips = RealmList<TripModel>()
                        for (i in 0 until jsonArray.length()) {
                            val trip = TripModel()
                            val jsonObject = jsonArray.optJSONObject(i)
                            trip.initWithJsonObject(jsonObject, false)
                            trips.add(trip)
                        }
                        insertTripIntoRealm(trips)
                        val results = Realm.getDefaultInstance().where(TripModel::class.java).sort(fieldNames, sort).findAll()
                        tripList.addAll(results)
                        updatePager()
                        if(sorting) {
                            sortingList()
                        }else{
                            populateList(sortingByTripId())
                        }
                    }
                }
            } catch (e: Exception) {
                // Any parse or UI error only hides the progress overlay and clears the flags.
                progressBar!!.visibility = View.GONE
                isSwipeRefresh = false
                isLoadMore=false
                e.printStackTrace()
            }
        }
        // On failure, whatever is already in activeList is shown again. A failed load-more gives
        // back its page, so the next one asks for the same page again.
        override fun onFailure(failure: String) {
            progressBar!!.visibility = View.GONE
            isSwipeRefresh = false
            // For example, if offset is 30 and that load fails, it drops back to 15, so the next
            // load-more asks for 30 again.
            if (isLoadMore) offset -= 15
            isLoadMore=false
            if(sorting) {
                sortingList()
            }else{
                populateList(sortingByTripId())
            }
        }
    }
    fun populateList(list:ArrayList<TripModel>) {
        // The refresh listener is bound again on every call. A refresh clears both filters and
        // sorting before reloading.
        mNiceRecyclerView?.mySwipeRefreshLayout?.setOnRefreshListener {
            isSwipeRefresh = true
            isLoadMore=false
            sorting = false
            selectedService = null
            selectedClient = null
            requestDataLoading()
        }
        isSwipeRefresh = false
        // The first call, or a call after the adapter was dropped, builds the adapter and layout
        // manager with this list.
        if (adapter == null) {
            mNiceRecyclerView!!.customRecyclerView.layoutManager = LinearLayoutManager(activity)
            adapter = ActiveTripAdapter(requireActivity(),
                    list, mNiceRecyclerView!!.customRecyclerView, mNiceRecyclerView!!.mySwipeRefreshLayout, object : ActiveEndlessRecyclerViewAdapter.OnLoadMoreListener {
                override fun onLoadMore() {
                    // The flag stops overlapping page requests; it is cleared when the response or
                    // failure arrives.
                    if(!isLoadMore) {
                        isLoadMore=true
                        isSwipeRefresh=false
                        Log.e("LoadMore", "loade more successful")
                        offset += 15
                        requestDataLoading()
                    }
                }
            })
            mNiceRecyclerView?.setAdapter(adapter!!)
            mNiceRecyclerView?.showRecyclerView(requireActivity())
            adapter?.setOnClickedListener(object : ActiveTripAdapter.CallBackTrip {
                override fun tripClick(trip: TripModel) {
                    // Opening the details screen waits 200 ms after the tap; a fragment left by then
                    // has no activity, and nothing opens.
                    Handler().postDelayed({ activity?.let { TripDetails.start(it, trip.tripId) } }, 200)
                }
            })
        } else {
            // Later calls append the list and pass the last page size.
            adapter!!.addList(list, updatedSize)
            mNiceRecyclerView?.topProgress(false)
        }
        // Endless loading stays off once an empty page has set isAdapterBind.
        if (!isAdapterBind) {
            adapter!!.enableEndlessLoading(true)

        }
        adapter!!.addOnScrollListener(mNiceRecyclerView!!.customRecyclerView, mNiceRecyclerView!!.mySwipeRefreshLayout)
    }

    /**
     * The dialog can't be cancelled; its OK button reloads from the first page when online with a
     * stored user.
     */
    fun alertShowForNewTrips(message:String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Alert")
        builder.setCancelable(false)
        builder.setMessage(message)
        builder.setPositiveButton("ok") { _, _ ->
            if (NetworkConnectivity.getInstance().isConnected() && DataPreference.getInstance(requireActivity().applicationContext).user != null) {
                offset = 0
                adapter = null
                requestDataLoading()
            }
        }
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }
}
