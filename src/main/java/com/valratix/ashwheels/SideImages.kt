/*
 * Captures front, back, left and right photos for a trip, using the trip id, status and type from
 * the launching intent. On the complete button it compresses the four photos and records them in a
 * Realm trip log marked as in progress. It then uploads them in one multipart request, or, when
 * offline, only saves the trip status locally. Slow work runs on backgroundScope, and every Realm
 * and view change goes back through uiScope, because a Realm instance may only be used on the
 * thread that opened it. After a successful upload the log is marked complete, and a dialog
 * returns the status to the caller.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.valratix.ashwheels.model.ContractTripModel
import com.valratix.ashwheels.model.TripLogModel
import com.valratix.ashwheels.model.TripModel
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.GPSTracker
import com.valratix.ashwheels.util.MultipartUtility
import com.valratix.ashwheels.util.Permissions
import id.zelory.compressor.Compressor
import io.realm.Realm
import io.realm.RealmList
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONException

class SideImages : BaseActivity() {
    var btnComplete: Button? = null
    var frontImage: ImageView? = null
    var backImage: ImageView? = null
    var leftImage: ImageView? = null
    var rightImage: ImageView? = null
    /**
     * Request code for every camera launch, matched in onActivityResult; all four sides share it,
     * so choose is what tells the results apart.
     */
    private val IMAGE_REQUEST_CODE = 100
    private val REQUEST_ID_CAMERA_PERMISSIONS = 9008
    /**
     * Each path is set as soon as the camera is launched, before any photo exists, and is set back
     * to null by variableReset when the capture is not confirmed; a non-null value is all the
     * complete button checks.
     */
    var frontPhotoPath: String? = null
    var backPhotoPath: String? = null
    var leftPhotoPath: String? = null
    var rightPhotoPath: String? = null

    /**
     * Side whose camera result is pending: "front", "back", "left" or "right". While it is still
     * empty, setImage and variableReset match no branch and do nothing.
     */
    var choose = ""

    var tripType = 0
    /**
     * Opened when the activity is constructed, on the main thread, so every query and transaction
     * below must also run there.
     */
    val realm: Realm = Realm.getDefaultInstance()
    /**
     * Assigned only by insertOrUpdateTripLog; updateTripLog and updateTripStatus read it, so they
     * must run after that call, as the complete flow does.
     */
    lateinit var tripLog: TripLogModel
    lateinit var status: String
    lateinit var tripId: String
    val uiScope = CoroutineScope(Dispatchers.Main)
    private val backgroundScope = CoroutineScope(Dispatchers.Default)
    var localContractTripId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_side_images)
        btnComplete = findViewById(R.id.btn_complete)
        frontImage = findViewById(R.id.front_image)
        backImage = findViewById(R.id.back_image)
        leftImage = findViewById(R.id.left_image)
        rightImage = findViewById(R.id.right_image)

        // tripId, status and localTripId are forced non-null, so a launch without them throws
        // here; start always supplies all four extras.
        tripType = intent.getIntExtra("type", 0)
        tripId = intent.getStringExtra("tripId")!!
        status = intent.getStringExtra("status")!!
        localContractTripId = intent.getStringExtra("localTripId")!!
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        toolbar?.title = "Logistic Photos"
        setSupportActionBar(toolbar!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        if (!Permissions.checkCameraPermission(this)) {
            requestCameraPermission()
        }
        // The button shows the status that this screen will save for the trip.
        btnComplete!!.text = status
        btnComplete!!.setOnClickListener {
            // Sides are checked in the order front, back, left, right; only the first missing one
            // is reported and nothing else happens.
            if (frontPhotoPath == null) {
                AppGlobal.getInstance().Toast(this, "Please add the Front Photo")
            } else if (backPhotoPath == null) {
                AppGlobal.getInstance().Toast(this, "Please add the Back Photo")
            } else if (leftPhotoPath == null) {
                AppGlobal.getInstance().Toast(this, "Please add the Left Photo")
            } else if (rightPhotoPath == null) {
                AppGlobal.getInstance().Toast(this, "Please add the Right Photo")
            } else {
                getMyProgressDialog()?.show()
                // Compression runs off the main thread, one file after another. The stored list
                // keeps the order front, back, left, right.
                backgroundScope.launch {
                    val compFrontFile = Compressor.compress(applicationContext, File(frontPhotoPath!!))
                    val compBackFile = Compressor.compress(applicationContext, File(backPhotoPath!!))
                    val compLeftFile = Compressor.compress(applicationContext, File(leftPhotoPath!!))
                    val compRightFile = Compressor.compress(applicationContext, File(rightPhotoPath!!))
                    val imageList = RealmList<String>()
                    imageList.add(compFrontFile.absolutePath)
                    imageList.add(compBackFile.absolutePath)
                    imageList.add(compLeftFile.absolutePath)
                    imageList.add(compRightFile.absolutePath)
                    uiScope.launch {
                        insertOrUpdateTripLog(tripId, status, "", TripLogModel.SyncStatus.Progress.ordinal, imageList)
                        // When offline, the log stays in Progress sync status, but the trip status
                        // is still saved and the same success dialog is shown.
                        if (NetworkConnectivity.getInstance().isConnected()) {
                            uploadFile(compFrontFile, compBackFile, compLeftFile, compRightFile)
                        } else {
                            updateTripStatus(status)
                            getMyProgressDialog()?.dismiss()
                            finishDialog()
                        }
                    }
                }
            }
        }

        // The tracker is created only with location permission; otherwise new logs get the
        // location text "null,null".
        if (hasLocationPermission()) {
            setGpsTracker(GPSTracker(this))
            if (getGpsTracker() != null) {
                getGpsTracker()!!.location
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Work still running for a screen that is gone stops, so it shows nothing on it.
    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
        backgroundScope.cancel()
    }

    /**
     * Remembers the side, launches the camera and keeps the returned file path at once; the photo
     * appears only after onActivityResult. Without camera permission it asks again and leaves the
     * path as it was. backImage, leftImage and rightImage work the same way, differing only in
     * side, field and view.
     */
    fun frontImage(view: View?) {
        choose = "front"
        if (Permissions.checkCameraPermission(this)) {
            val file = AppGlobal.getInstance().pickImageFromCamera(this, IMAGE_REQUEST_CODE)
            frontPhotoPath = file?.absolutePath
        } else requestCameraPermission()
    }

    fun backImage(view: View?) {
        choose = "back"
        if (Permissions.checkCameraPermission(this)) {
            val file = AppGlobal.getInstance().pickImageFromCamera(this, IMAGE_REQUEST_CODE)
            backPhotoPath = file?.absolutePath
        } else requestCameraPermission()
    }

    fun leftImage(view: View?) {
        choose = "left"
        if (Permissions.checkCameraPermission(this)) {
            val file = AppGlobal.getInstance().pickImageFromCamera(this, IMAGE_REQUEST_CODE)
            leftPhotoPath = file?.absolutePath
        } else requestCameraPermission()
    }

    fun rightImage(view: View?) {
        choose = "right"
        if (Permissions.checkCameraPermission(this)) {
            val file = AppGlobal.getInstance().pickImageFromCamera(this, IMAGE_REQUEST_CODE)
            rightPhotoPath = file?.absolutePath
        } else requestCameraPermission()
    }

    private fun requestCameraPermission() {
        Permissions.requestCameraPermission(this, REQUEST_ID_CAMERA_PERMISSIONS)
    }

    /**
     * Results for other request codes are ignored. On RESULT_OK the chosen side's photo is shown;
     * any other result, such as a cancelled capture, clears that side so the complete button asks
     * for it again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setImage()
            } else {
                variableReset()
            }
        }
    }

    /**
     * Loads the path already saved for the pending side into that side's view.
     */
    private fun setImage() {
        when (choose) {
            "front" -> {
                Glide.with(this).load(frontPhotoPath).into(frontImage!!)
            }
            "back" -> {
                Glide.with(this).load(backPhotoPath).into(backImage!!)
            }
            "left" -> {
                Glide.with(this).load(leftPhotoPath).into(leftImage!!)
            }
            "right" -> {
                Glide.with(this).load(rightPhotoPath).into(rightImage!!)
            }
        }
    }

    /**
     * Undoes what the image button set for the pending side: the path becomes null and any image
     * shown in its view is cleared.
     */
    private fun variableReset() {
        when (choose) {
            "front" -> {
                frontPhotoPath = null
                Glide.with(this).clear(frontImage!!)
            }
            "back" -> {
                backPhotoPath = null
                Glide.with(this).clear(backImage!!)
            }
            "left" -> {
                leftPhotoPath = null
                Glide.with(this).clear(leftImage!!)
            }
            "right" -> {
                rightPhotoPath = null
                Glide.with(this).clear(rightImage!!)
            }
        }
    }

    /**
     * Sends trip_id, status, the type name, a timestamp in the fixed GMT+3 zone and the four files
     * as one multipart request. The type name is "Trip" only when tripType equals the Trip
     * ordinal; any other value sends "Contract Trip".
     */
    fun uploadFile(frontImage: File, backImage: File, leftImage: File, rightImage: File) {
        val url = "https://api.fleet-portal.example/backend/trip-log/mtripdocuments?api_type=new"
        backgroundScope.launch {
            try {
                val typeName =
                    if (tripType == TripLogModel.TripType.Trip.ordinal) "Trip" else "Contract Trip"

                Log.i("url", DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString())
                val multipart = MultipartUtility(url, "UTF-8")
                multipart.addFormField("trip_id", tripId)
                multipart.addFormField("status", status)
                multipart.addFormField("type", typeName)
                multipart.addFormField(
                        "date_created",
                        DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString()
                )
                multipart.addFilePart("front_document", frontImage)
                multipart.addFilePart("back_document", backImage)
                multipart.addFilePart("right_document", rightImage)
                multipart.addFilePart("left_document", leftImage)
                // finish sends the request and returns the HTTP response code; only 200 counts as
                // success.
                val responseCode = multipart.finish()
                // On success, the trip status and Complete sync status are written on the main
                // thread before the dialog appears. On any other code the log keeps its Progress
                // status.
                if (responseCode == 200) {
                    uiScope.launch {
                        updateTripStatus(status)
                        updateTripLog(TripLogModel.SyncStatus.Complete.ordinal)
                        myProgressDialog?.dismiss()
                        finishDialog()
                    }
                } else {
                    uiScope.launch { myProgressDialog?.dismiss() }
                    showErrorMessage("Side images can not upload.")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
                uiScope.launch { myProgressDialog?.dismiss() }
                showErrorMessage("Side images can not upload.")
            }
        }
    }

    /**
     * The screen stays open until the user presses Ok, which hands the status back to the caller.
     */
    fun finishDialog() {
        val adb = AlertDialog.Builder(this)
        adb.setTitle("Alert")
        adb.setMessage("Images uploaded successfully.")
        adb.setPositiveButton("Ok") { dialog, id ->
            finishWithResult()
        }
        val dialog = adb.create()
        dialog.show()
        val cancelButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
    }

    private fun finishWithResult() {
        // Reuses the launching intent as the result, so the caller receives the status extra
        // together with request code 1004 from start.
        intent.putExtra("status", status)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Looks for a log with the same tripId and status, so repeating the same status updates that
     * record instead of adding one. A found log is a managed object and is changed inside the open
     * transaction. Otherwise a new unmanaged log is built with a fresh UUID, the trip type, the
     * local contract trip id, the GPS "latitude,longitude" text and a GMT+3 timestamp. Both
     * branches leave a transaction open for copyToRealmOrUpdate to store the log and commit.
     */
    fun insertOrUpdateTripLog(tripId: String, status: String, comment: String, syncStatus: Int, images: RealmList<String>) {
        val existingLog = realm.where(TripLogModel::class.java).equalTo("tripId", tripId).and()
                .equalTo("status", status).findFirst()
        if (existingLog != null) {
            try {
                tripLog = existingLog
                realm.beginTransaction()
                tripLog.updateWithObject(tripId, status, Date(), comment, images, syncStatus, DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString())
            } catch (e: Exception) {
                // Updating the stored log failed, so a new one is created instead
                tripLog = TripLogModel()
                // A tripType equal to neither enum ordinal is saved as Trip; only the ContractTrip
                // ordinal is kept as ContractTrip.
                val tTripType = if (tripType == TripLogModel.TripType.ContractTrip.ordinal) TripLogModel.TripType.ContractTrip.ordinal else TripLogModel.TripType.Trip.ordinal
                tripLog.initWithObject(AppGlobal.getInstance().getUUID()!!, tripId, status, Date(), comment, images, syncStatus, tTripType, localContractTripId, "${getGpsTracker()?.latitude},${getGpsTracker()?.longitude}", DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString())
                realm.beginTransaction()
            }
        } else {
            tripLog = TripLogModel()
            val tTripType = if (tripType == TripLogModel.TripType.ContractTrip.ordinal) TripLogModel.TripType.ContractTrip.ordinal else TripLogModel.TripType.Trip.ordinal
            tripLog.initWithObject(AppGlobal.getInstance().getUUID()!!, tripId, status, Date(), comment, images, syncStatus, tTripType, localContractTripId, "${getGpsTracker()?.latitude},${getGpsTracker()?.longitude}", DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString())
            realm.beginTransaction()

        }

        // Reassigned to the managed copy that copyToRealmOrUpdate returns, so later calls to
        // updateTripLog and updateTripStatus act on the stored record.
        tripLog = realm.copyToRealmOrUpdate<TripLogModel>(tripLog)

        realm.commitTransaction()
    }

    /**
     * Changes only the sync status of the log from insertOrUpdateTripLog, inside its own
     * transaction.
     */
    fun updateTripLog(syncStatus: Int) {
        realm.beginTransaction()
        tripLog.syncStatus = syncStatus
        realm.copyToRealmOrUpdate<TripLogModel>(tripLog)!!
        realm.commitTransaction()
    }

    /**
     * Chooses the table by the stored log's trip type. Trip looks up TripModel by tripId; any
     * other type looks up ContractTripModel, matching tripId against its contactTripId field.
     */
    fun updateTripStatus(status: String) {
        realm.beginTransaction()
        if (tripLog.tripType == TripLogModel.TripType.Trip.ordinal) {
            val tripModel = realm.where(TripModel::class.java).equalTo("tripId", tripId).findFirst()
            tripModel!!.tripStatus = status
            realm.copyToRealmOrUpdate<TripModel>(tripModel)
        } else {
            val contractTripModel = realm.where(ContractTripModel::class.java)
                    .equalTo("contactTripId", tripId).findFirst()
            contractTripModel!!.tripStatus = status
            realm.copyToRealmOrUpdate<ContractTripModel>(contractTripModel)
        }
        realm.commitTransaction()
    }

    companion object {
        /**
         * Launches this screen for a result with request code 1004 and the four extras that
         * onCreate reads.
         */
        fun start(activity: Activity, status: String, tripId: String, type: Int, localContractTripId: String) {
                val intent = Intent(activity, SideImages::class.java)
                intent.putExtra("status", status)
                intent.putExtra("tripId", tripId)
                intent.putExtra("type", type)
                intent.putExtra("localTripId", localContractTripId)
                activity.startActivityForResult(intent, 1004)
        }
    }
}
