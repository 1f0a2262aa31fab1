/*
 * Shows a paged list of contract trips fetched from the backend, caches them in Realm, and lets
 * the user filter them by client contract and by service type. onResume either asks for the first
 * page over the network or, when offline, loads every cached Realm row and renders it after a one
 * second delay. The JSON listener stores each page in Realm and reloads the whole cache into
 * contractTripList. It then rebuilds the view through sortingList or sortingByTripId and hands the
 * result to populateList, which builds the adapter once and feeds it later lists. The filter
 * dialog, the SortCallBack and the apply flag share selectedClient and selectedService, so the
 * choice made in a picker survives the trip through AutoComplete and back.
 */
package com.valratix.ashwheels.fragments

import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valratix.ashwheels.AddContractTrip
import com.valratix.ashwheels.AutoComplete
import com.valratix.ashwheels.ContractTripDetails
import com.valratix.ashwheels.MainActivity
import com.valratix.ashwheels.R
import com.valratix.ashwheels.adapter.ContractTripAdapter
import com.valratix.ashwheels.adapter.EndlessRecyclerViewAdapter
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.model.ContractTripModel
import com.valratix.ashwheels.model.MonthlyContract
import com.valratix.ashwheels.model.ServiceModel
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.DataPreference
import com.valratix.ashwheels.widgets.CustomRecyclerView

import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

class ContractTrip : Fragment() {
    var parent: MainActivity? = null
    var progressBar: RelativeLayout? = null
    var mNiceRecyclerView: CustomRecyclerView? = null
    var scrollPosition = 0
    private var adapter: ContractTripAdapter? = null
    lateinit var searchItem: MenuItem
    private var isAdapterInitialized = false
    var addNew: TextView? = null
    lateinit var selectedServiceType: TextView
    lateinit var selectedClientName: TextView
    /**
     * Start of the page sent to the server; 0 means the first page, and each load-more adds 15 to
     * match limit=15 in the request.
     */
    private var offset = 0
    /**
     * Both flags are cleared on every response or failure; isLoadMore stops onLoadMore from firing
     * a second request while one is pending.
     */
    var isLoadMore = false
    var isSwipeRefresh = false
    /**
     * Holds every cached trip after a load and is the source all filtering and ordering reads
     * from.
     */
    var contractTripList = RealmList<ContractTripModel>()
    var finalContractTripList = ArrayList<ContractTripModel>()
    /**
     * Size of the last non-empty page, passed to adapter.addList when the adapter already exists.
     */
    private var updatedSize = 0
    /**
     * Set when the server returns an empty page, so populateList stops re-enabling endless
     * loading; a swipe refresh clears it.
     */
    private var isAdapterBind = false
    /**
     * Null for either filter means "All".
     */
    var selectedService: ServiceModel? = null
    var selectedClient: MonthlyContract? = null
    /**
     * True except while an AutoComplete picker opened from the filter dialog is in front.
     */
    var apply = true
    /**
     * Set once a picker returns a value and cleared only by swipe refresh; it makes list rebuilds
     * go through sortingList instead of the default order.
     */
    var sorting = false
    lateinit var sortCallBack: MainActivity.SortCallBack
    /**
     * Recomputed by updatePreviousTrip right before each tap on the add button is handled.
     */
    var isEnabled = false

    companion object {
        private var instance: ContractTrip? = null
        /**
         * Creates a new fragment and remembers it as the latest instance.
         */
        fun newInstance(): ContractTrip {
            instance = ContractTrip()
            return instance!!
        }
    }

