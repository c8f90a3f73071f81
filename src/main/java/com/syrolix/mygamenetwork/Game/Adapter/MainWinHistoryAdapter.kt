/*
 * Shows win history as RecyclerView rows, built the same way as the bid history list. ViewHolder
 * caches the win_id, heading, point and date views of layout_win_history. onBindViewHolder copies
 * the MainWinHistoryModel at each position into them.
 */
package com.syrolix.mygamenetwork.Game.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.Game.Model.MainWinHistoryModel
import com.syrolix.mygamenetwork.R

class MainWinHistoryAdapter(private val mainwinhistorylist: List<MainWinHistoryModel>) :
    RecyclerView.Adapter<MainWinHistoryAdapter.ViewHolder>() {

    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val id: TextView = itemView.findViewById(R.id.win_id)
        val heading: TextView = itemView.findViewById(R.id.heading)
        val point: TextView = itemView.findViewById(R.id.point)
        val date: TextView = itemView.findViewById(R.id.date)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainWinHistoryAdapter.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_win_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: MainWinHistoryAdapter.ViewHolder, position: Int) {
        val win = mainwinhistorylist[position]
        // For example, win_referenceno "R7", win_date "D" and win_time "T" show as "#R7" and "D
        // T".
        holder.id.text = "#" + win.win_referenceno
        holder.heading.text = win.win_message
        // Unlike the bid rows, the amount appears exactly as given, with no " Points" suffix.
        holder.point.text = win.win_amount
        holder.date.text = win.win_date + " " + win.win_time
    }

    override fun getItemCount(): Int {
        return mainwinhistorylist.size
    }
}
