/*
 * Shows the user's finished trips in a paged, swipe-refreshable list inside the parent Trip
 * fragment. onResume either asks the trips endpoint for the first page of 15 or, when offline or
 * without a user, reads cached TripModel rows from Realm. Each successful page is saved to Realm,
 * the whole cache is read back and filtered to finished statuses in completedList, and the result
 * goes to populateList, which builds the adapter once and appends on later calls. The flags
 * offset, isLoadMore, isSwipeRefresh and isAdapterBind are shared by the network callbacks, the
 * load-more listener and the refresh listener. The client and service filters set from outside are
 * applied by sortingList.
 */
package com.valratix.ashwheels.fragments.trip

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valratix.ashwheels.R
import com.valratix.ashwheels.TripDetails
import com.valratix.ashwheels.adapter.CompleteTripAdapter
import com.valratix.ashwheels.adapter.EndlessRecyclerViewAdapter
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

class Completed : BaseFragment() {

    /**
     * Row index of the page to request. It grows by 15 on each load-more and returns to 0 on
     * resume or swipe refresh.
     */
    private var offset = 0
    var scrollPosition: Int = 0
    var mNiceRecyclerView: CustomRecyclerView? = null
    var adapter: CompleteTripAdapter? = null
    var progressBar: RelativeLayout?=null
    var selectedClient: ClientModel? = null
    var selectedService: ServiceModel? = null
    /**
     * Set to true once an empty page has arrived. While it is true, populateList does not turn
     * endless loading back on.
     */
    private var isAdapterBind: Boolean = false
    /**
     * True while a load-more request is in flight. onLoadMore ignores further calls until a
     * response resets it.
     */
    var isLoadMore: Boolean = false
    var sorting: Boolean = false
    /**
     * Count of trips in the last non-empty page, passed to the adapter's addList.
     */
    private var updatedSize: Int = 0
    /**
     * Every cached TripModel in Realm, read in tripId-descending order. completedList keeps only
     * the trips with finished statuses, filled by updatePager.
     */
    val tripList = RealmList<TripModel>()
    val completedList = RealmList<TripModel>()
    var apply: Boolean = true
    var parent: Trip? = null
    var isSwipeRefresh : Boolean = false

    /**
     * Dropping the adapter makes the next populateList build a fresh one. EventBus delivery runs
     * only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        mNiceRecyclerView?.recyclerView?.recycledViewPool?.clear()
        adapter = null
        EventBus.getDefault().register(this)

    }

    override fun onStop() {
        super.onStop()
        mNiceRecyclerView?.recyclerView?.recycledViewPool?.clear()
        adapter = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * A MessageEvent posted on the EventBus is shown as an error message on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?) {
        if (event != null) {
            showErrorMessage(event.message!!)
        }
    }

    companion object {
        private var instance : Completed? = null
        /**
         * Each call creates a new fragment and keeps it in instance, replacing the previous one.
         */
        fun newInstance(): Completed {
            instance = Completed()
            return instance!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_list,container,false)
        val swipe = rootView.findViewById<SwipeRefreshLayout>(R.id.swipe)
        progressBar = rootView.findViewById(R.id.progres_indicator)
        mNiceRecyclerView = CustomRecyclerView(swipe)
        ViewCompat.setNestedScrollingEnabled(mNiceRecyclerView!!.customRecyclerView, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The parent must be a Trip fragment, or the cast throws. The empty click listener makes
        // the progress overlay take taps, so the list beneath cannot be touched while it shows.
        parent = parentFragment as Trip
        parent!!.completed = this
        progressBar?.setOnClickListener {  }
    }

