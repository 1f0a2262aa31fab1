/*
 * Lists passengers by name and contact and appends one footer row holding an add-new link and a
 * create-trip button with a loading state. Row taps, the add link and the create button are
 * forwarded to the CallBack set with setOnClickedListener. The adapter keeps the last bound footer
 * holder so showLoading and hideLoading can switch the button between its idle and busy look, and
 * both need the footer to have been bound at least once.
 */
package com.valratix.ashwheels.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valratix.ashwheels.R
import com.valratix.ashwheels.model.PassengerModel
import com.valratix.ashwheels.util.DataPreference

class PassengerAdapter(private var passengerList: ArrayList<PassengerModel>?, private var applicationContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val ITEMS = 1
    val FOOTER = 2
    var mCallBack: CallBack? = null

    /**
     * Assigned when the footer row is bound; because it is lateinit, calling showLoading or
     * hideLoading before then throws.
     */
    lateinit var footerViewHolder: FooterViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        val layoutInflater = LayoutInflater.from(parent.context)
        if (viewType == FOOTER) {
            val view: View = layoutInflater.inflate(R.layout.footer, parent, false)
            viewHolder = FooterViewHolder(view)
        } else {
            val view: View = layoutInflater.inflate(R.layout.list_item_passenger, parent, false)
            viewHolder = ViewHolder(view)
        }
        return viewHolder
    }

    // One extra row for the footer
    override fun getItemCount(): Int {
        // passengerList must be non-null here, as the !! throws otherwise; with 3 passengers this
        // returns 4.
        return passengerList!!.size+1
    }

    override fun getItemViewType(position: Int): Int {
        // The footer sits at index size, one past the last passenger: with 3 passengers, positions
        // 0 to 2 are ITEMS and position 3 is FOOTER.
        return if (passengerList!=null && position == passengerList!!.size)  FOOTER else ITEMS
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.name.setText(passengerList?.get(position)?.name)
            holder.contact.setText(passengerList?.get(position)?.contact)

            holder.cell.setOnClickListener {
                // position is captured when the row is bound, and mCallBack must already be set or
                // the !! throws on tap.
                this.mCallBack!!.onItemClick(passengerList!![position], position)
            }
        } else if (holder is FooterViewHolder) {

            footerViewHolder = holder

            // With no stored user the add-new link keeps whatever visibility it already had;
            // otherwise it is hidden only when serviceType equals "2", since compareTo returns 0
            // for equal strings, and a user with a null serviceType makes the !! throw.
            if(DataPreference.getInstance(applicationContext)!!.user!=null){
                if (DataPreference.getInstance(applicationContext)!!.user?.serviceType!!.compareTo("2") == 0) {
                    footerViewHolder.addNew.visibility = View.GONE
                } else {
                    footerViewHolder.addNew.visibility = View.VISIBLE
                }
            }

            // Listeners are attached on every footer bind, replacing the previous ones on the same
            // views.
            holder.addNew.setOnClickListener {
                mCallBack!!.onFooterClick()
            }

            holder.createTrip.setOnClickListener {
                mCallBack!!.onCreateTrip()
            }
        }

    }

    interface CallBack{
        fun onItemClick(item: PassengerModel, pos: Int)

        fun onFooterClick()

        fun onCreateTrip()
    }

    fun setOnClickedListener(callback: CallBack) {
        this.mCallBack = callback;
    }

    /**
     * A disabled createTrip does not deliver clicks, so onCreateTrip is not called again until
     * hideLoading re-enables it.
     */
    fun showLoading(){
        footerViewHolder.loadingText.text = "Creating..."
        footerViewHolder.progressBar.visibility = View.VISIBLE
        footerViewHolder.createTrip.isEnabled = false;
    }

    /**
     * Restores the idle label, hides the spinner and re-enables createTrip.
     */
    fun hideLoading(){
        footerViewHolder.loadingText.text = "Create Trip"
        footerViewHolder.progressBar.visibility = View.GONE
        footerViewHolder.createTrip.isEnabled = true;
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
        val contact: TextView = itemView.findViewById(R.id.contact)
        val cell: LinearLayout = itemView.findViewById(R.id.cell)
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addNew: TextView = itemView.findViewById(R.id.add_new)
        val createTrip: LinearLayout = itemView.findViewById(R.id.create_trip)
        val loadingText: TextView = itemView.findViewById(R.id.loading_text)
        val progressBar: ProgressBar = itemView.findViewById(R.id.loading_spinner)
    }

}
