/*
 * Collects a passenger's name and contact number on a form prefilled from the launching intent's
 * "name" and "contact" extras, and hands a PassengerModel back to the caller as the activity
 * result. start launches it for a result with request code 1002. A non-empty incoming name
 * switches the form to update mode. Both save and delete go through onFinish, which validates the
 * fields and puts the model and a delete flag on the same intent before finishing.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.valratix.ashwheels.model.PassengerModel

class AddPassenger : BaseActivity() {
    private var name: EditText? = null
    private var contactNumber: EditText? = null
    var delete: Button? = null
    var loadingText: TextView? = null
    var toolbar: Toolbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_passenger)
        toolbar = findViewById(R.id.toolbar)
        toolbar?.setTitle("Add New Passenger")
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        name = findViewById(R.id.input_name)
        contactNumber = findViewById(R.id.input_contact_number)
        delete = findViewById(R.id.delete)
        loadingText = findViewById(R.id.loading_text)
        val passengerName = intent.getStringExtra("name")
        val passengerContact = intent.getStringExtra("contact")
        // A non-empty name means an existing passenger is being edited, so the delete button is
        // shown and the label reads "Update". An empty name keeps the plain add form.
        if (passengerName!!.length > 0) {
            delete?.setVisibility(View.VISIBLE)
            loadingText?.setText("Update")
        }
        name?.setText("" + passengerName)
        contactNumber?.setText("" + passengerContact)
        // Delete reuses the save path with the flag set to true, so the fields are still validated
        // and the passenger is returned. The caller tells removal from saving by the "delete"
        // extra.
        delete?.setOnClickListener(View.OnClickListener { onFinish(true) })
    }

    fun onSave(view: View?) {
        onFinish(false)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun onFinish(flag: Boolean) {
        // Trimming characters up to ' ' strips spaces and control characters at both ends, so
        // blank-only input counts as empty. For example, "  " becomes "" and triggers "Enter a
        // name".
        val passengerName = name!!.text.toString().trim { it <= ' ' }
        val passengerContact = contactNumber!!.text.toString().trim { it <= ' ' }
        // The name is checked before the contact, so only the first missing field is reported.
        if (passengerName.isEmpty()) {
            showErrorMessage("Enter a name")
        } else if (passengerContact.isEmpty()) {
            showErrorMessage("Enter a phone number")
        } else {
            val model = PassengerModel()
            model.name = passengerName
            model.contact = passengerContact

            // return the passenger and the delete flag through the launching intent
            intent.putExtra("passenger",model)
            intent.putExtra("delete",flag)
            setResult(1002, intent)
            finish()
        }
    }

    companion object {
        /**
         * This starts a new instance of this activity with an
         * accompanying data it uses as params
         *
         * @param activity the activity that's calling it
         * @param name     the name to edit
         * @param contact  the contact number to edit
         */
        fun start(activity: Activity, name: String, contact: String) {
            val intent = Intent(activity, AddPassenger::class.java)
            intent.putExtra("name", name)
            intent.putExtra("contact", contact)
            // Request code 1002 lets the caller match this result, and onFinish replies with
            // result code 1002 as well.
            activity.startActivityForResult(intent,1002)
        }
    }
}