    private val completeTripApiResponse = object : GetJSONListener{
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            try {
                // A refresh discards the adapter, so the list is rebuilt from the first page
                // instead of appended to.
                if (isSwipeRefresh) {
                    adapter = null
                }
                progressBar!!.visibility = View.GONE
                isSwipeRefresh = false
                isLoadMore = false
                if(adapter != null) {
                    adapter!!.setLoaded()
                }
                Log.i("trips", "--->$jsonFromNet")
                val responseObject = JSONObject(jsonFromNet)
                // A response without success set to true leaves the list as it is. A missing trips
                // array makes length() throw, which lands in the catch block.
                if (responseObject.optBoolean("success")) {
                    val tripArray = responseObject.optJSONArray("trips")

                    // An empty page means there are no more trips. Endless loading is switched
                    // off, and isAdapterBind stays true so populateList will not switch it back on
                    // until a swipe refresh resets it. An empty first page (a first load or a
                    // refresh) means no finished trips, so the list is emptied.
                    if (tripArray.length() == 0) {
                        adapter?.setLoaded()
                        adapter?.enableEndlessLoading(false)
                        isAdapterBind = true
                        if (offset == 0) {
                            completedList.clear()
                            populateList(sortingByTripId())
                        }
                    } else {
                        // For example, a full page of 15 trips sets updatedSize to 15.
                        this@Completed.updatedSize = tripArray.length()
                        completedList.clear()
                        tripList.clear()
                        val trips = RealmList<TripModel>()
                        (0 until tripArray.length()).mapTo(trips){
                            val trip = TripModel()
                            trip.initWithJsonObject(tripArray.optJSONObject(it), false)
                            trip
                        }

                        val realm = Realm.getDefaultInstance()
                        realm.beginTransaction()
                        val finishedTrips = realm.where(TripModel::class.java)
                                .`in`("tripStatus", arrayOf("Trip Completed", "Trip Completed", "Cancelled","Standby Ended", "Arrived Accommodation","Waiting & Cancelled")).findAll()
                        // The first page replaces the cached finished trips
                        if (offset == 0) {
                            finishedTrips.deleteAllFromRealm()
                        }

                        realm.commitTransaction()
                        realm.close()
                        // copyToRealmOrUpdate overwrites a cached trip with the same primary key
                        // instead of adding a second copy.
                        insertTripIntoRealm(trips)
                        // The whole cache is read back, so the two lists hold every page loaded so
                        // far. After a second page of 15, completedList can hold 30 trips.
                        val results = Realm.getDefaultInstance().where(TripModel::class.java)
                                .sort(fieldNames, sort).findAll()
                        tripList.addAll(results)
                        updatePager()
                        if (sorting) {
                            sortingList()
                        } else {
                            populateList(sortingByTripId())
                        }
                    }
                }
            }catch (e: Exception){
                // Clearing the flags lets the next refresh or load-more start, but the list is not
                // redrawn.
                progressBar!!.visibility = View.GONE
                isSwipeRefresh = false
                isLoadMore = false

                e.printStackTrace()
            }

        }
        // On failure, whatever completedList already holds is shown again with the current filter.
        // A failed load-more gives back its page, so the next one asks for the same page again.
        override fun onFailure(failure: String) {
            progressBar!!.visibility = View.GONE
            isSwipeRefresh = false
            if (isLoadMore) offset -= 15
            isLoadMore = false
            if (sorting) {
                sortingList()
            } else {
                populateList(sortingByTripId())
            }
        }
    }

    /**
     * Stores a client filter holding only a name and an id. It takes effect at the next
     * sortingList call.
     */
    fun setMonthlyContract(id: String, value: String) {
        selectedClient = ClientModel()
        selectedClient!!.clientName = value
        selectedClient?.clientId = id
    }

    /**
     * The id must parse as an Int, or toInt throws NumberFormatException.
     */
    fun setServices(id: String, value: String) {
        selectedService = ServiceModel()
        selectedService!!.setServiceName(value)
        selectedService?.setServiceId(id.toInt())
    }

    /**
     * Only clears the filters; the list keeps its rows until it is populated again.
     */
    fun clearFilter() {
        selectedService = null
        selectedClient = null
    }

    override fun onPause() {
        super.onPause()
        if (adapter != null && mNiceRecyclerView != null) {
            // Saves the first visible row and detaches the adapter's scroll listeners. The cast
            // holds because populateList installs a LinearLayoutManager.
            scrollPosition = (this.mNiceRecyclerView?.customRecyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            adapter?.clearOnScrollListeners(this.mNiceRecyclerView?.customRecyclerView!!, this.mNiceRecyclerView?.mySwipeRefreshLayout as SwipeRefreshLayout)
        }

    }


    /**
     * Does nothing when offline. The full-screen spinner shows only for a plain load, not for a
     * refresh or a load-more.
     */
    private fun requestDataLoading() {
        if (NetworkConnectivity.getInstance().isConnected) {
            if(!isLoadMore && !isSwipeRefresh){
                progressBar!!.visibility = View.VISIBLE
            }
            if(isSwipeRefresh){
                // A refresh starts again from the first page and allows endless loading again.
                offset=0
                isAdapterBind = false
            }
            // limit=15 matches the step that onLoadMore and onFailure apply to offset.
            JSONClient(requireContext(),completeTripApiResponse,JSONClient.RequestType.GET).executeAsync("https://www.api.example/backend/trips/tripslist?id=${DataPreference.getInstance(requireActivity().applicationContext).user!!.id}&status=1&limit=15&offset=$offset&api_type=new")
            Log.i("url","https://www.api.example/backend/trips/tripslist?id=${DataPreference.getInstance(requireActivity().applicationContext).user!!.id}&status=1&limit=15&offset=$offset&api_type=new")
        }
    }


    /**
     * mapTo appends without clearing, so each caller clears completedList first.
     */
    fun updatePager() {
        tripList
                .asSequence()
                .filter { it.tripStatus == "Trip Completed" || it.tripStatus == "Cancelled"  || it.tripStatus == "Standby Ended" || it.tripStatus == "Arrived Accommodation" || it.tripStatus == "Waiting & Cancelled"}
                .mapTo(completedList) { it }
    }

    /**
     * Realm reads the cache in this order. sortingByTripId then sorts numerically before the list
     * is shown.
     */
    val fieldNames = arrayOf("tripId")
    val sort = arrayOf(Sort.DESCENDING)
    /**
     * When online with a user, the lists and paging are reset and the first page is fetched.
     * Otherwise the Realm cache is shown after one second, posted to the UI thread, and skipped if
     * the fragment has no activity by then; the timer ends once it has run.
     */
    override fun onResume() {
        super.onResume()
        isSwipeRefresh = false
        // The online path needs a stored user, because the request URL is built from the user's
        // id.
        if (NetworkConnectivity.getInstance().isConnected && DataPreference.getInstance(requireActivity().applicationContext).user != null) {
            completedList.clear()
            tripList.clear()
            offset = 0
            adapter = null
            requestDataLoading()
        } else {
            completedList.clear()
            tripList.clear()
            val results = Realm.getDefaultInstance().where(TripModel::class.java)
                    .sort(fieldNames, sort).findAll()
            tripList.addAll(results)
            updatePager()
            val timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread {
                        if (sorting) {
                            sortingList()
                        } else {
                            populateList(sortingByTripId())
                        }
                    }
                    // The one task has run; ending the timer ends its thread.
                    timer.cancel()
                }
            }
            timer.schedule(task, 1000)
        }

        // Reattaches the scroll listeners that onPause removed, but only when an adapter still
        // exists.
        if (adapter != null && mNiceRecyclerView != null) {
            adapter!!.addOnScrollListener(mNiceRecyclerView!!.customRecyclerView!!, mNiceRecyclerView!!.mySwipeRefreshLayout)
        }
    }

    /**
     * Picks the filter from whichever selections are set. For example, a client alone calls
     * sortingByIds(clientId, "") and keeps that client's trips.
     */
    fun sortingList() {
        when {
            selectedClient != null && selectedService != null -> populateList(sortingByIds(selectedClient!!.clientId!!, selectedService?.getServiceId().toString()))
            selectedClient != null -> populateList(sortingByIds(selectedClient!!.clientId!!, ""))
            selectedService != null -> populateList(sortingByIds("", selectedService?.getServiceId().toString()))
            else -> populateList(sortingByTripId())
        }
    }

    /**
     * The service id is compared as a string with serviceType. Kept trips stay in completedList
     * order. If both ids are empty, the result is an empty list.
     */
    private fun sortingByIds(clientId: String, serviceId: String): ArrayList<TripModel> {
        val tripFilterList = ArrayList<TripModel>()
        if (clientId.isNotEmpty() && serviceId.isNotEmpty()) {
            for (i in 0 until completedList.size) {
                if (completedList[i]?.serviceType == serviceId && completedList[i]?.clientId == clientId)
                    tripFilterList.add(completedList[i]!!)
            }
        } else if (clientId.isNotEmpty()) {
            for (i in 0 until completedList.size) {
                if (completedList[i]?.clientId == clientId)
                    tripFilterList.add(completedList[i]!!)
            }
        } else if (serviceId.isNotEmpty()) {
            for (i in 0 until completedList.size) {
                if (completedList[i]?.serviceType == serviceId)
                    tripFilterList.add(completedList[i]!!)
            }
        }
        return tripFilterList
    }

    /**
     * Sorts numerically by tripId, from highest to lowest, then moves trips with tripId "0" to the
     * front. For example, ids 12, 0, 7 sort to 12, 7, 0 and come out as 0, 12, 7. A non-numeric
     * tripId makes toInt throw.
     */
    fun sortingByTripId(): ArrayList<TripModel>{
        val sortedList = completedList.sortedByDescending {
            it.tripId.toInt()
        }
        val tripList = ArrayList<TripModel>()
        for (i in 0 until sortedList.size) {
            if ((sortedList[i].tripId == "0"))
                tripList.add(0, sortedList[i])
            else
                tripList.add(sortedList[i])
        }
        return tripList
    }

    /**
     * Opens its own Realm instance and closes it after the transaction commits.
     */
    private fun insertTripIntoRealm(trip: RealmList<TripModel>) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.copyToRealmOrUpdate(trip)
        }
        realm.close()
    }



    fun populateList(list : ArrayList<TripModel>) {
        // A swipe refresh clears both filters and sorting, then requests the first page again.
        mNiceRecyclerView?.mySwipeRefreshLayout?.setOnRefreshListener {
            isSwipeRefresh = true
            isLoadMore = false
            sorting = false
            selectedService = null
            selectedClient = null
            requestDataLoading()
        }
        isSwipeRefresh = false
        if (adapter == null) {
            // On the first call the list is the adapter's initial data. Later calls hand it to
            // addList together with updatedSize.
            mNiceRecyclerView!!.customRecyclerView!!.layoutManager = LinearLayoutManager(activity)
            adapter = CompleteTripAdapter(requireActivity(), list, mNiceRecyclerView!!.customRecyclerView!!, mNiceRecyclerView!!.mySwipeRefreshLayout, object : EndlessRecyclerViewAdapter.OnLoadMoreListener {
                override fun onLoadMore() {
                    if(!isLoadMore){
                        this@Completed.isLoadMore = true
                        isSwipeRefresh = false
                        Log.e("LoadMore", "loade more successful")
                        // Moves to the next page before requesting it; offset 0 becomes 15, which
                        // asks for rows 15 to 29.
                        offset += 15
                        requestDataLoading()
                    }

                }
            })
            mNiceRecyclerView?.setAdapter(adapter!!)
            mNiceRecyclerView?.showRecyclerView(requireActivity())
            adapter?.setOnClickedListener(object : CompleteTripAdapter.CallBackTrip {
                override fun tripClick(trip: TripModel) {
                    // A fragment left within the 200 ms has no activity, and nothing opens.
                    Handler().postDelayed({
                        activity?.let { TripDetails.start(it, trip.tripId!!) }
                    }, 200)
                }
            })
        } else {
            adapter!!.addList(list, updatedSize)
        }
        // Endless loading stays off after an empty page until a refresh clears isAdapterBind.
        if (!isAdapterBind) adapter!!.enableEndlessLoading(true)
        adapter!!.addOnScrollListener(mNiceRecyclerView?.customRecyclerView!!, mNiceRecyclerView?.mySwipeRefreshLayout as SwipeRefreshLayout)

    }
}
