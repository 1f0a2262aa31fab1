/*
 * Shows the signed-in user's account screen and routes its taps to dialogs, preference writes and
 * other screens. onCreateView inflates the layout and binds the views, then onActivityCreated
 * reads the stored user and a private preferences file named after the app, fills in the name and
 * email, and attaches each click handler, so the views must be bound before the handlers run.
 * Logout and reset each ask for confirmation in a dialog, then clear the stored preferences (reset
 * also empties the Realm database) and reopen Login as a fresh task. Screens that need the network
 * open only while NetworkConnectivity reports a connection; otherwise an alert is shown.
 */
package com.valratix.ashwheels.fragments

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.bumptech.glide.Glide
import com.valratix.ashwheels.Login
import com.valratix.ashwheels.OvertimeKms
import com.valratix.ashwheels.R
import com.valratix.ashwheels.TripMapActivity
import com.valratix.ashwheels.VehicleMaintenanceActivity
import com.valratix.ashwheels.model.UserModel
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.DataPreference

import io.realm.Realm

class Account : BaseFragment() {

    lateinit var logout: Button
    lateinit var name: TextView
    lateinit var email: TextView
    lateinit var appVersion: TextView
    lateinit var push: LinearLayout
    lateinit var overtime: LinearLayout
    lateinit var vehicleMaintenance: LinearLayout
    lateinit var mapActivityLayout: LinearLayout
    lateinit var appLogo: ImageView
    lateinit var reset: LinearLayout
    var pushSwitch: SwitchCompat? = null
    lateinit var userModel: UserModel
    var sharedPref: SharedPreferences? = null

