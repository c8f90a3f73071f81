/*
 * Shows a fixed list of bid records in a RecyclerView, one layout_bid_history row per record.
 * onCreateViewHolder inflates a row, the ViewHolder finds its four TextViews once, and
 * onBindViewHolder copies the reference, text, amount and date-time of the record at the given
 * position into them.
 */
package com.syrolix.mygamenetwork.GaliDesawar.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.GaliDesawar.Model.GalidesawarBidHistoryModel
import com.syrolix.mygamenetwork.R

class GalidesawarBidHistoryAdapter( private val galibidhistorylist: List<GalidesawarBidHistoryModel>) :
    RecyclerView.Adapter<GalidesawarBidHistoryAdapter.ViewHolder>() {



    /**
     * The lookups happen once per inflated row, so rebinding a recycled row only sets text.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {

        val id: TextView = itemView.findViewById(R.id.bid_id)
        val heading: TextView = itemView.findViewById(R.id.heading)
        val point: TextView = itemView.findViewById(R.id.point)
        val date: TextView = itemView.findViewById(R.id.bid_date)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_bid_history, parent, false)


        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = galibidhistorylist[position]

        // The bid reference gets a leading '#', so a bid_refid of 77 shows as '#77'.
        holder.id.text = "#${data.bid_refid}"
        holder.heading.text = data.bid_text
        // The amount is shown as given with a " Points" suffix, e.g. 50 becomes "50 Points".
        holder.point.text = "${data.bid_amount} Points"
        holder.date.text = "${data.bid_date} ${data.bid_time}"
    }

    override fun getItemCount(): Int {
        return galibidhistorylist.size
    }
}
