/*
 * Lists only the debit entries of the wallet history, using the same layout_history_all row as
 * AllHistoryAdapter. The list is not filtered: getItemCount counts every HistoryModel and each one
 * gets a position. onBindViewHolder instead fills the row for a debit entry and hides the ll
 * container of any other row.
 */
package com.syrolix.mygamenetwork.Wallet.Adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Wallet.Model.HistoryModel

class WithdrawHistoryAdapter(private val historylist : MutableList<HistoryModel> ) :
    RecyclerView.Adapter<WithdrawHistoryAdapter.ViewHolder>() {
    class ViewHolder(ItemView : View) : RecyclerView.ViewHolder(ItemView) {
           val linearLayout  = itemView.findViewById<LinearLayout>(R.id.ll)
           val heading = itemView.findViewById<TextView>(R.id.heading)
           val point = itemView.findViewById<TextView>(R.id.point)
           val date = itemView.findViewById<TextView>(R.id.date)
           val ref = itemView.findViewById<TextView>(R.id.ref)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.layout_history_all,  parent, false)
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = historylist[position]
        // The match is exact and case-sensitive, so "Debit", "credit" or any other value falls to
        // the hidden branch.
        if (data.trxn_type == "debit"){
            // a recycled holder may have been hidden for a non-debit row
            holder.linearLayout.visibility = View.VISIBLE
            holder.heading.text = data.trxn_note
            // The sign here is always "-" followed by a space, e.g. amount "50" shows "- 50".
            holder.point.text = "- " + data.amount
            holder.point.setTextColor(Color.parseColor("#c1282d"))
            holder.date.text = data.bid_date + " " +data.bid_time
            holder.ref.text = data.txn_ref
        }
        else {
            // The text fields are left untouched; if this holder is later bound to a debit entry,
            // the branch above overwrites them.
            holder.linearLayout.visibility = View.GONE
        }
    }

    /**
     * Hidden rows are counted too, so a list with no debit entries still reports its full size
     * while showing nothing.
     */
    override fun getItemCount(): Int {
        return historylist.size
    }
}
