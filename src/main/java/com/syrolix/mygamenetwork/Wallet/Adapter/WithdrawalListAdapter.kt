/*
 * Lists withdrawal requests in a RecyclerView, one layout_wallet_list row per WithdrawalListModel.
 * ViewHolder caches the row's five TextViews. onBindViewHolder fills them from the entry at the
 * given position, with no filtering or hiding, so each entry in the list appears as its own row.
 */
package com.syrolix.mygamenetwork.Wallet.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Wallet.Model.WithdrawalListModel

class WithdrawalListAdapter(private val withdrawallist : MutableList<WithdrawalListModel> ) :
    RecyclerView.Adapter<WithdrawalListAdapter.ViewHolder>() {
    class ViewHolder(ItemView : View) : RecyclerView.ViewHolder(ItemView) {
           val id = itemView.findViewById<TextView>(R.id.id)
           val status = itemView.findViewById<TextView>(R.id.status)
           val point = itemView.findViewById<TextView>(R.id.point)
           /**
            * The field called date is bound to the bid_date view of layout_wallet_list.
            */
           val date = itemView.findViewById<TextView>(R.id.bid_date)
           val number = itemView.findViewById<TextView>(R.id.number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawalListAdapter.ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context).inflate(R.layout.layout_wallet_list,  parent, false)
        return WithdrawalListAdapter.ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: WithdrawalListAdapter.ViewHolder, position: Int) {
        val data = withdrawallist[position]
        // For example, withdrawal_id "12" shows as "#12".
        holder.id.text = "#" +data.withdrawal_id
        holder.number.text = data.payment_note
        // The minus sign has no space after it, e.g. withdraw_amount "50" shows "-50".
        holder.point.text = "-" + data.withdraw_amount
        // The status text is shown exactly as given, with no mapping or colouring.
        holder.status.text = data.withdraw_status
        // Date and time are joined with one space, as in the history rows.
        holder.date.text = data.withdraw_date + " " + data.withdraw_time
    }

    override fun getItemCount(): Int {
        return withdrawallist.size
    }
}
