/*
 * Shows one read-only row per StarlineWinHistoryModel and has no click handling.
 * onCreateViewHolder inflates layout_win_history, ViewHolder caches its four text views once, and
 * onBindViewHolder formats each entry's fields into display strings.
 */
package com.syrolix.mygamenetwork.Starline.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Starline.Model.StarlineWinHistoryModel

class StarlineWinHistoryAdapter(private val starlinewinhistorylist: List<StarlineWinHistoryModel>): RecyclerView.Adapter<StarlineWinHistoryAdapter.ViewHolder>() {


    class ViewHolder(ItemView: View): RecyclerView.ViewHolder(ItemView){
        val id: TextView = itemView.findViewById(R.id.win_id)
        val heading: TextView = itemView.findViewById(R.id.heading)
        val point: TextView = itemView.findViewById(R.id.point)
        val date: TextView = itemView.findViewById(R.id.date)

    }






    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_win_history,parent,false))

    }







    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = starlinewinhistorylist[position]
        // Example: win_referenceno 77 shows as "#77" and win_amount 500 as "500 Points". Both are
        // built by concatenation or string templates, so a null field prints as "null" and does
        // not throw.
        holder.id.text = "#"+data.win_referenceno
        holder.heading.text = data.win_message

        holder.point.text = "${data.win_amount} Points"

        // Date and time are joined with one space, in whatever form the model holds them.
        holder.date.text = "${data.win_date} ${data.win_time}"
    }

    override fun getItemCount(): Int {

        return starlinewinhistorylist.size

    }
}
