/*
 * Lists one row per rate model using the layout_game_name layout, with the row count fixed by the
 * list given at construction.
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

class GaliGameNameAdapter(private val galidesawargamenameList: List<GalidesawarGameRateModel>) : RecyclerView.Adapter<GaliGameNameAdapter.ViewHolder>() {
    /**
     * Holds the single name label, found once per inflated row.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val name: TextView = itemView.findViewById(R.id.tv_name)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_game_name, parent, false)
        return ViewHolder(view)
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var itemviewmodel = galidesawargamenameList[position]
        // Each bind sets the label to empty text, so no row shows item data and a recycled view
        // keeps none of its earlier text.
        holder.name.text=""
    }
    override fun getItemCount(): Int {
        return galidesawargamenameList.size
    }
}
