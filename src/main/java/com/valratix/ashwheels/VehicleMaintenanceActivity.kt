/*
 * Lets a user photograph a vehicle document, pick a vehicle on another screen, choose a new status
 * from a fixed list, and upload all three as a multipart form. onCreate wires the views, fills the
 * status list, reads the stored user id and installs the complete-button handler. frontImage
 * starts the camera and records the output path in frontPhotoPath, which onActivityResult keeps or
 * clears; that method also receives the chosen vehicle. On complete, the photo is compressed in a
 * background coroutine and uploadFile then runs on its own thread, posting every UI change back
 * through runOnUiThread.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.valratix.ashwheels.adapter.StringArrayAdapter
import com.valratix.ashwheels.jsonListener.ApiUrls
import com.valratix.ashwheels.model.TripLogModel
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.DataPreference
import com.valratix.ashwheels.util.MultipartUtility
import com.valratix.ashwheels.util.Permissions
import id.zelory.compressor.Compressor
import io.realm.Realm
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

class VehicleMaintenanceActivity : BaseActivity() {

    var toolbar: Toolbar? = null
    var btnComplete: LinearLayout? = null
    private var vehicleId: TextView? = null
    private var vehicleStatus: TextView? = null
    var docImage: ImageView? = null
    private var imageText: TextView? = null
    /**
     * Assigned in onCreate and read again by uploadFile on the worker thread to get the chosen
     * status.
     */
    lateinit var statusSpinner: Spinner
    var loadingSpinner: ProgressBar? = null
    var loadingText: TextView? = null

    var capturedFile: File? = null
    lateinit var tripLog: TripLogModel
    val realm: Realm = Realm.getDefaultInstance()
    var userId: String = ""
    var tripType: Int = 0
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, VehicleMaintenanceActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private val REQUEST_ID_STORAGE_PERMISSIONS = 9009
    private val REQUEST_ID_CAMERA_PERMISSIONS = 9008
    private val IMAGE_PICKER: Int = 4004
    private val IMAGE_CAPTURE: Int = 4005
    var imagePath = ""
    /**
     * Passed to pickImageFromCamera in frontImage and matched in onActivityResult to show or clear
     * the preview.
     */
    private val IMAGE_REQUEST_CODE: Int = 100
    /**
     * Uses the Default dispatcher, so the image compression in the complete handler runs off the
     * main thread.
     */
    private val backgroundScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    var captureFileUri: Uri? = null
    /**
     * The order here sets the spinner positions, and the selected text is sent as-is as the
     * "section" field.
     */
    var statusList: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_maintenance)
        vehicleId = findViewById(R.id.vehicle_id)
        docImage = findViewById(R.id.doc_image)
        imageText = findViewById(R.id.image_text)
        loadingSpinner = findViewById(R.id.loading_spinner)
        loadingText = findViewById(R.id.loading_text)
        btnComplete = findViewById(R.id.btn_complete)
        statusSpinner = findViewById(R.id.statusSpiner)
        vehicleStatus = findViewById(R.id.vehiclestatus)

        toolbar?.setTitle("Maintenance")
        setSupportActionBar(toolbar)
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()?.setDisplayShowHomeEnabled(true)

        // These strings are shown in the spinner, sent verbatim to the server, and compared
        // against vehicleStatus to detect a status that has not changed.
        statusList.add("Under Maintenance")
        statusList.add("Standby")
        statusList.add("Call Out")
        statusList.add("Total Loss")
        statusList.add("3rd Party Vendor")
        statusList.add("In office use")
        statusList.add("Monthly contract")

        var adapter = StringArrayAdapter(this, statusList)
        statusSpinner.setAdapter(adapter);

        // userId is assigned only when a stored user exists; it stays empty otherwise.
        DataPreference.getInstance(applicationContext!!).user?.let {
            userId = it.id.toString()
        }

        // Asks for camera permission as soon as the screen opens; frontImage asks again if it is
        // still missing.
        if (Permissions.checkCameraPermission(this) == false) {
            requestCameraPermission()
        }

        btnComplete!!.setOnClickListener {

            // The empty branch means "continue": only a non-null, non-empty photo path passes this
            // guard.
            if (frontPhotoPath != null && !frontPhotoPath?.isEmpty()!!) {

            } else {
                showErrorMessage("Please choose the image")
                return@setOnClickListener
            }
            // This text is filled only from the vehicle picker's result in onActivityResult.
            if (vehicleId?.getText()!!.length == 0) {
                showErrorMessage("Please add the VehicleId")
                return@setOnClickListener
            }
            var selectedStatus: String = statusSpinner.getSelectedItem().toString()

            // compareTo returning 0 means an exact, case-sensitive match; for example, a vehicle
            // already in "Standby" with "Standby" selected gets this message and nothing is
            // uploaded.
            if (selectedStatus.compareTo(vehicleStatus?.getText().toString()) == 0) {

                showErrorMessage("This vehicle is already in maintenance.")
            } else {
                // This disables the button and shows "Uploading..." before the background work
                // starts. It is turned back on once the upload ends, or when none can start.
                setLoadingSpinner(View.VISIBLE, false)

                // Written inside the coroutine before the thread is created, so the thread reads
                // the compressed file.
                var compressedFrontImage: File? = null
                backgroundScope.launch {
                    // The input is the camera output file whose path frontImage recorded.
                    compressedFrontImage = Compressor.compress(applicationContext, File(frontPhotoPath!!))

                    // An upload needs a connection and a userId that onCreate took from the stored
                    // user.
                    if (NetworkConnectivity.getInstance().isConnected() && userId.length > 0) {

                        // uploadFile blocks on network I/O, so it runs on a plain thread and
                        // returns its UI updates to the main thread itself.
                        var thread = Thread {
                            uploadFile(compressedFrontImage!!)
                        }
                        thread.start()
                    } else {
                        runOnUiThread(Runnable { setLoadingSpinner(View.GONE, true) })
                        alert()
                    }
                }
            }
        }
    }

    /**
     * Set to the camera's target file before the photo exists; onActivityResult resets it to null
     * when the capture does not return RESULT_OK.
     */
    var frontPhotoPath: String? = null
    /**
     * Takes a View so it can serve as a click handler; with permission missing it only asks for
     * permission and leaves the path unchanged.
     */
    fun frontImage(view: View) {
        var isPermitted = Permissions.checkCameraPermission(this)

        if (isPermitted) {
            frontPhotoPath =
                AppGlobal.getInstance().pickImageFromCamera(this, IMAGE_REQUEST_CODE)?.absolutePath
        } else {
            requestCameraPermission()
        }
    }

    private fun requestCameraPermission() {
        Permissions.requestCameraPermission(this, REQUEST_ID_CAMERA_PERMISSIONS)
    }



    /**
     * Reuses the launching intent, adds a "status" extra and returns RESULT_OK to the caller.
     */
    private fun finishWithResult() {
        val intent = intent
        intent.putExtra("status", "status")
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Shown only after a 200 response; pressing Ok closes this screen through finishWithResult.
     */
    private fun finishDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Alert")
        alertDialogBuilder.setMessage("Vehicle status updated successfully.")
        alertDialogBuilder.setPositiveButton("Ok") { _, _ -> finishWithResult() }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
    }

    /**
     * Links the two states: true enables the button and shows "Completed", false disables it and
     * shows "Uploading...". It touches views, so callers on other threads wrap it in
     * runOnUiThread.
     */
    private fun setLoadingSpinner(spinnerVisibility: Int, btnStatus: Boolean) {
        loadingSpinner!!.setVisibility(spinnerVisibility)
        btnComplete!!.setEnabled(btnStatus)

        if (btnStatus) {
            loadingText!!.setText("Completed")
        } else {
            loadingText!!.setText("Uploading...")
        }
    }

    /**
     * The chosen vehicle comes back through onActivityResult, under request code 1001, with a
     * title equal to this same string.
     */
    fun vehicleId(view: View) {
        VehiclesActivity.start(this, getString(R.string.vehicle_id))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both camera request codes get the same handling: show the saved photo on success,
        // otherwise drop the path and clear the preview.
        if (requestCode == IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                imageText!!.setText("")
                Glide.with(this).load(frontPhotoPath).into(docImage!!)
            } else {
                frontPhotoPath = null
                Glide.with(this).clear(docImage!!)
            }
        } else if (requestCode == IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                imageText!!.setText("")
                Glide.with(this).load(frontPhotoPath).into(docImage!!)
            } else {
                frontPhotoPath = null
                Glide.with(this).clear(docImage!!)
            }
        } else if (requestCode == 1001) {
            data?.let {
                val title: String? = data.getStringExtra("title")
                val value: String? = data.getStringExtra("value")

                if (title.equals(getString(R.string.vehicle_id),true)) {
                    vehicleId?.text = value
                    vehicleId?.tag = data.getStringExtra("id")
                    vehicleStatus?.text = data.getStringExtra("section")
                }
            }
        }
    }

    /**
     * Runs on the worker thread started by the complete handler. The same user id, status and
     * vehicle tag go both into the URL and into the form fields, and only an HTTP status of 200
     * from finish counts as success.
     */
    fun uploadFile(frontImage: File) {

        var selectedStatus: String = statusSpinner.getSelectedItem().toString()

        val uploadURL: String =
            ApiUrls.vehicleMaintenanceURL(
                userId, selectedStatus,
                vehicleId?.getTag().toString(),
            )
        Log.i("url", "--->" + uploadURL)
        try {
            val multipartUtility: MultipartUtility = MultipartUtility(uploadURL, "UTF-8")

            multipartUtility.addFormField("user_id", userId)
            multipartUtility.addFormField("section", selectedStatus)
            multipartUtility.addFormField("plate_number", vehicleId?.getTag().toString())
            multipartUtility.addFilePart("vehicle_document", frontImage)
            val status: Int = multipartUtility.finish()
            if (status == 200) {

                runOnUiThread(Runnable {
                    setLoadingSpinner(View.GONE, true)
                    finishDialog()
                })
            } else {
                runOnUiThread(Runnable { setLoadingSpinner(View.GONE, true) })
                showErrorMessage("Something went wrong")

            }
        } catch (ex: IOException) {
            System.err.println(ex)
            runOnUiThread(Runnable { setLoadingSpinner(View.GONE, true) })
            showErrorMessage(ex.message.toString())
        } catch (ex: JSONException) {
            System.err.println(ex)
            runOnUiThread(Runnable { setLoadingSpinner(View.GONE, true) })
            showErrorMessage(ex.message.toString())
        }
    }
}
