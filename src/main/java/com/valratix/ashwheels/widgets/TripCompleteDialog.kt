/*
 * Shows a non-cancellable, title-less dialog with two text options whose clicks are forwarded to a
 * CallBack set through setOnClickedListener. hideDialog closes the dialog after a short delay.
 */
package com.valratix.ashwheels.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import com.valratix.ashwheels.R
import java.util.Timer
import java.util.TimerTask

class TripCompleteDialog(context: Context) : Dialog(context)  {
    interface CallBack  {
        fun standBy()
        fun emptyReturn()
    }

    /**
     * Must be set through setOnClickedListener before either option is tapped; a click before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var callback : CallBack
    var standBy : TextView
    var emptyReturn : TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.trip_complete_dio)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        standBy = findViewById<TextView>(R.id.standby)
        emptyReturn = findViewById<TextView>(R.id.empty_return)
        // The standby text calls standBy() and the empty_return text calls emptyReturn(); nothing
        // here dismisses the dialog on click.
        standBy.setOnClickListener {
            callback.standBy()
        }
        emptyReturn.setOnClickListener {
            callback.emptyReturn()
        }
    }

    fun setOnClickedListener(mCallback : CallBack){
        callback = mCallback
    }

    /**
     * Dismisses 120 ms later from a Timer background thread; each call starts a new Timer, which
     * ends once its task has run.
     */
    fun hideDialog(){
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
               dismiss()
               timer.cancel()
            }
        }, 120)
    }
}
