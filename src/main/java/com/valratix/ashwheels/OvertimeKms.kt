/*
 * Shows one user's overtime kilometre totals for a chosen month. onCreate sets up the collapsing
 * toolbar, labels the current month and makes the first request. Tapping the month label opens a
 * month picker, and an accepted pick updates newDate and repeats the request. apiRequest runs an
 * OkHttp call in the background, then uses uiScope to hide the progress dialog and, on success,
 * replace overTime, fill the header counts and rebuild the three-tab pager. The pager adapter
 * reads the shared overTime, so it is only created after overTime has been assigned.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.valratix.ashwheels.fragments.OvertimeFragment
import com.valratix.ashwheels.jsonListener.ApiUrls
import com.valratix.ashwheels.model.OverTime
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.DataPreference
import com.whiteelephant.monthpicker.MonthPickerDialog
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class OvertimeKms : BaseActivity() {
    lateinit var month: TextView
    var appBarLayout: AppBarLayout? = null
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    private var year: Int? = null
    var toolbar: Toolbar? = null
    /**
     * Holds the month whose data is shown: both the label text and the request's year-month come
     * from it.
     */
    private var newDate = Calendar.getInstance()
    private var dateFormat: SimpleDateFormat? = null
    /**
     * Assigned only when a response reports success; setHeader and the pager adapter's getItem
     * both read it, so neither may run before that.
     */
    lateinit var overTime: OverTime


    companion object {
        /**
         * Callers pass a status string, which is stored in the intent under the key "status".
         */
        fun start(activity: Activity, status: String) {
            val intent = Intent(activity, OvertimeKms::class.java)
            intent.putExtra("status", status)
            activity.startActivity(intent)
        }
    }

    /**
     * Makes the toolbar's Up arrow act the same as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.overtime_app_bar);
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.pager)
        toolbar = findViewById(R.id.toolbar)
        appBarLayout = findViewById(R.id.appBar)
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout)
        toolbar?.setTitle("Overtime/Kms")
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        collapsingToolbarLayout?.setCollapsedTitleTextColor(
            Color.WHITE
        )
        var isShow = true
        // A value of -1 means the scroll range has not been measured yet; the listener reads
        // totalScrollRange on its first callback, once the app bar exists.
        var scrollRange = -1

        // Shows the title only while the app bar is fully collapsed
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (scrollRange == -1) {
                scrollRange = appBarLayout!!.totalScrollRange
            }
            // verticalOffset goes from 0 when expanded to minus the scroll range when collapsed,
            // so with a range of 300 an offset of -300 sums to 0 and the title is shown.
            if (scrollRange + verticalOffset == 0) {
                collapsingToolbarLayout?.title = "Overtime/Kms"
                isShow = true
            } else if (isShow) {
                collapsingToolbarLayout?.title = " "
                isShow = false
            }
        })

        month = findViewById(R.id.month)
        // The label shows the abbreviated English month name, a comma and the four-digit year.
        dateFormat = SimpleDateFormat("MMM, yyyy", Locale.ENGLISH)
        month.text = dateFormat!!.format(newDate.time)
        apiRequest()
        // year seeds the picker's activated year; openDatePicker reads it with !!, so it must be
        // set before the label can be tapped.
        year = Calendar.getInstance().get(Calendar.YEAR)
        month.setOnClickListener { openDatePicker() }

    }


    /**
     * Accepts any month of an earlier year, or a month up to the current one in the current year;
     * a later choice shows a toast and reopens the picker.
     */
    private fun openDatePicker() {
        val builder = MonthPickerDialog.Builder(
            this, MonthPickerDialog.OnDateSetListener { selectedMonth, selectedYear ->
                year = selectedYear
                newDate = Calendar.getInstance()
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                if (selectedYear == currentYear) {
                    // Month values are zero-based on both sides, so in the current year only
                    // months up to and including today's month pass.
                    if (selectedMonth <= Calendar.getInstance()
                            .get(Calendar.MONTH)
                    ) {
                        newDate[Calendar.MONTH] = selectedMonth
                        newDate[Calendar.YEAR] = selectedYear
                        month.text = dateFormat!!.format(newDate.time)
                        apiRequest()
                    } else {
                        Toast.makeText(
                            this,
                            "Month should be equal or less then current month",
                            Toast.LENGTH_LONG
                        ).show()
                        openDatePicker()
                    }
                } else if (selectedYear < Calendar.getInstance()
                        .get(Calendar.YEAR)
                ) {

                    newDate[Calendar.MONTH] = selectedMonth
                    newDate[Calendar.YEAR] = selectedYear
                    month.text = dateFormat!!.format(newDate.time)
                    apiRequest()
                } else {
                    Toast.makeText(
                        this,
                        "Month should be equal or less then current month",
                        Toast.LENGTH_LONG
                    ).show()
                    openDatePicker()
                }
            }, newDate[Calendar.YEAR], newDate[Calendar.MONTH]
        )

        builder.build();
        builder.setMinYear(2021);

        // The picker opens on newDate's month together with the year last stored in year.
        builder.setActivatedMonth(newDate[Calendar.MONTH]).setActivatedYear(
            year!!
        ).setTitle("    Select the month").build().show()
    }

    /**
     * Each value is formatted with %,d, which groups thousands, so 12345 becomes "12,345".
     */
    internal fun setHeader() {
        val verified = findViewById<TextView>(R.id.verified)
        val unverified = findViewById<TextView>(R.id.unverified)
        val total = findViewById<TextView>(R.id.total)
        verified.text = String.format("%,d", overTime.verifiedTotalKms)
        unverified.text = String.format("%,d", overTime.unVerifiedTotalKms)
        total.text = String.format("%,d", overTime.allTotalKms)
    }

    fun apiRequest() {
        getMyProgressDialog()?.show()
        // MM pads to two digits, so March gives "-03" after the year, forming a yyyy-MM key for
        // the request.
        val yearMonth = "${DateFormat.format("yyyy", newDate.time)}-${
            DateFormat.format("MM", newDate.time)
        }"
        Log.i("yearMonth", yearMonth)
        // The stored user's id is read with !!, so a missing user throws here before any request
        // is sent.
        val request = Request.Builder().url(
            ApiUrls.overTimeURL(
                DataPreference.getInstance(applicationContext).user?.id!!,
                yearMonth
            )
        ).get().build()
        Log.i(
            "url",
            ApiUrls.overTimeURL(
                DataPreference.getInstance(applicationContext).user?.id!!,
                yearMonth
            )
        )
        val client = OkHttpClient()


        // enqueue calls back on an OkHttp worker thread, so every view change below is posted
        // through uiScope to the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                uiScope.launch {
                    getMyProgressDialog()?.hide()
                    AppGlobal.getInstance().snackBar(findViewById(R.id.topParent), e.message.toString())
                }
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {

                // use closes the response on every path, including the early return for a failed
                // status.
                response.use {
                    // A non-2xx response is not parsed: the UI hides the dialog and says so.
                    if (!response.isSuccessful) {
                        uiScope.launch {
                            getMyProgressDialog()?.hide()
                            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent), "Something went wrong")
                        }
                        return
                    }
                    val body: ResponseBody = response.body!!
                    // The body is read in full on the worker thread before control moves to the
                    // main thread.
                    val result: String = body.string()
                    Log.i("response", "-->$result")
                    uiScope.launch {
                        getMyProgressDialog()?.hide()
                        val root = JSONObject(result)
                        // optBoolean treats a missing "success" key as false, so such a reply
                        // takes the message branch.
                        if (root.optBoolean("success")) {
                            overTime = OverTime()
                            overTime.initWithJsonObject(root)
                            setHeader()
                            // A new adapter is set on each success, so the tabs get fragments
                            // built from the newly assigned overTime.
                            viewPager!!.adapter =
                                OverTimePagerAdapter(supportFragmentManager)
                            tabLayout!!.setupWithViewPager(viewPager)
                        } else {
                            AppGlobal.getInstance()
                                .snackBar(findViewById(R.id.topParent), root.optString("msg"))
                        }
                    }
                }
            }
        })
    }

    /**
     * Runs its blocks on the main thread; it is the only route the network callbacks use to touch
     * views.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)


    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page's fragment, and the
     * state adapter keeps saved state rather than live instances for pages out of view.
     */
    inner class OverTimePagerAdapter(fm: FragmentManager) :

        FragmentStatePagerAdapter(
            fm,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {

                0 -> "All"
                1 -> "Verified"
                2 -> "Unverified"
                else -> ""
            }
        }

        override fun getCount(): Int {
            // Must match the three titles in getPageTitle.
            return 3
        }

        override fun getItem(position: Int): Fragment {
            // The tab position is passed through to the fragment unchanged, in the order All,
            // Verified, Unverified used for the titles.
            return OvertimeFragment.newInstance(overTime, position)
        }
    }
}
