/*
 * Shows demo game rows with name, result, open and close times, plus a "Market Open" or "Market
 * Close" label. The label is chosen by comparing the close time with the device clock at bind
 * time. Each row is inflated once into a ViewHolder. onBindViewHolder fills it and sets a click
 * listener that always passes the row's model and bind position to the DashItemClick callback,
 * whatever the market state.
 */
package com.syrolix.mygamenetwork.Dashboard.Adapter

import android.annotation.SuppressLint
import android.os.Build
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.Dashboard.Model.DemoDashboardModel
import com.syrolix.mygamenetwork.R

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

@RequiresApi(Build.VERSION_CODES.O)
class DemoDashboardAdapter(internal var DashItemClick: DemoDashboardAdapter.senddata, private val demodashboardList: List<DemoDashboardModel>) : RecyclerView.Adapter<DemoDashboardAdapter.ViewHolder>(){
    interface senddata {
        fun Dashdata(itemviewmodel: DemoDashboardModel, pos : Int)
    }
    /**
     * This layout has no status images, so colours are read through the time labels' resources.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val gamename: TextView =itemView.findViewById(R.id.gamename)
        val gameresult: TextView =itemView.findViewById(R.id.gameresult)
        val opentime: TextView =itemView.findViewById(R.id.opentime)
        val marketopenclose: TextView =itemView.findViewById(R.id.marketopenclose)
        val closetime: TextView =itemView.findViewById(R.id.closetime)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.demo_dashboard_list_item, parent, false)
        return ViewHolder(view)
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var itemviewmodel = demodashboardList[position]

        val ss1 = SpannableString(itemviewmodel.result)
        // Characters at indices 4 and 5 are drawn 1.3 times larger. Results with fewer than six
        // characters make setSpan throw.
        ss1.setSpan(RelativeSizeSpan(1.3f), 4, 6, 0)

        holder.gameresult.text = ss1
        holder.gamename.text = itemviewmodel.gamename
        holder.opentime.text = "Open "+itemviewmodel.open_time
        holder.closetime.text = "Close "+itemviewmodel.close_time

        val currentTime = LocalTime.now()
        // Check if the market is open
        val closingTime = LocalTime.parse(itemviewmodel.close_time, DateTimeFormatter.ofPattern("HH:mm:ss"))

        // close_time must parse as HH:mm:ss. With the clock at 20:00:00 and a close of 18:30:00,
        // isAfter is false, so the row shows "Market Close" in red.
        if (closingTime.isAfter(currentTime)) {
            val timeDifference = ChronoUnit.SECONDS.between(currentTime, closingTime)
            // Calculate remaining time components
            val hours = timeDifference / 3600
            val minutes = (timeDifference % 3600) / 60
            val seconds = timeDifference % 60
            holder.marketopenclose.setTextColor(holder.opentime.resources.getColor(R.color.green))
            holder.marketopenclose.text = "Market Open"
        } else {
            holder.marketopenclose.visibility = View.VISIBLE
            holder.marketopenclose.setTextColor(holder.closetime.resources.getColor(R.color.red))
            holder.marketopenclose.text = "Market Close"
        }
        // The tap is not gated on the close time. The listener is replaced on each bind, so a
        // recycled row reports its new item and position.
        holder.itemView.setOnClickListener {
                DashItemClick.Dashdata(itemviewmodel, position)

        }
    }
    override fun getItemCount(): Int {
        return demodashboardList.size
    }
}
