/*
 * Shows a title-less dialog with a transparent background that holds the progress_dialog layout's
 * spinner. show and hide switch the spinner's visibility together with the dialog, and they print
 * any exception instead of rethrowing it.
 */
package com.valratix.ashwheels.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar
import com.valratix.ashwheels.R

class CustomProgressDialog(context: Context): Dialog(context) {
    var loadingIndicator : ProgressBar
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.progress_dialog)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside touches do not cancel this dialog, so the cancel listener below
        // runs only after a direct cancel() call.
        setCancelable(false)
        loadingIndicator = findViewById<ProgressBar>(R.id.rotate_loading)
        setOnCancelListener {
            loadingIndicator.visibility = ProgressBar.GONE
            cancel()
        }
    }
    override fun show() {
        try {
            loadingIndicator.visibility = ProgressBar.VISIBLE
            super.show()
        } catch (e: Exception) {
            print(e.toString())
        }
    }

    override fun hide() {
        try {
            loadingIndicator.visibility = ProgressBar.GONE
            super.hide()
        } catch (e: Exception) {
            print(e.toString())
        }
    }


}
