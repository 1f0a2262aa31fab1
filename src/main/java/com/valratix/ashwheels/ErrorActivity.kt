/*
 * Shows an error message and hands a status string back to the screen that opened it. start packs
 * the status and message into the intent and launches the activity for a result with request code
 * 111. onCreate binds the views before setData fills them, and the retry button returns the
 * status.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

class ErrorActivity : BaseActivity() {
    var errorMessage = ""
    var failureStatus = ""

    companion object {
        fun start(activity: Activity, error: String?, status: String?) {
            val intent = Intent(activity, ErrorActivity::class.java)
            intent.putExtra("failureStatus", status)
            intent.putExtra("errorMessage", error)
            activity.startActivityForResult(intent, 111)
        }
    }

    private var errorMessageTextView: TextView? = null
    private var retryButton: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
        setUi()
        setData()
    }

    private fun setData() {
        errorMessage = intent.getStringExtra("errorMessage").toString()
        errorMessageTextView?.text = errorMessage
        retryButton?.setOnClickListener {
            finishActivity()
        }
    }

    private fun setUi() {
        errorMessageTextView = findViewById(R.id.errorMessage)
        retryButton = findViewById(R.id.retryButton)
    }

    /**
     * Reuses the launching intent as the result, copying its "failureStatus" extra into "status"
     * and returning it with RESULT_OK. Leaving by the back key sets no result, so the caller
     * receives RESULT_CANCELED.
     */
    private fun finishActivity() {
        intent.putExtra("status", getIntent().getStringExtra("failureStatus"))
        setResult(Activity.RESULT_OK, intent)
        this.finish()
    }
}
