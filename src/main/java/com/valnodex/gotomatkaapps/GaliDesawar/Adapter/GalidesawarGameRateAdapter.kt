/*
 * Shows a game-rate table in which each row pairs a game type with its value and rate, taken from
 * the list given at construction. Rows are inflated once into a ViewHolder that caches the three
 * labels. Each bind copies the model's strings into them.
 */
package com.valnodex.gotomatkaapps.GaliDesawar.Adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.GaliDesawar.Model.GalidesawarGameRateModel
import com.syrolix.mygamenetwork.R

class GalidesawarGameRateAdapter(private val galidesawargamerateList: List<GalidesawarGameRateModel>) : RecyclerView.Adapter<GalidesawarGameRateAdapter.ViewHolder>() {
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val value: TextView = itemView.findViewById(R.id.tv_value)
        val rate: TextView = itemView.findViewById(R.id.tv_rate)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_rate, parent, false)
        return ViewHolder(view)
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var itemviewmodel = galidesawargamerateList[position]
        holder.name.text=itemviewmodel.game_type
        holder.rate.text = itemviewmodel.rate
        // The value gets a trailing " - " separator, so "10" shows as "10 - ", while the name and
        // rate are shown unchanged.
        holder.value.text = itemviewmodel.value + " - "
    }
    override fun getItemCount(): Int {
        return galidesawargamerateList.size
    }
}
