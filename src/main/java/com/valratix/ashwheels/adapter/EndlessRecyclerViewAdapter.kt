package com.valratix.ashwheels.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valratix.ashwheels.R

/**
 * Definition of an adapter that supports endless loading using a RecyclerView. Extending adapters
 * should simply override the abstract methods to provide the same experience as a normal
 * RecyclerView.Adapter
 */
abstract class EndlessRecyclerViewAdapter(
    recyclerView: RecyclerView,
    swipeRefreshLayout: SwipeRefreshLayout,
    mOnLoadMoreListener: OnLoadMoreListener?
) : RecyclerView.Adapter<ViewHolder>() {
    private var mEnableEndlessLoading = false
    private var mLastVisibleItem = 0
    private var mLoading = false
    private var mScrollListenerAdded = false
    private var mTotalItemCount = 0
    private var mOnLoadMoreListener: OnLoadMoreListener? = null
    /**
     * More items are requested once the last visible position is within 2 of the item count. For
     * example, with 20 items, a last visible position of 18 triggers it, because 20 <= 18 + 2.
     */
    private val mVisibleThreshold = 2

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    protected abstract fun onCreateNonProgressViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder

    protected abstract fun onBindNonProgressViewHolder(
        viewHolder: ViewHolder?,
        position: Int
    )

    protected abstract fun getNonProgressItemViewType(position: Int): Int
    protected abstract fun getTotalItemCount(): Int
    /**
     * The progress row sits at position getTotalItemCount(), one past the last data item, and only
     * while endless loading is enabled.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mEnableEndlessLoading && position == getTotalItemCount()) {
            VIEW_PROGRESS_BAR
        } else getNonProgressItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == VIEW_PROGRESS_BAR) {
            ProgressViewHolder(parent)
        } else onCreateNonProgressViewHolder(parent, viewType)
    }

    /**
     * The progress row has nothing to bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder !is ProgressViewHolder) {
            onBindNonProgressViewHolder(holder, position)
        }
    }

    /**
     * The extra 1 is the progress row at the end.
     */
    override fun getItemCount(): Int {
        return if (mEnableEndlessLoading) {
            getTotalItemCount() + 1
        } else getTotalItemCount()
    }

    /**
     * Marks the adapter as no longer loading more items
     *
     */
    fun setLoaded() {
        // Must be called when a load finishes, otherwise onLoadMore is never called again.
        mLoading = false
    }

    /**
     * Notify view to show a progress bar at the bottom indicating the list is
     * loading more data
     *
     * @param enable -> true to be notified when the list should load more data
     */
    fun enableEndlessLoading(enable: Boolean) {
        // Adding or removing the progress row changes the item count, so the whole list is
        // refreshed.
        mEnableEndlessLoading = enable
        notifyDataSetChanged()
    }

    /**
     * Add an [OnScrollListener] to the [RecyclerView]
     *
     * @param recyclerView -> RecyclerView which should support endless loading
     * @param swipeRefreshLayout -> Necessary for swipe to refresh functionality
     */
    fun addOnScrollListener(
        recyclerView: RecyclerView,
        swipeRefreshLayout: SwipeRefreshLayout
    ) {
        // The listener is added at most once, and only for a LinearLayoutManager or a subclass of
        // it. With any other layout manager, onLoadMore is never called.
        if (!mScrollListenerAdded && recyclerView.layoutManager is LinearLayoutManager) {
            recyclerView.addOnScrollListener(object : OnScrollListener() {
                override fun onScrolled(
                    view: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(view, dx, dy)
                    val layoutManager = view.layoutManager as LinearLayoutManager?
                    mTotalItemCount = layoutManager!!.itemCount
                    mLastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    if (mEnableEndlessLoading && !mLoading
                        && mTotalItemCount <= mLastVisibleItem + mVisibleThreshold
                        && mOnLoadMoreListener != null
                    ) {
                        mOnLoadMoreListener!!.onLoadMore()
                        // Keeps further scroll events from repeating onLoadMore until setLoaded is
                        // called.
                        mLoading = true
                    }
                    // Swipe to refresh is enabled only while the first item is fully visible, so
                    // an upward scroll inside the list does not start a refresh.
                    val topRowVerticalPosition =
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) 0 else -1
                    swipeRefreshLayout.isEnabled = topRowVerticalPosition >= 0
                }
            })
            mScrollListenerAdded = true
        }
    }

    /**
     * Clear all OnScrollListeners such that the adapter will stop listening to load more
     * messages, and re-enable swipe to refresh
     *
     * @param recyclerView -> RecyclerView which should stop supporting endless loading
     * @param swipeRefreshLayout -> Necessary for swipe to refresh functionality
     */
    fun clearOnScrollListeners(
        recyclerView: RecyclerView,
        swipeRefreshLayout: SwipeRefreshLayout
    ) {
        // The listener that toggled swipe to refresh is removed, so it is turned back on here.
        // clearOnScrollListeners also removes listeners added by other code.
        swipeRefreshLayout.isEnabled = true
        recyclerView.clearOnScrollListeners()
        mScrollListenerAdded = false
    }

    /**
     * removes the OnLoadMoreListener set to this adapter and then it will no longer be notified
     * when the end of the list is reached
     */
    fun removeOnLoadMoreListener() {
        mOnLoadMoreListener = null
    }

    /**
     * The progress row spans the full width in a grid.
     */
    open fun isFullSpannable(position: Int): Boolean {
        return mEnableEndlessLoading && getTotalItemCount() == position
    }

    private class ProgressViewHolder(viewGroup: ViewGroup) : ViewHolder(createView(viewGroup)) {
        companion object {
            private fun createView(viewGroup: ViewGroup): View {
                return LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.progress_item, viewGroup, false)
            }
        }
    }

    companion object {
        /**
         * Subclasses must not use 0 as their own view type, or their rows would be treated as
         * progress rows.
         */
        private const val VIEW_PROGRESS_BAR = 0
    }

    /**
     * This block must stay below the property declarations. Initializers run in order, so the null
     * initializer would otherwise overwrite the listener passed in.
     */
    init {
        this.mOnLoadMoreListener = mOnLoadMoreListener
        addOnScrollListener(recyclerView, swipeRefreshLayout)
    }
}
