/*
 * Shows every wallet history entry in a RecyclerView, one layout_history_all row per HistoryModel.
 * onCreateViewHolder inflates a row and ViewHolder looks up its TextViews once, so
 * onBindViewHolder only copies fields of the entry at the given position into them. The list is
 * held by reference and read on each bind, so the row count follows its current size.
 */
package com.syrolix.mygamenetwork.Wallet.Adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Wallet.Model.HistoryModel

class AllHistoryAdapter(private val historylist : MutableList<HistoryModel> ) :
    RecyclerView.Adapter<AllHistoryAdapter.ViewHolder>() {
    /**
     * Each lookup runs once per inflated row, not per bind, and needs these ids to exist in
     * layout_history_all.
     */
    class ViewHolder(ItemView : View) : RecyclerView.ViewHolder(ItemView) {
        val heading = itemView.findViewById<TextView>(R.id.heading)
        val point = itemView.findViewById<TextView>(R.id.point)
        val date = itemView.findViewById<TextView>(R.id.date)
        val ref = itemView.findViewById<TextView>(R.id.ref)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllHistoryAdapter.ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.layout_history_all,  parent, false)
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: AllHistoryAdapter.ViewHolder, position: Int) {
        val data = historylist[position]
        holder.heading.text = data.trxn_note
        // Any type other than credit or debit keeps this unsigned amount; the two branches below
        // overwrite it with a sign.
        holder.point.text = data.amount
        // The comparison is exact and case-sensitive, so for example "Credit" takes neither
        // branch.
        if (data.trxn_type == "credit"){
            // For example, amount "50" on a credit entry shows "+ 50" in the credit colour.
            holder.point.text = "+ " + data.amount
            holder.point.setTextColor(Color.parseColor("#37b64b"))
        }
        else if (data.trxn_type == "debit"){
            holder.point.text = "- " + data.amount
            holder.point.setTextColor(Color.parseColor("#c1282d"))
        }
        // Date and time are joined with one space, e.g. bid_date "01-02" and bid_time "10:30" give
        // "01-02 10:30".
        holder.date.text = data.bid_date + " " +data.bid_time
        holder.ref.text = data.txn_ref
    }

    override fun getItemCount(): Int {
        return historylist.size
    }
}