    /**
     * Sets up the toolbar search, which takes digits only because trips are searched by their
     * numeric ID.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.toolbar_menu, menu)
        searchItem = menu.findItem(R.id.action_search)
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView: SearchView?
        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView
            searchView.inputType = InputType.TYPE_CLASS_NUMBER
            searchView.queryHint = "Search contract trip by ID"
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning false leaves SearchView's default submit handling in place after
                    // the action view collapses.
                    searchItem.collapseActionView()
                    return false
                }

                // With a filter active, clearing the text keeps the current adapter and gives it
                // the filtered list. Without one, the adapter is dropped so populateList builds a
                // fresh one over the fully ordered list.
                override fun onQueryTextChange(query: String): Boolean {
                    if (query.isNotEmpty()) {
                        adapter?.filter?.filter(query)
                    } else {
                        if (sorting) {
                            sortingList()
                        } else {
                            adapter = null
                            populateList(sortingByTripId())
                        }
                    }
                    return false
                }
            })
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only action_sort is handled here; it opens the filter dialog and reports the item as
     * consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_sort) {
            val dialog = Dialog(requireActivity(), R.style.dialog_style_simple)
            dialog.setContentView(R.layout.dialog_filter)
            // MainActivity keeps one SortCallBack: the tab whose filter dialog opens takes it.
            parent!!.setOnSortListener(sortCallBack)
            dialog.show()
            // The dialog can then be closed only through its apply or cancel buttons.
            dialog.setCancelable(false)
            val serviceTypeLayout = dialog.findViewById<LinearLayout>(R.id.service_type_ll)
            val clientNameLayout = dialog.findViewById<LinearLayout>(R.id.client_name_ll)
            selectedServiceType = dialog.findViewById<TextView>(R.id.service_type)
            selectedClientName = dialog.findViewById<TextView>(R.id.client_name)

            // The labels show the current selections, or "All" when nothing is selected.
            if (selectedClient != null) {
                selectedClientName.text = selectedClient!!.clientName
            } else {
                selectedClientName.text = "All"
            }
            if (selectedService != null) {
                selectedServiceType.text = selectedService!!.getServiceName()
            } else {
                selectedServiceType.text = "All"
            }
            // apply is set to false before AutoComplete opens, so onResume does not reload when it
            // returns. The choice comes back through the SortCallBack set when this dialog opened.
            serviceTypeLayout!!.setOnClickListener {
                apply = false
                AutoComplete.start(requireActivity(), getString(R.string.service))
            }
            clientNameLayout!!.setOnClickListener {
                apply = false
                AutoComplete.start(requireActivity(), getString(R.string.monthly_contract))
            }

            val applyButton = dialog.findViewById<TextView>(R.id.apply)
            val cancel = dialog.findViewById<TextView>(R.id.cancel)
            val reset = dialog.findViewById<TextView>(R.id.reset)

            // Apply waits 200 ms and restores apply, so the next onResume reloads again. It then
            // rebuilds the list from the current selections.
            applyButton.setOnClickListener {
                Handler().postDelayed({
                    this.apply = true
                    sortingList()
                    dialog.dismiss()
                }, 200)
            }
            // Cancel rebuilds nothing, but selections already returned by a picker stay in
            // selectedClient and selectedService and take effect at the next sortingList call.
            cancel.setOnClickListener {
                this.apply = true
                dialog.dismiss()
            }
            // Reset leaves the dialog open and sorting set. With both selections null, sortingList
            // falls back to sortingByTripId when Apply is pressed.
            reset.setOnClickListener {
                selectedClientName.text = "All"
                selectedServiceType.text = "All"
                selectedService = null
                selectedClient = null
            }
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.contract_trip_list, container, false)
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipe)
        addNew = view.findViewById(R.id.add_new)
        progressBar = view.findViewById(R.id.progres_indicator)
        // CustomRecyclerView wraps the swipe layout and supplies the recycler, the swipe layout
        // and the adapter binding used by populateList.
        mNiceRecyclerView = CustomRecyclerView(swipe)
        ViewCompat.setNestedScrollingEnabled(mNiceRecyclerView!!.customRecyclerView, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        // The host must be MainActivity, since the filter dialog registers its SortCallBack there.
        parent = activity as MainActivity
        // updatePreviousTrip runs first, so the add screen opens only when no trip in the current
        // list is still running; otherwise a warning is shown.
        addNew?.setOnClickListener {
            updatePreviousTrip()
            if (isEnabled) AddContractTrip.start(requireActivity()) else checkPreviousTrip()
        }

        // Swallows clicks so they don't reach the views under the progress overlay
        progressBar?.setOnClickListener {

        }

        // A picker's result only stores the selection and updates the open dialog's label. The
        // list is rebuilt when Apply is pressed. A non-numeric service id makes toInt throw
        // NumberFormatException.
        sortCallBack = object : MainActivity.SortCallBack {
            override fun onSorting(id: String, value: String, filter: String) {
                sorting = true
                if (filter.equals(getString(R.string.monthly_contract), ignoreCase = true)) {
                    selectedClient = MonthlyContract()
                    selectedClient?.clientName = value
                    selectedClient?.contractId = id
                    selectedClientName.text = value
                } else if (filter.equals(getString(R.string.service), ignoreCase = true)) {
                    selectedService = ServiceModel()
                    selectedService?.setServiceName(value)
                    selectedService?.setServiceId(id.toInt())
                    selectedServiceType.text = value
                }
            }
        }
    }

    /**
     * An empty string tells sortingByIds to ignore that field. For example, a client with
     * contractId "12" and no service gives sortingByIds("12", ""), which keeps the trips whose
     * monthlyContactId is "12".
     */
    private fun sortingList() {
        if (selectedClient != null && selectedService != null) {
            populateList(sortingByIds(selectedClient!!.contractId, selectedService!!.getServiceId().toString()))
        } else if (selectedClient != null) {
            populateList(sortingByIds(selectedClient!!.contractId, ""))
        } else if (selectedService != null) {
            populateList(sortingByIds("", selectedService!!.getServiceId().toString()))
        } else {
            populateList(sortingByTripId())
        }
    }

