/*
 * Shows bid history as RecyclerView rows. onCreateViewHolder inflates layout_bid_history, and
 * ViewHolder caches its four text views so lookups happen once per row. onBindViewHolder then
 * fills them from the MainBidHistoryModel at the given position. The adapter never changes the
 * list, and getItemCount reports its size.
 */
package com.syrolix.mygamenetwork.Game.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.Game.Model.MainBidHistoryModel
import com.syrolix.mygamenetwork.R

class MainBidHistoryAdapter(private val mainbidhistorylist: List<MainBidHistoryModel>) : RecyclerView.Adapter<MainBidHistoryAdapter.ViewHolder>() {

    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val id: TextView = itemView.findViewById(R.id.bid_id)
        val heading: TextView = itemView.findViewById(R.id.heading)
        val point: TextView = itemView.findViewById(R.id.point)
        val date: TextView = itemView.findViewById(R.id.bid_date)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainBidHistoryAdapter.ViewHolder {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // while leaving the attaching to the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_bid_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: MainBidHistoryAdapter.ViewHolder, position: Int) {
        val bid = mainbidhistorylist[position]
        // For example, bid_refid "R7", bid_amount "50", bid_date "D" and bid_time "T" show as
        // "#R7", "50 Points" and "D T". bid_id and bid_datetime are not displayed.
        holder.id.text = "#" + bid.bid_refid
        holder.heading.text = bid.bid_text
        holder.point.text = bid.bid_amount + " Points"
        holder.date.text = bid.bid_date + " " + bid.bid_time
    }

    override fun getItemCount(): Int {
        return mainbidhistorylist.size
    }
}
