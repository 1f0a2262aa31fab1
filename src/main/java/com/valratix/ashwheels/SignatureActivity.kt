/*
 * Captures a signature on a gesture pad to confirm a trip status, then records and uploads it.
 * Launch extras give the status, trip id, trip type and local contract trip id. On completion the
 * drawing is written as a PNG in the cache directory, and a TripLogModel keyed by trip id and
 * status is upserted with that file path. Online, uploadFile posts the file from a background
 * coroutine and, on HTTP 200, updates the trip's status and marks the log Complete; offline only
 * the trip status changes. Both success paths return RESULT_OK carrying the status.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.valratix.ashwheels.model.ContractTripModel
import com.valratix.ashwheels.model.TripLogModel
import com.valratix.ashwheels.model.TripModel
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.GPSTracker
import com.valratix.ashwheels.util.MultipartUtility
import io.realm.Realm
import io.realm.RealmList
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class SignatureActivity : BaseActivity() {
    var btnComplete: Button? = null
    var btnClear: Button? = null
    var signaturePad: GestureOverlayView? = null

    /**
     * Compared against TripLogModel.TripType ordinals; 0 when the extra is missing.
     */
    var tripType = 0
    /**
     * Opened at construction and used on the main thread only; upload results switch back to
     * uiScope before touching it, since a Realm instance is bound to its thread.
     */
    val realm: Realm = Realm.getDefaultInstance()
    /**
     * Set by insertOrUpdateTripLog; updateTripLog and updateTripStatus read it, so they must run
     * after that call.
     */
    lateinit var tripLog: TripLogModel
    lateinit var status: String
    lateinit var tripId: String
    /**
     * Main-thread scope for Realm and UI work; the Default-dispatcher scope below runs the
     * blocking upload.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)
    private val backgroundScope = CoroutineScope(Dispatchers.Default)
    var localContractTripId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)
        btnComplete = findViewById(R.id.btn_complete)
        btnClear = findViewById(R.id.btn_clear)
        signaturePad = findViewById(R.id.signature_pad)
        // With several strokes the pad starts a new gesture after fadeOffset ms without touch;
        // a day keeps every stroke of the signature in one gesture.
        signaturePad!!.fadeOffset = 24 * 60 * 60 * 1000L

        tripType = intent.getIntExtra("type", 0)
        // tripId, status and localTripId are required extras, and start supplies all three.
        tripId = intent.getStringExtra("tripId")!!
        status = intent.getStringExtra("status")!!
        localContractTripId = intent.getStringExtra("localTripId")!!
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        toolbar?.title = "Signature"
        setSupportActionBar(toolbar!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The button shows the status that will be recorded for this trip.
        btnComplete!!.text = status
        btnClear!!.setOnClickListener { signaturePad!!.clear(false) }
        btnComplete!!.setOnClickListener {
            val gesture = signaturePad!!.gesture
            // No gesture at all and an empty one both count as unsigned.
            if (gesture == null || gesture.strokesCount == 0) {
                showErrorMessage("Please add the signature")
            } else {
                getMyProgressDialog()?.show()
                // The timestamp in the name gives each attempt its own file, so a retry does not
                // overwrite an earlier image.
                val file = File(cacheDir, "signature_" + tripId + "_" + System.currentTimeMillis() + ".png")
                // toBitmap takes width, height, inset and colour: a 600x300 image with a 16-pixel
                // margin and black strokes.
                val bitmap = gesture.toBitmap(600, 300, 16, Color.BLACK)
                // PNG is lossless, so the quality argument 100 has no effect; use closes the
                // stream.
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                val imageList = RealmList<String>()
                // Only the path is stored; the image stays in the cache directory.
                imageList.add(file.absolutePath)
                // The log is saved with Progress status before any upload is tried; only a 200
                // response moves it to Complete.
                insertOrUpdateTripLog(tripId, status, "", TripLogModel.SyncStatus.Progress.ordinal, imageList)
                if (NetworkConnectivity.getInstance().isConnected()) {
                    uploadFile(file)
                } else {
                    // Offline the trip status is still changed locally; the log stays Progress.
                    updateTripStatus(status)
                    getMyProgressDialog()?.dismiss()
                    finishWithResult()
                }
            }
        }

        // Without location permission, no tracker is created here.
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

    fun uploadFile(signature: File) {
        val url = "https://api.fleet-portal.example/backend/trip-log/mtripdocuments?api_type=new"
        // The network call runs off the main thread; Realm work returns to uiScope.
        backgroundScope.launch {
            try {
                // Any type other than Trip's ordinal, including an unrecognised value, is sent as
                // "Contract Trip".
                val typeName =
                    if (tripType == TripLogModel.TripType.Trip.ordinal) "Trip" else "Contract Trip"
                // The form is built field by field, and the int from finish() decides the outcome,
                // with only 200 accepted.
                val multipart = MultipartUtility(url, "UTF-8")
                multipart.addFormField("trip_id", tripId)
                multipart.addFormField("status", status)
                multipart.addFormField("type", typeName)
                multipart.addFormField(
                        "date_created",
                        DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString()
                )
                multipart.addFilePart("signature", signature)
                val responseCode = multipart.finish()
                // Example: a 201 or a 500 takes the else branch, leaving the log at Progress, the
                // trip status unchanged and the screen open for another try.
                if (responseCode == 200) {
                    uiScope.launch {
                        // Back on the main thread, because realm and tripLog belong to it.
                        updateTripStatus(status)
                        updateTripLog(TripLogModel.SyncStatus.Complete.ordinal)
                        getMyProgressDialog()?.dismiss()
                        finishWithResult()
                    }
                } else {
                    uiScope.launch { getMyProgressDialog()?.dismiss() }
                    // Called from the background coroutine; showErrorMessage moves to the UI
                    // thread itself.
                    showErrorMessage("Signature can not upload.")
                }
            } catch (e: IOException) {
                Log.e("signature", e.toString())
                uiScope.launch { getMyProgressDialog()?.dismiss() }
                showErrorMessage("Signature can not upload.")
            }
        }
    }

    private fun finishWithResult() {
        // The caller's 1005 handler can read the recorded status from the "status" extra.
        setResult(Activity.RESULT_OK, Intent().putExtra("status", status))
        finish()
    }

    fun insertOrUpdateTripLog(tripId: String, status: String, comment: String, syncStatus: Int, images: RealmList<String>) {
        // Logs are keyed by the tripId and status pair, as in SideImages.
        val existingLog = realm.where(TripLogModel::class.java).equalTo("tripId", tripId).and()
                .equalTo("status", status).findFirst()
        realm.beginTransaction()
        if (existingLog != null) {
            tripLog = existingLog
            // updateWithObject is not given the type, local trip id or coordinates, so those keep
            // the values the log was created with.
            tripLog.updateWithObject(tripId, status, Date(), comment, images, syncStatus, DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString())
        } else {
            tripLog = TripLogModel()
            // Only the exact ContractTrip ordinal is kept; any other type value is stored as Trip.
            val tTripType = if (tripType == TripLogModel.TripType.ContractTrip.ordinal) TripLogModel.TripType.ContractTrip.ordinal else TripLogModel.TripType.Trip.ordinal
            // Without a tracker the string template gives "null,null".
            tripLog.initWithObject(AppGlobal.getInstance().getUUID()!!, tripId, status, Date(), comment, images, syncStatus, tTripType, localContractTripId, "${getGpsTracker()?.latitude},${getGpsTracker()?.longitude}", DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString())
        }
        // copyToRealmOrUpdate returns the managed copy, so the later writes in updateTripLog go
        // through the realm-backed object.
        tripLog = realm.copyToRealmOrUpdate<TripLogModel>(tripLog)
        realm.commitTransaction()
    }

    fun updateTripLog(syncStatus: Int) {
        // Changing a managed field needs an open transaction; the copyToRealmOrUpdate call writes
        // the same object back.
        realm.beginTransaction()
        tripLog.syncStatus = syncStatus
        realm.copyToRealmOrUpdate<TripLogModel>(tripLog)
        realm.commitTransaction()
    }

    fun updateTripStatus(status: String) {
        realm.beginTransaction()
        // Plain trips are looked up by tripId, contract trips by contactTripId, as in SideImages.
        if (tripLog.tripType == TripLogModel.TripType.Trip.ordinal) {
            // A trip that is not stored locally is left alone, and the transaction still commits
            // with no change.
            val tripModel = realm.where(TripModel::class.java).equalTo("tripId", tripId).findFirst()
            if (tripModel != null) {
                tripModel.tripStatus = status
                realm.copyToRealmOrUpdate<TripModel>(tripModel)
            }
        } else {
            val contractTripModel = realm.where(ContractTripModel::class.java)
                    .equalTo("contactTripId", tripId).findFirst()
            if (contractTripModel != null) {
                contractTripModel.tripStatus = status
                realm.copyToRealmOrUpdate<ContractTripModel>(contractTripModel)
            }
        }
        realm.commitTransaction()
    }

    companion object {
        fun start(activity: Activity, status: String, tripId: String, type: Int, localContractTripId: String) {
            val intent = Intent(activity, SignatureActivity::class.java)
            intent.putExtra("status", status)
            intent.putExtra("tripId", tripId)
            intent.putExtra("type", type)
            intent.putExtra("localTripId", localContractTripId)
            // Callers handle request code 1005 in onActivityResult.
            activity.startActivityForResult(intent, 1005)
        }
    }
}