    /**
     * Filters contractTripList and keeps its order. If both ids are empty the result is an empty
     * list, but sortingList never calls it that way.
     */
    private fun sortingByIds(monthlyContractId: String, serviceId: String): ArrayList<ContractTripModel> {
        val list = ArrayList<ContractTripModel>()
        if (monthlyContractId.isNotEmpty() && serviceId.isNotEmpty()) {
            for (index in 0 until contractTripList.size) {
                if (contractTripList[index]?.serviceType == serviceId && contractTripList[index]?.monthlyContactId == monthlyContractId) {
                    list.add(contractTripList[index]!!)
                }
            }
        } else if (monthlyContractId.isNotEmpty()) {
            for (index in 0 until contractTripList.size) {
                if (contractTripList[index]?.monthlyContactId == monthlyContractId) {
                    list.add(contractTripList[index]!!)
                }
            }
        } else if (serviceId.isNotEmpty()) {
            for (index in 0 until contractTripList.size) {
                if (contractTripList[index]?.serviceType == serviceId) {
                    list.add(contractTripList[index]!!)
                }
            }
        }
        return list
    }

    private fun sortingByTripId(): ArrayList<ContractTripModel> {
        // A non-numeric contactTripId makes toInt throw NumberFormatException here.
        val list = contractTripList.sortedByDescending { it.contactTripId.toInt() }
        // Trips with id "0" are moved to the front, and inserting each one at index 0 reverses
        // their order. Ids 5, 0a, 3, 0b sort to 5, 3, 0a, 0b and come out as 0b, 0a, 5, 3.
        val offlineFirst = ArrayList<ContractTripModel>()
        for (i in list.indices) {
            if (list[i].contactTripId == "0") {
                offlineFirst.add(0, list[i])
            } else {
                offlineFirst.add(list[i])
            }
        }
        return offlineFirst
    }

