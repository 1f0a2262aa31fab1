package com.valratix.ashwheels.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valratix.ashwheels.R

abstract class ActiveEndlessRecyclerViewAdapter(recyclerView: RecyclerView, swipeRefreshLayout: SwipeRefreshLayout, onLoadMoreListener: OnLoadMoreListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Example: with 20 rows, progress row included, reaching last visible position 18 triggers
     * loading, because 20 <= 18 + 2.
     */
    private val mVisibleThreshold = 2
    private var mTotalItemCount = 0
    private var mLastVisibleItem = 0
    /**
     * Set when onLoadMore fires and cleared only by setLoaded, so each scroll event cannot start
     * another request.
     */
    private var mLoading = false
    private var mOnLoadMoreListener: OnLoadMoreListener? = null
    private var mEnableEndlessLoading = false
    /**
     * Keeps addOnScrollListener from attaching a second listener. clearOnScrollListeners resets
     * it.
     */
    private var mScrollListenerAdded = false


    protected abstract fun getTotalItemCount(): Int

    protected abstract fun getNonProgressItemViewType(position: Int): Int

    protected abstract fun onCreateNonProgressViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    protected abstract fun onBindNonProgressViewHolder(holder: RecyclerView.ViewHolder?, position: Int)

    override fun getItemViewType(position: Int): Int {
        // We are in the progress position, return corresponding viewType
        return if (mEnableEndlessLoading && position == getTotalItemCount()) VIEW_PROGRESS_BAR else getNonProgressItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_PROGRESS_BAR) {
            ProgressViewHolder(parent)
        } else {
            onCreateNonProgressViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The progress row has no data to bind.
        if (holder !is ProgressViewHolder) {
            onBindNonProgressViewHolder(holder, position)
        }
    }

    override fun getItemCount(): Int {
        // we are adding progress row at the end of the list
        return if (mEnableEndlessLoading) getTotalItemCount() + 1 else getTotalItemCount()
        // If progress row is not inserted we are returning only total item count
    }

    fun setLoaded() {
        mLoading = false
    }

    fun enableEndlessLoading(enable: Boolean) {
        mEnableEndlessLoading = enable
        // If endless loading is enabled, add progress view in the next line to show progress bar which denotes new loading
        notifyDataSetChanged()
    }

    fun addOnScrollListener(recyclerView: RecyclerView, swipeRefreshLayout: SwipeRefreshLayout) {
        // Attaches only if a LinearLayoutManager is already set when this runs. Otherwise no
        // paging happens until this is called again.
        if (!mScrollListenerAdded && recyclerView.layoutManager is LinearLayoutManager) {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    mTotalItemCount = linearLayoutManager!!.itemCount
                    mLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    if (mEnableEndlessLoading && !mLoading && mTotalItemCount <= mLastVisibleItem
                            + mVisibleThreshold && mOnLoadMoreListener != null) {
                        mOnLoadMoreListener!!.onLoadMore()
                        mLoading = true
                    }
                    val firstVisibleItem: Int = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    // If no item is fully visible the position is -1, and refresh is then disabled
                    // too.
                    swipeRefreshLayout.isEnabled = firstVisibleItem == 0
                }
            })
            mScrollListenerAdded = true
        }
    }

    fun clearOnScrollListeners(recyclerView: RecyclerView, swipeRefreshLayout: SwipeRefreshLayout) {
        // Re-enables refresh because the listener that toggled it is removed. The call removes
        // every scroll listener on the view, not only this one.
        swipeRefreshLayout.isEnabled = true
        recyclerView.clearOnScrollListeners()
        mScrollListenerAdded = false;
    }

    fun removeOnLoadMoreListener() {
        // From now on scrolling never calls onLoadMore, and this class has no setter to restore a
        // listener.
        mOnLoadMoreListener = null
    }

    open fun isFullSpannable(position: Int): Boolean {
        // Lets callers give the progress row, and only that row, the full width.
        return mEnableEndlessLoading && getTotalItemCount() == position
    }

    private class ProgressViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(createView(parent)) {

        companion object {
            private fun createView(parent: ViewGroup): View {
                return LayoutInflater.from(parent.context)
                        .inflate(R.layout.progress_item, parent, false)
            }
        }
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    companion object {
        private const val VIEW_PROGRESS_BAR = 0
    }

    /**
     * Declared after the fields, so their initial values are set before the listener is attached.
     */
    init {
        mOnLoadMoreListener = onLoadMoreListener
        addOnScrollListener(recyclerView, swipeRefreshLayout)
    }
}
