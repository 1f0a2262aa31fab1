/*
 * Hosts the trip screen: a two-page pager of Active and Completed child fragments, plus a toolbar
 * search box and a filter dialog that both act on whichever page is current. Each resume sends a
 * GET for the stored user's trips. The reply is upserted into Realm, read back sorted into
 * tripList, and split by tripStatus into the two pages' lists by updatePager. Picks made in
 * AutoComplete come back through sortCallBack, are stored on the current page, and take effect
 * when the dialog's apply runs sortingList there.
 */
package com.valratix.ashwheels.fragments

import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.valratix.ashwheels.AutoComplete
import com.valratix.ashwheels.MainActivity
import com.valratix.ashwheels.R
import com.valratix.ashwheels.fragments.trip.Active
import com.valratix.ashwheels.fragments.trip.Completed
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.model.TripModel
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.DataPreference

import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort

import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject

class Trip : Fragment()  {

    var tripPagerAdapter: TripPagerAdapter? = null
    var viewPager: ViewPager? = null
    var viewPagerTab: TabLayout? = null
    var parent: MainActivity? = null
    /**
     * Rebuilt on each successful reply, cleared first and then filled from Realm with findAll, so
     * it holds every TripModel stored in the default Realm, not only those in the latest reply.
     */
    val tripList = RealmList<TripModel>()
    /**
     * Paired by index with sort, so the Realm query orders by tripId, descending.
     */
    val fieldNames = arrayOf("tripId")
    val sort = arrayOf(Sort.DESCENDING)
    /**
     * Guards pushNotification so it runs on the first successful reply only, once per Trip
     * instance.
     */
    var notificationRead = false
    internal var active: Active? = null
    internal var completed: Completed? = null
    /**
     * Set each time the filter dialog opens. sortCallBack writes picks into these labels, so it
     * needs the dialog to have been opened at least once.
     */
    lateinit var selectedServiceType: TextView
    lateinit var selectedClientName: TextView
    /**
     * Cleared while a pick is open in AutoComplete or after cancel, and set true only when apply
     * runs.
     */
    var apply = true
    var sorting = false
    lateinit var sortCallBack: MainActivity.SortCallBack

    override fun onStart() {
        super.onStart()
    }

