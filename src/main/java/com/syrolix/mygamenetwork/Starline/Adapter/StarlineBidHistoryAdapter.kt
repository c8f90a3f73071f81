/*
 * Shows one read-only row per StarlineBidHistoryModel and has no click handling.
 * onCreateViewHolder inflates layout_bid_history, ViewHolder caches its four text views once, and
 * onBindViewHolder formats each entry's fields into display strings.
 */
package com.syrolix.mygamenetwork.Starline.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Starline.Model.StarlineBidHistoryModel

class StarlineBidHistoryAdapter(private val starlinebidhistorylist: List<StarlineBidHistoryModel>): RecyclerView.Adapter<StarlineBidHistoryAdapter.ViewHolder>() {


    class ViewHolder(ItemView: View): RecyclerView.ViewHolder(ItemView){
        val id: TextView = itemView.findViewById(R.id.bid_id)
        val heading: TextView = itemView.findViewById(R.id.heading)
        val point: TextView = itemView.findViewById(R.id.point)
        val date: TextView = itemView.findViewById(R.id.bid_date)

    }






    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_bid_history,parent,false))

    }







    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = starlinebidhistorylist[position]
        // Example: bid_refid 1042 shows as "#1042" and bid_amount 50 as "50 Points". Both are
        // built by concatenation or string templates, so a null field prints as "null" and does
        // not throw.
        holder.id.text = "#"+data.bid_refid
        holder.heading.text = data.bid_text

        holder.point.text = "${data.bid_amount} Points"

        // Date and time are joined with one space, in whatever form the model holds them.
        holder.date.text = "${data.bid_date} ${data.bid_time}"
    }

    override fun getItemCount(): Int {

        return starlinebidhistorylist.size

    }
}
