/*
 * Shows a fixed list of win records in a RecyclerView, one layout_win_history row per record.
 * onCreateViewHolder inflates a row, the ViewHolder looks up its four TextViews once, and
 * onBindViewHolder fills them from the record at the given position.
 */
package com.syrolix.mygamenetwork.GaliDesawar.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.GaliDesawar.Model.GaliWinHistoryModel
import com.syrolix.mygamenetwork.R

class GaliWinHistoryAdapter( private val galiwinhistorylist: List<GaliWinHistoryModel>) :
    RecyclerView.Adapter<GaliWinHistoryAdapter.ViewHolder>() {



    /**
     * The view lookups run once per inflated row, so recycled rows reuse them instead of searching
     * the layout on every bind.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {

        val id: TextView = itemView.findViewById(R.id.win_id)
        val heading: TextView = itemView.findViewById(R.id.heading)
        val point: TextView = itemView.findViewById(R.id.point)
        val date: TextView = itemView.findViewById(R.id.date)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_win_history, parent, false)


        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = galiwinhistorylist[position]
        // The reference number gets a leading '#', so a win_referenceno of 1042 shows as '#1042'.
        holder.id.text = "#${data.win_referenceno}"
        holder.heading.text = data.win_message
        holder.point.text = "${data.win_amount} Points"
        // Date and time are joined by one space as they arrive, with no parsing or reformatting.
        holder.date.text = "${data.win_date} ${data.win_time}"
    }

    override fun getItemCount(): Int {
        return galiwinhistorylist.size
    }
}
