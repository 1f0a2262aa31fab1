/*
 * Lets a driver close a trip by entering kilometres and waiting hours and attaching a gallery
 * image. The complete button checks the input and writes a Realm TripLogModel with Progress
 * status. Online, it uploads the image as a multipart request on a worker thread; offline, it
 * updates the stored trip after one second. After a successful upload, or the offline delay, a
 * TripCompleteDialog offers Standby or Empty Return, and each choice logs a further status and
 * sends a GET request through JSONClient. The single realm instance and the lateinit tripLog join
 * these steps, so insertOrUpdateTripLog must run before updateTripLog or updateTripStatus touch
 * tripLog.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.valratix.ashwheels.jsonListener.ApiUrls
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.model.ContractTripModel
import com.valratix.ashwheels.model.TripLogModel
import com.valratix.ashwheels.model.TripModel
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.GPSTracker
import com.valratix.ashwheels.util.MultipartUtility
import com.valratix.ashwheels.util.Permissions
import com.valratix.ashwheels.widgets.TripCompleteDialog

import io.realm.Realm
import io.realm.RealmList

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Date
import java.util.Random
import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONException

class TripComplete : BaseActivity() {
    var docImage: ImageView? = null
    private var inputKms: EditText? = null
    private var inputHours: EditText? = null
    private var imageText: TextView? = null
    var loadingSpinner: ProgressBar? = null
    var loadingText: TextView? = null
    var btnComplete: LinearLayout? = null
    var toolbar: Toolbar? = null
    /**
     * Assigned only by insertOrUpdateTripLog and replaced with the managed copy there. Reading it
     * earlier throws UninitializedPropertyAccessException, and updateTripStatus reads its
     * tripType.
     */
    lateinit var tripLog: TripLogModel
    lateinit var tripId: String
    /**
     * Copied into every newly created TripLogModel, linking the log to the local trip record.
     */
    var localContractTripId: String = ""
    var tripType: Int = 0
    /**
     * Opened when the activity is constructed. Realm instances are bound to the thread that opened
     * them, which is why every transaction below runs on the UI thread.
     */
    val realm: Realm = Realm.getDefaultInstance()
    var captureFileUri: Uri? = null
    /**
     * These request codes tell apart the permission results and the activity results handled in
     * onRequestPermissionsResult and onActivityResult.
     */
    private val REQUEST_ID_STORAGE_PERMISSIONS = 9009
    private val REQUEST_ID_CAMERA_PERMISSIONS = 9008
    private val IMAGE_PICKER = 4004
    private val IMAGE_CAPTURE = 4005
    var capturedFile: File? = null
    /**
     * An empty string means no image is attached. The complete button checks this, and the Remove
     * option sets it back to empty.
     */
    var imagePath: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_complete)

        // The !! throws if an extra is missing. start() always supplies all three extras.
        tripId = intent.getStringExtra("tripId")!!
        localContractTripId = intent.getStringExtra("localTripId")!!
        tripType = intent.getIntExtra("type", 0)

        docImage = findViewById(R.id.doc_image)
        inputKms = findViewById(R.id.input_kms)
        inputHours = findViewById(R.id.input_hours)
        imageText = findViewById(R.id.image_text)
        toolbar = findViewById(R.id.toolbar)
        loadingSpinner = findViewById(R.id.loading_spinner)
        loadingText = findViewById(R.id.loading_text)

        btnComplete = findViewById(R.id.btn_complete)
        toolbar?.title = "Enter KMs"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // focus listeners
        inputKms!!.setOnFocusChangeListener { view, isGainFocus ->

            if (isGainFocus) {
                inputKms!!.setBackgroundResource(R.drawable.edit_text_background_focus)
            } else {
                inputKms!!.setBackgroundResource(R.drawable.edit_text_background)
            }
        }

        inputHours!!.setOnFocusChangeListener { view, isGainFocus ->

            if (isGainFocus) {
                inputHours!!.setBackgroundResource(R.drawable.edit_text_background_focus)
            } else {
                inputHours!!.setBackgroundResource(R.drawable.edit_text_background)
            }
        }

        // Checks run in this order: kms, hours, image, then the kms range. Only the first failing
        // check shows its message.
        btnComplete!!.setOnClickListener {
            if (inputKms!!.text.toString().isEmpty()) {
                showErrorMessage("Please enter KMS")
            } else if (inputHours!!.text.toString().isEmpty()) {
                showErrorMessage("Please enter Hours")
            } else if (imagePath!!.isEmpty()) {
                showErrorMessage("Please choose the image")
            } else if (inputKms!!.text.toString().toDouble() < 1 || inputKms!!.text.toString().toDouble() > 5000) {
                showErrorMessage("Above 5000 KMS or less then 0 are not acceptable so please enter your trips KM between 0-5000")
            } else {
                // Disables the button and both inputs and shows "Uploading..." until the upload
                // outcome or the offline delay restores them.
                setLoadingSpinner(View.VISIBLE, false)
                var arr = RealmList<String>()
                arr.add(imagePath)
                // The log is keyed by tripId plus the status "Trip Completed", so pressing again
                // for the same trip updates that record instead of adding one. The kms text goes
                // in as the comment.
                insertOrUpdateTripLog(tripId, "Trip Completed", inputKms!!.text.toString(), TripLogModel.SyncStatus.Progress.ordinal, arr)

                if (NetworkConnectivity.instance.isConnected) {
                    // The upload runs on its own thread because MultipartUtility blocks on the
                    // network. Its outcome is posted back with runOnUiThread.
                    Thread(Runnable { uploadFile(imagePath) }).start()
                } else {
                    // Offline path: after one second the stored trip gets the kms and status and
                    // the status dialog appears. The log keeps Progress sync status because
                    // nothing is sent.
                    Handler().postDelayed({
                        updateTripStatus("Trip Completed", inputKms!!.text.toString())
                        setLoadingSpinner(View.GONE, true)
                        finishDialog()
                    }, 1000)
                }
            }
        }

        // Without location permission gpsTracker is never created here. A new log's location
        // string then becomes "null,null" through the string template.
        if (hasLocationPermission()) {
            gpsTracker = GPSTracker(this)
            gpsTracker?.getLocation()
        }
    }

    fun addImage(view: View) {
        dialogForImagePicker()
    }


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun dialogForImagePicker() {

        // Index 0 is always the gallery. Index 1, Remove, is offered only while an image is
        // attached, so the else branch below can only mean Remove.
        var item = if (imagePath!!.isNotEmpty()) {
            arrayOf<CharSequence>("Pick from Gallery", "Remove")
        } else {
            arrayOf<CharSequence>("Pick from Gallery")
        }

        val builder = AlertDialog.Builder(this, R.style.CustomDialogTheme)
        builder.setItems(item
        ) { dialog, item ->
            if (item == 0) {

                // Without storage permission it asks first, and onRequestPermissionsResult opens
                // the picker once the permission is granted.
                if (!Permissions.checkStoragePermission(this)) {
                    // ask for permission
                    Permissions.requestStoragePermission(this, REQUEST_ID_STORAGE_PERMISSIONS)
                } else {
                    AppGlobal.instance.openImagePicker(this@TripComplete, IMAGE_PICKER, "Select Image")
                }
            } else {
                // Clears the preview, shows the placeholder text again and empties imagePath, so
                // validation will demand a new image.
                docImage!!.setImageResource(android.R.color.transparent)
                imageText!!.visibility = View.VISIBLE
                imagePath = ""
            }
        }

        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A gallery result that carries no data intent is ignored. The capture branch reads
        // captureFileUri, which was passed to the camera request.
        if (requestCode == IMAGE_PICKER) {
            if (data != null) {
                val uri = data.data
                imageReadFromUri(uri)

            }
        } else if (requestCode == IMAGE_CAPTURE) {
            imageReadFromUri(captureFileUri)
        }
    }

    /**
     * Decodes the chosen image, re-encodes it as JPEG at quality 80 into app-private storage and
     * stores that file's path for the upload. A null uri or an undecodable stream ends up in the
     * NullPointerException handler, leaving imagePath unchanged.
     */
    private fun imageReadFromUri(uri: Uri?) {
        try {
            imageText!!.visibility = View.GONE
            val imageStream: InputStream?
            imageStream = contentResolver.openInputStream(uri!!)
            var bitmap = BitmapFactory.decodeStream(imageStream)
            Log.i("ImageUri-->", uri!!.toString() + "")
            Log.i("imageSizeBefore-->", bitmap.height.toString() + "," + bitmap.width)
            // File(filesDir, name) and openFileOutput(name) refer to the same file in the app
            // files directory. Since nextInt can be negative, a name like "Image-12345.jpeg" is
            // possible.
            val file = File(filesDir, "Image" + Random().nextInt() + ".jpeg")
            val fOut = openFileOutput(file.name, Context.MODE_PRIVATE)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut)
            fOut.flush()
            fOut.close()
            Log.i("imageSizeAfter-->", bitmap.height.toString() + "," + bitmap.width)
            imagePath = file.absolutePath

            docImage?.setImageBitmap(bitmap)



        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Both branches act only when the first result is PERMISSION_GRANTED. An empty result array,
     * as on a cancelled request, is treated as a denial and shows a toast.
     */
    override fun onRequestPermissionsResult(reqCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults)

        if (reqCode == REQUEST_ID_STORAGE_PERMISSIONS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppGlobal.instance.openImagePicker(this, IMAGE_PICKER, "Select Image")
            } else {
                AppGlobal.instance.Toast(this, "Please grant the storage permission to access the gallery")
            }
        } else if (reqCode == REQUEST_ID_CAMERA_PERMISSIONS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppGlobal.instance.captureImageFromCamera(this, IMAGE_CAPTURE, "Select Image", captureFileUri)
            } else {
                AppGlobal.instance.Toast(this, "Please grant the camera permission to access the camera")
            }
        }
    }

    /****************upload the trip document with the completed trip status**********************/
    fun uploadFile(path: String?) {
        // Runs on the worker thread started by the complete button. All view and Realm work is
        // sent back through runOnUiThread.
        val file = File(path)
        // A fixed GMT+3 zone is used, so the timestamp string carries a +03:00 offset whatever the
        // device zone is.
        val dateCreated = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString()
        var url = ApiUrls.tripStatusURL(tripId, Uri.encode("Trip Completed"))
        // Contract trips switch to the contract status endpoint. Any other type keeps the regular
        // trip URL.
        if (tripType == TripLogModel.TripType.ContractTrip.ordinal) {
            url = ApiUrls.contractTripStatusURL(tripId, Uri.encode("Trip Completed"))
        }

        // The kms and hours text is inserted as typed, while the date is URL-encoded because its
        // offset and colons need escaping.
        val newUrl = url + "&total_kms=${inputKms?.text}&waiting_hours=${inputHours?.text}&date_created=${Uri.encode(dateCreated)}"

        Log.i("url", "--->" + newUrl)
        try {
            val multipart = MultipartUtility(newUrl, "UTF-8")
            multipart.addFormField("id", tripId)
            multipart.addFilePart("trip_document", file)
            // finish() sends the request and returns the HTTP status code that the branch below
            // tests.
            val responseCode = multipart.finish()

            // Only HTTP 200 counts as success. Any other code, like a failed upload, marks the log
            // Fail and gives the form back for another try.
            if (responseCode == 200) {
                runOnUiThread {
                    updateTripStatus("Trip Completed", inputKms!!.text.toString())
                    updateTripLog(TripLogModel.SyncStatus.Complete.ordinal)
                    setLoadingSpinner(View.GONE, true)
                    finishDialog()
                }

            } else {
                runOnUiThread {
                    updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
                    setLoadingSpinner(View.GONE, true)
                    showErrorMessage("Something went wrong")
                }
            }

        } catch (ex: IOException) {
            System.err.println(ex)
            runOnUiThread {
                updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
                setLoadingSpinner(View.GONE, true)
                showErrorMessage("Something went wrong")
            }
        } catch (ex: JSONException) {
            // This handler marks the log Fail only. It does not reset the spinner or show a
            // message.
            System.err.println(ex)
            runOnUiThread { updateTripLog(TripLogModel.SyncStatus.Fail.ordinal) }
        }
    }

    /**
     * Shows an alert whose Ok button closes the activity.
     */
    private fun finishDialogMessage(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Alert")
        builder.setMessage(message)
        builder.setPositiveButton("Ok") { dialog, which ->
            finish()
        }
        val alertDialog = builder.create()
        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)

    }

    /**
     * Each choice sends its status request and closes the dialog. The result of that request
     * decides whether the activity finishes.
     */
    private fun finishDialog() {

        val pickerDialog = TripCompleteDialog(this)
        pickerDialog.setOnClickedListener(object : TripCompleteDialog.CallBack {
            override fun standBy() {
                setStatusRequest("Standby", tripId)
                pickerDialog.dismiss()
            }

            override fun emptyReturn() {
                setStatusRequest("Empty Return", tripId)
                pickerDialog.dismiss()
            }
        })

        pickerDialog.show()
    }

    /*****************set trip status calling api response********************/
    private val tripStatusApiResponse: GetJSONListener = object : GetJSONListener {
        // A 200 response returns RESULT_OK to the caller. finish() only schedules destruction, so
        // the log update after it still runs. Any other code marks the log Fail and leaves the
        // activity open.
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            Log.i("tripStatus", "--->" + jsonFromNet)
            getMyProgressDialog()?.hide()
            if (responseCode == 200) {
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
                updateTripLog(TripLogModel.SyncStatus.Complete.ordinal)
            } else {
                updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
            }
        }

        // Network failures show the failure text as a toast and mark the log Fail, and the
        // activity stays open.
        override fun onFailure(failure: String) {
            getMyProgressDialog()?.hide()
            AppGlobal.instance.Toast(this@TripComplete, failure)
            updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
        }
    }

    /*****************send set trip status request********************/
    private fun setStatusRequest(status: String, tripId: String) {
        // Picks the endpoint from the status and trip type. A status other than the two handled
        // leaves url empty.
        getMyProgressDialog()?.show()
        val client = JSONClient(this, tripStatusApiResponse, JSONClient.RequestType.GET)
        var url = ""
        if (status == "Standby") {
            if (tripType == TripLogModel.TripType.Trip.ordinal) {
                url = ApiUrls.tripStatusURL(tripId, Uri.encode("Standby"))
            } else {
                url = ApiUrls.contractTripStatusURL(tripId, Uri.encode("Standby"))
            }
        } else if (status == "Empty Return") {
            if (tripType == TripLogModel.TripType.Trip.ordinal) {
                url = ApiUrls.tripStatusURL(tripId, Uri.encode("Empty Return"))
            } else {
                url = ApiUrls.contractTripStatusURL(tripId, Uri.encode("Empty Return"))
            }
        }
        // Shadows the parameter with the same intent extra that set the tripId field, so the value
        // is identical.
        val tripId = intent.getStringExtra("tripId")!!
        // Each status gets its own log record, keyed by tripId and status, with an empty comment
        // and no images.
        insertOrUpdateTripLog(tripId, status, "", TripLogModel.SyncStatus.Progress.ordinal, RealmList())

        // The local trip model takes the new status before the request is sent, so it changes even
        // if the request later fails.
        updateTripStatus(status, inputKms!!.text.toString())
        if (NetworkConnectivity.instance.isConnected) {
            client.executeAsync(url)
        } else {
            // Offline, the activity returns RESULT_OK after one second and the log stays at
            // Progress.
            Handler().postDelayed({
                setLoadingSpinner(View.GONE, true)
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }, 1000)
        }
    }

    /**
     * When buttonStatus is true, the form is re-enabled and the label reads "Complete Trip". When
     * false, it is locked and the label reads "Uploading...".
     */
    private fun setLoadingSpinner(spinnerVisibility: Int, buttonStatus: Boolean) {
        loadingSpinner!!.visibility = spinnerVisibility
        btnComplete!!.isEnabled = buttonStatus
        if (buttonStatus) {
            inputKms!!.isEnabled = true
            inputHours!!.isEnabled = true
            loadingText!!.text = "Complete Trip"
        } else {
            inputKms!!.isEnabled = false
            inputHours!!.isEnabled = false
            loadingText!!.text = "Uploading..."
        }
    }

    private fun insertOrUpdateTripLog(tripId: String, status: String, comment: String, syncStatus: Int, imgArr: RealmList<String>) {
        // Finds a log by both tripId and status, so the "Trip Completed" log and the later status
        // logs are separate records.
        val existingLog = realm.where(TripLogModel::class.java)
                .equalTo("tripId", tripId).and()
                .equalTo("status", status).findFirst()
        try {
            // When no log exists the !! throws, and the catch builds a new log instead. Both paths
            // open a transaction, which is committed after the copy below.
            tripLog = existingLog!!
            realm.beginTransaction()
            // An existing log gets the new date, comment, images, sync status and timestamp. Its
            // id, type, local trip id and location are not passed in here.
            tripLog.updateWithObject(tripId, status, Date(), comment, imgArr, syncStatus, DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString())
        } catch (ex: java.lang.Exception) {
            tripLog = TripLogModel()
            val type = if (tripType == TripLogModel.TripType.ContractTrip.ordinal) {
                TripLogModel.TripType.ContractTrip.ordinal
            } else {
                TripLogModel.TripType.Trip.ordinal
            }
            // A new log gets a fresh UUID, the trip type, the local trip id and the current GPS
            // coordinates as "lat,lng".
            tripLog.initWithObject(AppGlobal.instance.getUUID()!!, tripId, status, Date(), comment, imgArr, syncStatus, type, localContractTripId, "${gpsTracker?.getLatitude()},${gpsTracker?.getLongitude()}", DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString())
            realm.beginTransaction()
        }
        // The managed copy replaces the field, so later updateTripLog calls change the stored
        // record directly.
        tripLog = realm.copyToRealmOrUpdate(tripLog)!!
        realm.commitTransaction()
    }

    /**
     * Expects tripLog to be already managed, as insertOrUpdateTripLog leaves it. It changes only
     * the sync status.
     */
    private fun updateTripLog(syncStatus: Int) {
        realm.beginTransaction()
        tripLog.syncStatus = syncStatus
        realm.copyToRealmOrUpdate(tripLog)!!
        realm.commitTransaction()
    }

    /**
     * Chooses the Trip or ContractTrip table from the log's type. Contract trips are matched on
     * contactTripId. findFirst()!! throws when no stored trip matches. Total and driver kms both
     * take the entered text.
     */
    private fun updateTripStatus(status: String, kms: String) {
        realm.beginTransaction()
        if (tripLog.tripType == TripLogModel.TripType.Trip.ordinal) {
            val resource = realm.where(TripModel::class.java).equalTo("tripId", tripId).findFirst()!!
            resource.tripStatus = status
            resource.totalKms = kms
            resource.driverKms = kms
            realm.copyToRealmOrUpdate(resource)!!
        } else {
            val resource = realm.where(ContractTripModel::class.java).equalTo("contactTripId", tripId).findFirst()!!
            resource.tripStatus = status
            resource.totalKms = kms
            resource.driverKms = kms
            realm.copyToRealmOrUpdate(resource)!!
        }
        realm.commitTransaction()
    }

    companion object {

        /**
         * Launches the screen with request code 100. The caller receives RESULT_OK once a status
         * request finishes or the offline delay ends.
         */
        fun start(activity: Activity, tripId: String, type: Int, localContractTripId: String) {
            val intent = Intent(activity, TripComplete::class.java)
            intent.putExtra("localTripId", localContractTripId)
            intent.putExtra("type", type)
            intent.putExtra("tripId", tripId)
            activity.startActivityForResult(intent, 100)
        }
    }
}
