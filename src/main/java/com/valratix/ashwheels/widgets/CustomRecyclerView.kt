/*
 * Wraps a swipe-refresh layout whose ViewAnimator switches among three children: an empty-state
 * TextView, the list and a centre spinner. Callers pick the visible child through setText,
 * showEmptyText, showMiddleProgress and showRecyclerView. topProgress drives the swipe spinner
 * separately, and showEmptyText and showRecyclerView also stop that swipe spinner.
 */
package com.valratix.ashwheels.widgets

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.recyclerview.widget.RecyclerView
import com.valratix.ashwheels.R
import com.valratix.ashwheels.adapter.ActiveEndlessRecyclerViewAdapter
import com.valratix.ashwheels.adapter.EndlessRecyclerViewAdapter
import java.util.Timer
import java.util.TimerTask

class CustomRecyclerView(view: View) {

    val customRecyclerView: RecyclerView
    val mySwipeRefreshLayout: MySwipeRefreshLayout
    private val mTextView: TextView
    internal val mViewAnimator: ViewAnimator
    private val rotateLoading: ProgressBar

    val recyclerView: RecyclerView
        get() = customRecyclerView

    /**
     * The passed view must be a MySwipeRefreshLayout containing a viewAnimator whose children sit
     * at indices 0, 1 and 2 in the order of the constants below; otherwise a cast fails here.
     */
    init {
        mySwipeRefreshLayout = view as MySwipeRefreshLayout
        mViewAnimator = mySwipeRefreshLayout.findViewById<ViewAnimator>(R.id.viewAnimator)
        mTextView = mViewAnimator.getChildAt(CHILD_TEXT_VIEW) as TextView
        customRecyclerView = mViewAnimator.getChildAt(CHILD_RECYCLER_VIEW) as RecyclerView
        rotateLoading = mViewAnimator.getChildAt(CHILD_ROTATE_LOADING) as ProgressBar

    }

    fun setText(string : String){
        mTextView.text = string
        showEmptyText()
    }

    fun setAdapter(adapter: EndlessRecyclerViewAdapter) {
        customRecyclerView.setAdapter(adapter)
    }

    fun setAdapter(adapter: ActiveEndlessRecyclerViewAdapter) {
        customRecyclerView.setAdapter(adapter)
    }

    fun topProgress(show: Boolean) {
        mySwipeRefreshLayout.setRefreshing(show)
    }

    fun showMiddleProgress() {
        mViewAnimator.setDisplayedChild(CHILD_ROTATE_LOADING)
    }

    fun showEmptyText() {
        mySwipeRefreshLayout.setRefreshing(false)
        mViewAnimator.setDisplayedChild(CHILD_TEXT_VIEW)
    }

    /**
     * Stops the swipe spinner at once. After 275 ms, on the UI thread, it shows the list, or the
     * empty text if there is no adapter or the adapter has zero items. Each call starts its own
     * Timer.
     */
    fun showRecyclerView( activity : Activity) {
        mySwipeRefreshLayout.setRefreshing(false)
        Timer().schedule(object : TimerTask() {
            override fun run() {
                activity.runOnUiThread {
                    if (customRecyclerView.adapter == null || customRecyclerView.adapter!!.itemCount == 0)
                        showEmptyText()
                    else
                        mViewAnimator.setDisplayedChild(CHILD_RECYCLER_VIEW)
                }
            }
        }, 275)
    }

    companion object {

        private val CHILD_TEXT_VIEW = 0
        internal val CHILD_RECYCLER_VIEW = 1
        private val CHILD_ROTATE_LOADING = 2
    }
}