    private val contractTripApiResponse = object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            try {
                // A swipe refresh drops the adapter so populateList creates a new one instead of
                // appending.
                if (isSwipeRefresh) {
                    adapter = null
                }
                progressBar!!.visibility = View.GONE
                isSwipeRefresh = false
                isLoadMore = false
                if (adapter != null) {
                    adapter!!.setLoaded()
                }
                Log.i("contractTrip", "--->$jsonFromNet")
                val response = JSONObject(jsonFromNet)
                // If "data" is missing, optJSONArray gives null, and the call to length() throws
                // into the catch below.
                val trips = response.optJSONArray("data")
                val list = RealmList<ContractTripModel>()
                // An empty page stops endless loading for good and leaves the shown list
                // untouched, since nothing is repopulated.
                if (trips.length() == 0) {
                    if (adapter != null) {
                        adapter!!.setLoaded()
                    }
                    if (adapter != null) {
                        adapter!!.enableEndlessLoading(false)
                    }
                    isAdapterBind = true
                } else {
                    updatedSize = trips.length()
                    contractTripList.clear()
                    for (index in 0 until trips.length()) {
                        val trip = ContractTripModel()
                        val v = trips.optJSONObject(index)
                        trip.initWithJsonObject(v)
                        list.add(trip)
                    }
                    // On the first page, every cached trip with a server id is deleted so the
                    // cache mirrors the server. Trips with id "0" survive. For later pages the
                    // transaction changes nothing.
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    val filterList = realm.where(ContractTripModel::class.java).notEqualTo("contactTripId", "0").findAll()
                    if (offset == 0) {
                        filterList.deleteAllFromRealm()
                    }
                    realm.commitTransaction()
                    realm.close()
                    insertTripIntoRealm(list)
                    // The whole cache is read back newest first, so contractTripList holds every
                    // page loaded so far plus the trips with id "0", not just this page.
                    val cachedTrips = Realm.getDefaultInstance().where(ContractTripModel::class.java).sort(arrayOf("createdAt"), arrayOf(Sort.DESCENDING)).findAll()
                    contractTripList.addAll(cachedTrips)
                    if (sorting) {
                        sortingList()
                    } else {
                        populateList(sortingByTripId())
                    }
                }
            } catch (e: Exception) {
                // Any parse, Realm or sort error ends up here: the overlay and flags are reset,
                // but the list is not rebuilt.
                progressBar!!.visibility = View.GONE
                isSwipeRefresh = false
                isLoadMore = false
                e.printStackTrace()
            }
        }

        // On failure the list is rebuilt from whatever contractTripList already holds.
        override fun onFailure(failure: String) {
            progressBar!!.visibility = View.GONE
            isSwipeRefresh = false
            isLoadMore = false
            if (sorting) {
                sortingList()
            } else {
                populateList(sortingByTripId())
            }
        }
    }

    /**
     * Records the first visible row and detaches the scroll listeners; populateList attaches them
     * again.
     */
    override fun onPause() {
        super.onPause()
        if (adapter != null && mNiceRecyclerView != null) {
            val layoutManager = mNiceRecyclerView!!.customRecyclerView.layoutManager as LinearLayoutManager
            scrollPosition = layoutManager.findFirstVisibleItemPosition()
            adapter!!.clearOnScrollListeners(mNiceRecyclerView!!.customRecyclerView, mNiceRecyclerView!!.mySwipeRefreshLayout)
        }
    }

    /**
     * Online with a stored user, the list restarts from the first page with a new adapter.
     * Otherwise the whole Realm cache is loaded and shown after one second.
     */
    override fun onResume() {
        super.onResume()
        if (apply) {
            isSwipeRefresh = false
            if (NetworkConnectivity.getInstance().isConnected()) {
                if (DataPreference.getInstance(requireActivity().applicationContext).getUser() != null) {
                    offset = 0
                    adapter = null
                    requestDataLoading()
                    return
                }
            }
            contractTripList.clear()
            val filterList = Realm.getDefaultInstance().where(ContractTripModel::class.java).findAll()
            contractTripList.addAll(filterList)
            // The Timer runs off the main thread, so the list is rebuilt through runOnUiThread. If
            // the fragment has been detached by then, activity is null and nothing happens. This is
            // the timer's only task, so its thread ends with it.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    activity?.runOnUiThread {
                        if (sorting) {
                            sortingList()
                        } else {
                            populateList(sortingByTripId())
                        }
                    }
                }
            }, 1000)
        }
    }

    override fun onStart() {
        super.onStart()
        // Clearing the recycled view pool and notifying the adapter makes every row bind again
        // when the fragment returns.
        if (mNiceRecyclerView?.recyclerView != null) mNiceRecyclerView?.recyclerView?.recycledViewPool?.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Does nothing offline. The overlay only covers a first load, because swipe refresh and
     * load-more have their own indicators.
     */
    private fun requestDataLoading() {
        if (NetworkConnectivity.getInstance().isConnected()) {
            if (!isLoadMore && !isSwipeRefresh) {
                progressBar!!.visibility = View.VISIBLE
            }
            if (isSwipeRefresh) {
                // A swipe refresh restarts from the first page and allows endless loading again.
                offset = 0
                isAdapterBind = false
            }
            // man_power is true only when the user's serviceType is "2". The call throws if there
            // is no user or no serviceType.
            val isManPower = DataPreference.getInstance(requireActivity().applicationContext).getUser()?.serviceType!!.compareTo("2") == 0

            JSONClient(requireContext(), contractTripApiResponse, JSONClient.RequestType.GET).executeAsync(
                    "https://backend.example/backend/trip-log/mcontracttrips?user_id=" +
                            DataPreference.getInstance(requireActivity().applicationContext).getUser()!!.id + "&limit=15&offset=" +
                            offset + "&man_power=" + isManPower.toString() + "&api_type=new")

            Log.i("url", "https://backend.example/backend/trip-log/mcontracttrips?user_id=" +
                    DataPreference.getInstance(requireActivity().applicationContext).getUser()!!.id + "&limit=15&offset=" +
                    offset + "&man_power=" + isManPower.toString() + "&api_type=new")
        }
    }

    /**
     * The refresh listener is set again on every call. A swipe clears both filters and sorting,
     * then reloads the first page.
     */
    fun populateList(list: ArrayList<ContractTripModel>) {
        if (mNiceRecyclerView != null && mNiceRecyclerView!!.mySwipeRefreshLayout != null) {
            mNiceRecyclerView!!.mySwipeRefreshLayout.setOnRefreshListener {
                isSwipeRefresh = true
                isLoadMore = false
                sorting = false
                selectedService = null
                selectedClient = null
                requestDataLoading()
            }
        }
        isSwipeRefresh = false
        // The first call builds the adapter, the layout manager and the click handler. Later calls
        // pass the list and updatedSize to addList.
        if (adapter == null) {
            mNiceRecyclerView!!.customRecyclerView.layoutManager = LinearLayoutManager(activity)
            adapter = ContractTripAdapter(requireActivity(), list, mNiceRecyclerView!!.customRecyclerView, mNiceRecyclerView!!.mySwipeRefreshLayout, object : EndlessRecyclerViewAdapter.OnLoadMoreListener {

                override fun onLoadMore() {
                    // The guard stops overlapping requests. Each load-more moves offset by one
                    // page, so it goes 0, 15, 30 until the server returns an empty page.
                    if (!isLoadMore) {
                        isLoadMore = true
                        isSwipeRefresh = false
                        Log.e("LoadMore", "loade more successful")
                        offset += 15
                        requestDataLoading()
                    }
                }
            })
            if (mNiceRecyclerView != null) mNiceRecyclerView!!.setAdapter(adapter!!)
            if (mNiceRecyclerView != null) mNiceRecyclerView!!.showRecyclerView(requireActivity())

            adapter?.setOnClickedListener(object : ContractTripAdapter.ContractTrip {

                override fun contractTripClick(trip: ContractTripModel) {
                    // After 200 ms the detail screen opens for the clicked trip's id and the
                    // search view collapses.
                    Handler().postDelayed({
                        ContractTripDetails.start(activity!!, trip.contactTripId)
                        searchItem.collapseActionView()
                    }, 200)
                }
            })
        } else {
            adapter!!.addList(list, updatedSize)
        }
        // Once the server has returned an empty page, this step is skipped, so endless loading
        // stays off.
        if (!isAdapterBind) {
            adapter!!.enableEndlessLoading(true)
        }
        // Attached on every call, matching clearOnScrollListeners in onPause.
        adapter!!.addOnScrollListener(mNiceRecyclerView!!.customRecyclerView, mNiceRecyclerView!!.mySwipeRefreshLayout)
    }

    /**
     * Writes the page inside one transaction with copyToRealmOrUpdate, so existing rows are
     * updated rather than duplicated.
     */
    private fun insertTripIntoRealm(trip: RealmList<ContractTripModel>) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.copyToRealmOrUpdate(trip)
        }
        realm.close()
    }

    /**
     * isEnabled ends true only if every trip is "Arrived Accommodation" or "Standby Ended". The
     * first other status sets it false and stops the loop, and an empty list counts as enabled.
     * Statuses "Standby Ended", "Started" give false.
     */
    private fun updatePreviousTrip() {
        if (contractTripList.size != 0) {
            for (trip in contractTripList) {
                if ((trip.tripStatus == "Arrived Accommodation" || trip.tripStatus == "Standby Ended")) {
                    isEnabled = true
                } else {
                    isEnabled = false
                    return
                }
            }
        } else {
            isEnabled = true
        }
    }

    /**
     * Shown when the add button is pressed while a trip is still running; it can only be closed
     * with its "ok" button.
     */
    fun checkPreviousTrip() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Warning!")
        builder.setCancelable(false)
        builder.setMessage("Please complete your previous running contract trip before adding new trip.")

        builder.setNegativeButton("ok") { dialog, which ->
            dialog?.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }
}
