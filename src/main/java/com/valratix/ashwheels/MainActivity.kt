/*
 * Hosts the three bottom-tab screens under one toolbar and, on creation, sets up the background
 * parts those screens rely on. onCreate builds the fragment list and selects the first tab. It
 * sends the instance ID token to the backend and registers this activity for network changes,
 * which toggle the offline banner. It then either asks the user to turn off a VPN or starts the
 * background service, the daily checklist prompt and delayed location tracking. Tab switches go
 * through onTabChanged and replaceFragment, which add each fragment once and afterwards only show
 * or hide it.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.valratix.ashwheels.fragments.Account
import com.valratix.ashwheels.fragments.ContractTrip
import com.valratix.ashwheels.fragments.Trip
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.netConnectivity.NetworkMonitorListener
import com.valratix.ashwheels.services.SampleForegroundService
import com.valratix.ashwheels.util.BackgroundService
import com.valratix.ashwheels.util.DataPreference
import com.valratix.ashwheels.util.GPSTracker

class MainActivity : BaseActivity(), NetworkMonitorListener {

    /**
     * Keys 0 to 2 hold the Trip, ContractTrip and Account fragments in the order of the bottom
     * tabs, and onTabChanged reads them by those keys.
     */
    private val fragmentList = SparseArray<Fragment>()
    var fragmentManager: FragmentManager? = null
    var toolbar: Toolbar? = null
    var bottomBar: BottomNavigationView? = null
    var offline: TextView? = null
    /**
     * Set only through setOnSortListener and invoked by onActivityResult on request code 1001, so
     * a listener must be registered before such a result arrives or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: SortCallBack


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        offline = findViewById(R.id.offline)

        // Installs a VM policy built with no detections enabled, replacing whatever policy was set
        // before.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        toolbar = findViewById(R.id.toolbar)
        toolbar?.run {
            title = "Trips"
        }
        setSupportActionBar(toolbar)

        // fragment model initialization
        if (fragmentManager == null) {
            // On a newly created activity the field is still null here, so it always takes
            // supportFragmentManager.
            fragmentManager = supportFragmentManager
        }
        // New instances are created on every onCreate, but replaceFragment looks a fragment up by
        // tag first, so after recreation a restored fragment with the same tag is used instead of
        // these.
        fragmentList.put(0, Trip.newInstance())
        fragmentList.put(1, ContractTrip.newInstance())
        fragmentList.put(2, Account.newInstance())
        // Must run after the list is filled, because it immediately shows fragmentList[0].
        bottomBarInitialization()

        // The token arrives asynchronously; on failure the listener only logs, and on success the
        // token goes to the device-ID request.
        FirebaseInstanceId.getInstance().instanceId
          .addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("tags", "getInstanceId failed", task.exception)
                return@addOnCompleteListener
            }

            // Get new Instance ID token
            val token = task.result!!.token
            Log.w("token", "-->" + token)
            // apiRequestForDeviceIdUpdate unwraps the stored user with !!, so it expects a user to
            // be saved by the time the token arrives.
            apiRequestForDeviceIdUpdate(task.result!!.token)
        }

        // initialize and configure network status listener
        NetworkConnectivity.getInstance().configure(this)
        // Undone in onDestroy; until then the connection callbacks below show or hide the offline
        // banner.
        NetworkConnectivity.getInstance().addNetworkMonitorListener(this@MainActivity)
        NetworkConnectivity.getInstance().startNetworkMonitor()
        // When a VPN is detected only the alert is shown, and the background service, checklist
        // prompt and GPS start are all skipped.
        if (isVpnConnect(this) == true) {
            alertBackScreen(this, "Please turn off your vpn.")
        } else {
            val intent = Intent(applicationContext, BackgroundService::class.java)
            // The service is started only when ActivityManager does not list it as running; from
            // Android O the foreground variant is used.
            if (!isServiceRunning(BackgroundService::class.java)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent)
                } else {
                    startService(intent)
                }
            }

            // Prompts when the stored day differs from today. Both are year * 1000 + day of the
            // year, so the 5th of two different months counts as two days.
            if (DataPreference.getInstance(applicationContext)
                    .getDay() != DataPreference.today()
            ) {
                // Without a stored user there is no prompt; a serviceType equal to "2" gets the
                // manpower checklist, and any other value gets the regular one.
                if ((DataPreference.getInstance(applicationContext).getUser() != null)) {
                    if (DataPreference.getInstance(applicationContext).getUser()?.serviceType!!
                        .compareTo("2") == 0
                    ) {
                        checklistManPowerDialog()
                    } else {
                        checklistDialog()
                    }
                }
            }

            // start location tracking once the permission is granted
            if (hasLocationPermission()) {
                // Without permission alertShowForPermission is shown and startGPS is not called
                // from here.
                startGPS()
            } else {
                alertShowForPermission(this)
            }
        }
    }

    override fun onDestroy() {
        NetworkConnectivity.getInstance().removeNetworkMonitorListener(this)
        super.onDestroy()
    }

    private fun startGPS() {
        // Runs once, 10000 ms (10 seconds) later, on the handler of the thread that called
        // onCreate. It assigns gpsTracker, reads its location and then starts
        // SampleForegroundService.
        Handler().postDelayed({
            gpsTracker = GPSTracker(this)
            gpsTracker?.location
            val intent = Intent(this@MainActivity, SampleForegroundService::class.java)
            startService(intent)
        }, 10000)

    }

    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        try {
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
        } catch (e: Exception) {
            return false;
        }
        return false
    }

    /**
     * Opens TripDetails for a tripId extra on the launching intent and does nothing when that
     * extra is absent; start() below forwards the extra.
     */
    fun pushNotification() {
        val tripId = intent.getStringExtra("tripId")
        if (tripId != null) {
            TripDetails.start(this, tripId)
        }
    }

    /**
     * Compares the fully qualified class name with each entry returned by getRunningServices and
     * returns true on the first match.
     */
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    // Initialization of bottom bar
    private fun bottomBarInitialization() {
        // Shows the trips tab before the listener is attached, so the first screen appears without
        // any selection event.
        onTabChanged(R.id.navigation_trip)
        bottomBar = findViewById(R.id.nav_view)
        // Returning true marks the tapped item as selected in the bar.
        bottomBar!!.setOnNavigationItemSelectedListener { item ->
            onTabChanged(item.itemId)
            true
        }
    }

    /**
     * Item ids other than the three tabs are ignored. Each tab's title string also serves as its
     * fragment tag in replaceFragment.
     */
    private fun onTabChanged(navigationId: Int) {
        when (navigationId) {
            R.id.navigation_trip -> replaceFragment(
                fragmentList[0],
                getString(R.string.title_trip)
            )
            R.id.navigation_contract_trip -> replaceFragment(
                fragmentList[1],
                getString(R.string.contract_trip)
            )
            R.id.navigation_account -> replaceFragment(
                fragmentList[2],
                getString(R.string.title_account)
            )
        }
    }


    /**
     * Fragments are added on first use and afterwards only shown or hidden, so each keeps its view
     * and state across tab switches. Example: the first tap on Account adds fragmentList[2] under
     * the account title and hides the primary navigation fragment, the trips tab. The next tap on
     * Trips finds its tag, shows that fragment and hides Account.
     */
    private fun replaceFragment(newFragment: Fragment?, s: String) {
        var newFragment = newFragment
        toolbar?.run {
            title = s
        }
        val transaction = fragmentManager!!.beginTransaction()
        var currentFragment = fragmentManager!!.findFragmentByTag(s)
        if (currentFragment == null) {
            transaction.add(R.id.contentPanel, newFragment!!, s)
        } else {
            // The found fragment replaces the passed instance, so the hide check and the
            // primary-navigation mark refer to the fragment actually on screen.
            newFragment = currentFragment
            transaction.show(currentFragment)
        }
        // The primary navigation fragment is the one this method showed last, so it is the one to
        // hide.
        currentFragment = fragmentManager!!.primaryNavigationFragment
        // Skipped when the same tab is chosen again, so re-selecting a tab does not hide the
        // current screen.
        if (currentFragment != null && currentFragment != newFragment) {
            transaction.hide(currentFragment)
        }
        transaction.setPrimaryNavigationFragment(newFragment)
        transaction.setReorderingAllowed(true)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.commit()
    }

    // Update device ID
    private val deviceIdApiResponse = object : GetJSONListener {

        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            Log.i("deviceID", "--->$jsonFromNet")
        }

        override fun onFailure(failure: String) {
        }
    }
    /**
     * Sends the stored user name and the token as query parameters of a GET; it requires a stored
     * user because of getUser()!!, and it logs the same URL afterwards.
     */
    private fun apiRequestForDeviceIdUpdate(deviceId: String) {
        JSONClient(
            this@MainActivity,
            deviceIdApiResponse,
            JSONClient.RequestType.GET
        ).executeAsync(
            "https://www.tripservice.example/backend/mobile-login-form/app-device?username=" + DataPreference.getInstance(
                this@MainActivity
            ).getUser()!!.userName + "&deviceid=" + deviceId + "&api_type=new"
        )
        Log.i("deviceID", "--->https://www.tripservice.example/backend/mobile-login-form/app-device?username="+ DataPreference.getInstance(
            this@MainActivity
        ).getUser()!!.userName+ "&deviceid=" + deviceId + "&api_type=new")
    }


    /**
     * The offline banner is hidden while a connection exists and shown again in connectionLost.
     */
    override fun connectionEstablished() {
        offline?.visibility = View.GONE
    }

    override fun connectionLost() {
        offline?.visibility = View.VISIBLE
    }


    /**
     * Not cancelable and with Submit as its only button, so the dialog closes only by opening
     * CheckList.
     */
    private fun checklistDialog() {
        val b = AlertDialog.Builder(this)
        b.setTitle("App Lock!")
        b.setCancelable(false)
        b.setMessage("Please submit the checklist before start the trips.")
        b.setNegativeButton("Submit") { dialog, which ->
            CheckList.start(this)
        }
        val alertDialog = b.create()
        alertDialog.show()
    }

    /**
     * Same lock dialog as checklistDialog, except that Submit opens CheckListManPowerActivity.
     */
    private fun checklistManPowerDialog() {
        val b = AlertDialog.Builder(this)
        b.setTitle("App Lock!")
        b.setCancelable(false)
        b.setMessage("Please submit the checklist before start the trips.")
        b.setNegativeButton("Submit") { dialog, which ->
            CheckListManPowerActivity.start(this)
        }
        val alertDialog = b.create()
        alertDialog.show()
    }

    /**
     * Passes the id, value and title extras of a sort result to whoever registered through
     * setOnSortListener.
     */
    interface SortCallBack {
        fun onSorting(id:String,value:String,filter:String)
    }

    fun setOnSortListener(mCallback: SortCallBack) {
        this.callback = mCallback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each of the id, value and title extras is unwrapped with !!, so all three must be
        // present in the result data.
        if(requestCode == 1001 && data != null){
            Log.i("it is onActivityResult","-->")
            val filter = data.getStringExtra("title")
            callback.onSorting(data.getStringExtra("id")!!,data.getStringExtra("value")!!, filter!!)
        }
        // Runs after every result, whatever the request code, and shows the dialog for the
        // user's service type, as onCreate does.
        if (DataPreference.getInstance(applicationContext).getDay() != DataPreference.today()) {
            // Unlike onCreate, a missing user still reaches checklistDialog here, because the safe
            // call yields null, which is not "2".
            if (DataPreference.getInstance(applicationContext).getUser()?.serviceType == "2") checklistManPowerDialog() else checklistDialog()
        }
    }

    companion object {
        /**
         * Forwards a tripId extra from the calling activity, finishes the caller so it leaves the
         * back stack, and fades between the two screens.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, MainActivity::class.java)
            val tripId = activity.intent.getStringExtra("tripId")
            if (tripId != null) {
                intent.putExtra("tripId", tripId)
            }
            activity.startActivity(intent)
            activity.finish()
            activity.overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }
    }
}