    companion object {
        private var instance: Trip? = null

        /**
         * Each call makes a fresh Trip and overwrites the stored instance.
         */
        fun newInstance(): Trip {
            instance= Trip()
            return instance!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_trip, container, false)
        // Both views are wired to the adapter and tabs in onActivityCreated, which runs after
        // this.
        viewPager = view.findViewById(R.id.pager)
        viewPagerTab = view.findViewById(R.id.tab_layout)

        val dateTime = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3")))

        Log.i("timeee",dateTime.toString())

        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_sort) {
            // A new dialog is built on each tap of the sort item, so its labels and listeners are
            // bound again each time.
            val dialog = Dialog(requireActivity(), R.style.dialog_style_simple)
            dialog.setContentView(R.layout.dialog_filter)
            // MainActivity keeps one SortCallBack: the tab whose filter dialog opens takes it.
            parent!!.setOnSortListener(sortCallBack)
            dialog.show()
            // Not cancelable: back and outside touches do nothing, so the dialog closes only
            // through apply or cancel.
            dialog.setCancelable(false)
            val service_type_ll = dialog.findViewById<LinearLayout>(R.id.service_type_ll)
            val clientName_ll = dialog.findViewById<LinearLayout>(R.id.client_name_ll)
            val tvServiceType = dialog.findViewById<TextView>(R.id.service_type)
            // Kept in fields so sortCallBack can write the picked name into this dialog's labels.
            selectedServiceType = tvServiceType
            val tvClientsName = dialog.findViewById<TextView>(R.id.client_name)
            selectedClientName = tvClientsName

            // Labels start from the current page's saved picks, showing All where none is picked.
            // Page 0 reads active and page 1 reads completed.
            if (viewPager != null && viewPager!!.currentItem == 0) {
                // active
                if(active?.selectedClient != null){
                    selectedClientName.text = active!!.selectedClient!!.clientName
                }else{
                    selectedClientName.text = "All"
                }

                if(active?.selectedService != null){
                    selectedServiceType.text = active!!.selectedService!!.getServiceName()
                }else{
                    selectedServiceType.text = "All"
                }
            }else if(viewPager != null &&  viewPager!!.currentItem == 1){
                if(completed?.selectedClient != null){
                    selectedClientName.text = completed!!.selectedClient!!.clientName
                }else{
                    selectedClientName.text = "All"
                }

                if(completed?.selectedService != null){
                    selectedServiceType.text = completed!!.selectedService!!.getServiceName()
                }else{
                    selectedServiceType.text = "All"
                }
            }

            service_type_ll.setOnClickListener {
                // The AutoComplete pick returns through sortCallBack, which stores it on the
                // current page. apply stays false until the user presses apply.
                apply = false
                AutoComplete.start(requireActivity(),getString(R.string.service))
            }

            clientName_ll.setOnClickListener {
                apply = false
                AutoComplete.start(requireActivity(),getString(R.string.clients))
            }

            val applyButton = dialog.findViewById<TextView>(R.id.apply)
            val cancel = dialog.findViewById<TextView>(R.id.cancel)
            val reset = dialog.findViewById<TextView>(R.id.reset)

            applyButton.setOnClickListener {
                // After a 200 ms delay, sets apply, runs sortingList on the current page and
                // closes the dialog.
                Handler().postDelayed({
                    apply = true
                    if(viewPager != null && viewPager!!.currentItem == 0){
                        active?.sortingList()
                    }else if(viewPager != null &&  viewPager!!.currentItem == 1){
                        completed?.sortingList()
                    }
                    dialog.dismiss()
                }, 200)
            }

            cancel.setOnClickListener {
                // Closes without running sortingList again. Picks already stored on the page by
                // sortCallBack stay there.
                apply = false
                dialog.dismiss()
            }


            // Resets the labels and the current page's filter, but leaves the dialog open for
            // another pick or apply.
            reset.setOnClickListener {
                selectedClientName.text = "All"
                selectedServiceType.text = "All"
                if(viewPager != null && viewPager!!.currentItem == 0){
                    active?.clearFilter()
                }else if(viewPager != null &&  viewPager!!.currentItem == 1){
                    completed?.clearFilter()
                }
            }



            // Returning true marks the sort item as handled; any other item returns false.
            return true
        }
        return false
    }



    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // This runs only because setHasOptionsMenu(true) is called in onActivityCreated.
        inflater.inflate(R.menu.toolbar_menu, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = searchItem?.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting iconifies and collapses the search view. Returning false leaves the
                // SearchView's default submit handling in place.
                if (!searchView.isIconified) {
                    searchView.isIconified = true
                }
                searchItem.collapseActionView()
                return false
            }

            // Example: typing "ab" on page 0 passes "ab" to active's adapter filter. Clearing the
            // box to an empty string on page 1, with a filter picked, calls
            // completed.sortingList().
            override fun onQueryTextChange(s: String): Boolean {
                // Filter as you type
                Log.i("onQueryTextChange", "--->")

                // Any page other than 0 is treated as Completed. An empty query rebuilds the list
                // instead of filtering with an empty string: the tab's filter if one is picked,
                // else sortingByTripId.
                if(viewPager != null && viewPager!!.currentItem == 0) {
                  if(active!= null){
                      if(s.isNotEmpty()){
                          active!!.adapter?.filter?.filter(s)
                      }else {
                          if (active!!.sorting) active!!.sortingList() else active!!.populateList(active!!.sortingByTripId())
                      }
                  }
                }else{

                  if(completed!= null){
                      if(s.isNotEmpty()){
                          completed!!.adapter?.filter?.filter(s)
                      }else {
                          if (completed!!.sorting) completed!!.sortingList() else completed!!.populateList(completed!!.sortingByTripId())
                      }
                  }
                }

                return false
            }
        })
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Enables the options menu callbacks for this fragment. The cast below requires the host
        // activity to be MainActivity.
        setHasOptionsMenu(true)
        parent = activity as MainActivity


        // childFragmentManager makes Active and Completed children of this fragment rather than of
        // the activity.
        tripPagerAdapter = TripPagerAdapter(childFragmentManager)
        viewPager!!.adapter = tripPagerAdapter
        // With only two pages, a limit of 2 keeps both pages alive while either one is shown, so
        // updatePager can fill both lists.
        viewPager!!.offscreenPageLimit = 2
        viewPagerTab!!.setupWithViewPager(viewPager)

        // Example: on page 1, a clients pick with id "7" and value "X" sets completed.sorting,
        // calls completed.setMonthlyContract("7", "X") and shows X in the client label. The filter
        // string is matched against the clients or service string ignoring case; any other filter
        // only sets sorting.
        sortCallBack = object : MainActivity.SortCallBack{
           override fun onSorting(
                id: String,
                value: String,
                filter: String
           ) {

                // The pick is kept by the tab it lands in, which reads it again on each reload.
                if (viewPager!!.currentItem == 0) active?.sorting = true else completed?.sorting = true

                if (filter.equals(getString(R.string.clients),true)){
                    if(viewPager!= null && viewPager!!.currentItem == 0) {
                        active?.setClient(id, value)
                    }else if(viewPager!= null && viewPager!!.currentItem == 1){
                        completed?.setMonthlyContract(id, value)
                    }
                    selectedClientName.text = value

                }else if(filter.equals(getString(R.string.service),true)){
                    if(viewPager!= null && viewPager!!.currentItem == 0) {
                            active?.setServices(id, value)
                    }else if(viewPager!= null && viewPager!!.currentItem ==1){
                        completed?.setServices(id, value)
                    }

                    selectedServiceType.text = value
                }
            }
        }
    }





    fun requestDataLoading() {

        // Sends a GET for the user stored in DataPreference, where user!! throws if no user is
        // stored. The reply arrives in tripApiResponse.
        JSONClient(requireContext(), tripApiResponse, JSONClient.RequestType.GET).executeAsync(
            "https://api.fleet-service.example/backend/trips/tripslist?id=" + DataPreference.getInstance(requireActivity().applicationContext).user!!.id
                    + "&appversion=2.0.8&api_type=new")

        Log.i("url","https://api.fleet-service.example/backend/trips/tripslist?id=" + DataPreference.getInstance(requireActivity().applicationContext).user!!.id
                + "&appversion=2.0.8&api_type=new")


    }

    /**
     * FragmentPagerAdapter calls getItem only for a page not already in the fragment manager. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state.
     */
    class TripPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


        override fun getItem(i: Int): Fragment {
            if (i == 0) {
                return Active.newInstance()
            }

            return Completed.newInstance()
        }

        override fun getPageTitle(position: Int): CharSequence {
            // setupWithViewPager reads these titles for the two tabs. Positions past 1 get an
            // empty title.
            when (position) {
                0 -> return "Active"
                1 -> return "Job Done"

                else -> return ""
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    private val tripApiResponse = object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            try {
                // tripList is emptied before parsing. If parsing throws or success is false, it
                // stays empty and the pages keep their old lists, because updatePager is not
                // reached.
                tripList.clear()
                Log.i("trips", "--->$jsonFromNet")
                val response = JSONObject(jsonFromNet)
                val responseObject = response.optJSONObject("config")
                // A reply without config, or without a trips array, throws and ends in the catch
                // below with nothing stored.
                if (responseObject!!.optBoolean("success")) {
                    val jsonArray = response.optJSONArray("trips")

                    if (!notificationRead) {
                        notificationRead = true
                        parent?.pushNotification()
                    }

                    val realmList = RealmList<TripModel>()
                    for (i in 0 until jsonArray.length()) {
                        val trip = TripModel()
                        // An entry that is not an object gives null here, which the non-null type
                        // turns into an exception. That exception is caught below, and none of the
                        // reply is saved, since the insert comes after the loop.
                        val jsonObject: JSONObject = jsonArray.optJSONObject(i)
                        trip.initWithJsonObject(jsonObject, false)
                        realmList.add(trip)
                    }

                    // The trips are written first and then read back, so tripList reflects the
                    // stored rows in the order set by fieldNames and sort.
                    insertTripIntoRealm(realmList)
                    val realm = Realm.getDefaultInstance()
                    val trips =
                        realm.where(TripModel::class.java).sort(fieldNames, sort).findAll()
                    tripList.addAll(trips)

                    updatePager()

                } else {
                    // activity!! throws if the fragment is detached, and that exception also goes
                    // to the catch below.
                    AppGlobal.instance.alert(activity!!, responseObject.optString("msg"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onFailure(failure: String) {

        }
    }

    fun updatePager() {
        // active and completed are the pager's own pages, set when they are created; a reply that
        // comes before that stops at active!! (caught in tripApiResponse).
        active!!.mNiceRecyclerView!!.topProgress(true)
        active!!.activeList.clear()
        // Trips that have not reached a final status go to the active tab
        for (trip in tripList){
            // A trip with status "Declined" fails this test and is also missing from the completed
            // test below, so it shows on neither page. Any status not named in either test goes to
            // active.
            if(trip.tripStatus != "Trip Completed" && trip.tripStatus != "Declined" && trip.tripStatus != "Cancelled" && trip.tripStatus != "Standby Ended" && trip.tripStatus != "Arrived Accommodation" && trip.tripStatus != "Waiting & Cancelled"){
                active!!.activeList.add(trip)
            }
        }
        active!!.populateList(if(active != null) active!!.sortingByTripId() else null!!)
        // a tab with a filter picked shows the reloaded trips filtered
        if (active!!.sorting) active!!.sortingList()
        // Completed takes only the five final statuses listed in the test below.
        completed!!.completedList.clear()
        for (trip in tripList){
            if(trip.tripStatus == "Trip Completed" || trip.tripStatus == "Cancelled" || trip.tripStatus == "Standby Ended" || trip.tripStatus == "Arrived Accommodation" || trip.tripStatus == "Waiting & Cancelled"){
                completed?.completedList?.add(trip)
            }
        }
        completed?.populateList(completed?.sortingByTripId()!!)
        if (completed!!.sorting) completed!!.sortingList()
    }

    override fun onResume() {
        super.onResume()
        // Every resume, including the first, sends a new request and rebuilds both pages when the
        // reply succeeds.
        requestDataLoading()
    }

    private fun insertTripIntoRealm(trip: RealmList<TripModel>) {
        val realm = Realm.getDefaultInstance()
        // executeTransaction commits the upsert, or cancels it if it throws. The instance is
        // closed afterwards.
        realm.executeTransaction { realm.copyToRealmOrUpdate(trip) }
        realm.close()
    }
}
