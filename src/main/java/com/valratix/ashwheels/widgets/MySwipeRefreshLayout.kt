package com.valratix.ashwheels.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valratix.ashwheels.R

/**
 * Pull-to-refresh around a viewAnimator (see CustomRecyclerView): the pull starts only when the
 * child shown by the animator cannot scroll further up.
 */
class MySwipeRefreshLayout : SwipeRefreshLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun canChildScrollUp(): Boolean {
        val animator = findViewById<ViewAnimator>(R.id.viewAnimator) ?: return super.canChildScrollUp()
        return animator.currentView?.canScrollVertically(-1) ?: false
    }
}