    companion object {
        /**
         * Replaced by each newInstance call, so it refers to the latest Account created that way.
         */
        var instance: Account? = null

        fun newInstance(): Account {
            this.instance = Account()
            return Account.instance!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_account, container, false)

        logout = view.findViewById(R.id.logout)
        push = view.findViewById(R.id.push)
        name = view.findViewById(R.id.name)
        email = view.findViewById(R.id.email)
        appVersion = view.findViewById(R.id.version)
        pushSwitch = view.findViewById(R.id.pushSwitch)
        overtime = view.findViewById(R.id.overtime_kms)
        vehicleMaintenance = view.findViewById(R.id.vehicle_maintenance)
        appLogo = view.findViewById(R.id.applogo)
        reset = view.findViewById(R.id.reset)
        mapActivityLayout = view.findViewById(R.id.mapActivityLayout)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        // The non-null assertion assumes a user was stored at login; if getUser returns null, this
        // throws before any view is filled.
        userModel = DataPreference.getInstance(requireActivity()).getUser()!!
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.app_name), Context.MODE_PRIVATE
        )

        Glide.with(this@Account)
            .load(R.drawable.account_icon)
            .into(appLogo)

        // User Details
        val fname: String = userModel.firstName!!
        // firstName and lastName are both asserted non-null, so a stored user missing either one
        // throws here; email is passed as it is.
        val lastName: String = userModel.lastName!!
        name.setText(fname + " " + lastName)
        email.setText(userModel.email)

        // App version
        appVersion.text = "App Version 2.0.8 (28)"


        // Logout
        logout.setOnClickListener {
            logout()
        }

        // Reset
        reset.setOnClickListener {
            resetData()
        }

        // Push Switch
        push.setOnClickListener {
            // Tapping anywhere on the row flips the switch, which fires the checked-change
            // listener below.
            pushSwitch?.toggle()
        }

        // Writes each switch change under the "push" key with apply, which saves in the
        // background; because this listener is attached before setChecked below, restoring the
        // state may fire it and write the same value back.
        pushSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->

            val editor: SharedPreferences.Editor = sharedPref!!.edit()

            if (isChecked) {
                editor.putBoolean("push", true)
            } else {
                editor.putBoolean("push", false)
            }

            editor.apply()
        }

        // A missing "push" key counts as true, so the switch starts on until the user turns it
        // off.
        pushSwitch?.setChecked(sharedPref!!.getBoolean("push", true));

        // Overtime to calculate
        overtime.setOnClickListener {

            // Call Overtime activity if connection exist
            if (NetworkConnectivity.getInstance().isConnected) {
                OvertimeKms.start(requireActivity(), "")
            } else {
                alert("To view your overtime calculation please connect your internet first.")
            }
        }

        // Vehicle Maintenance
        vehicleMaintenance.setOnClickListener {

            // Call Vehicle Maintenance activity if connection exist
            if (NetworkConnectivity.getInstance().isConnected) {
                VehicleMaintenanceActivity.start(requireActivity())
            } else {
                alert("You cannot use map without internet.")
            }
        }

        // Map Activity
        mapActivityLayout.setOnClickListener {

            if (NetworkConnectivity.getInstance().isConnected) {

                // isVpnConnect is called twice; a null result skips the VPN check, and only an
                // explicit true blocks opening the map.
                if (isVpnConnect(requireContext()) != null) {
                    if (isVpnConnect(requireContext()) == true) {
                        alert("Please turn off your vpn.")
                        return@setOnClickListener
                    }
                }

                // Start Map
                if (isLocationEnabled() == true) {
                    // Reached only when location is reported as exactly true; a null or false
                    // result opens the host activity's permission prompt instead.
                    TripMapActivity.start(requireActivity(), "0")
                } else {
                    alertShowForPermission(requireContext())
                }
            } else {
                alert("You cannot update your status without internet.")
            }
        }
    }

    /**
     * Only the Reset button calls resetAndRestartApp, and Cancel just dismisses the dialog. The
     * positive button is recoloured after show(), once the dialog's buttons have been created.
     */
    private fun resetData() {

        // Set alert dialog
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Reset")
        builder.setMessage("Are you sure you want to reset all of your saved data? \nThis cannot be recovered later.")
        builder.setPositiveButton(
            "Reset"
        ) { dialog, which -> resetAndRestartApp() }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> }
        val dialog = builder.create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(resources.getColor(R.color.colorRed))
    }

    /**
     * Uses the same confirmation pattern as resetData, but the confirmed path keeps the Realm data
     * and clears only the preferences.
     */
    private fun logout() {

        // Set alert dialog
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Logout")
        builder.setMessage("Are you sure you want to logout?")
        builder.setPositiveButton(
            "Logout"
        ) { dialog, which -> logoutAndRestartApp() }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> }
        val dialog = builder.create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(resources.getColor(R.color.colorRed))
    }

    /**
     * Shows a one-button information dialog; Ok is registered as the negative button and closes
     * the dialog without any other action.
     */
    private fun alert(msg: String) {

        // Set alert dialog
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Alert")
        builder.setMessage(msg)
        builder.setNegativeButton(
            "Ok"
        ) { dialog, which -> }
        val dialog = builder.create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(resources.getColor(R.color.colorRed))
    }

    private fun resetAndRestartApp() {

        // Clear all saved data
        val realm = Realm.getDefaultInstance()

        // deleteAll runs inside a transaction because Realm allows writes only within one, and the
        // instance is closed right after because getDefaultInstance opens a reference that must be
        // released.
        realm.executeTransaction { realm.deleteAll() }
        realm.close()

        DataPreference.getInstance(requireActivity()).clearPreference()

        // Goto Login screen
        val intent = Intent(
            activity,
            Login::class.java
        )

        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
        // pressing Back on Login cannot return to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Unlike resetAndRestartApp, this leaves the Realm database intact and clears only
     * DataPreference before reopening Login.
     */
    private fun logoutAndRestartApp() {

        DataPreference.getInstance(requireActivity()).clearPreference()

        // Goto Login screen
        val intent = Intent(
            activity,
            Login::class.java
        )

        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}
