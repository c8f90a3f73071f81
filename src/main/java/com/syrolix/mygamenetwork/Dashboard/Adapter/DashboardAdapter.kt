/*
 * Shows a list of games as rows with name, result, open and close times, plus a status label that
 * says whether today's close time is still ahead. RecyclerView inflates each row once into a
 * ViewHolder and fills it in onBindViewHolder, which compares the parsed close time with the
 * device clock. While that close time is still ahead, tapping a row hands its model and position
 * to the DashItemClick callback. After it, the row vibrates and shakes instead. The list is fixed
 * at construction, so getItemCount reports its size.
 */
package com.syrolix.mygamenetwork.Dashboard.Adapter

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.Dashboard.Model.DashboardModel
import com.syrolix.mygamenetwork.R

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * The java.time types used on every bind are platform classes from API 26, so the adapter may only
 * be created and bound on that level or later.
 */
@RequiresApi(Build.VERSION_CODES.O)
class DashboardAdapter(internal var DashItemClick: senddata,internal var DashChartClick: senddata,private val dashboardList: List<DashboardModel>) : RecyclerView.Adapter<DashboardAdapter.ViewHolder>(){
    /**
     * Implemented by the host screen, it receives the tapped row's model and the position that row
     * had when it was bound.
     */
    interface senddata {
        fun Dashdata(itemviewmodel: DashboardModel,pos : Int)
    }
    /**
     * Looks up every child view once per inflated row, so later binds only set text and colours.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val gamename: TextView =itemView.findViewById(R.id.gamename)
        val gameresult: TextView =itemView.findViewById(R.id.gameresult)
        val opentime: TextView =itemView.findViewById(R.id.opentime)
        val marketopenclose: TextView =itemView.findViewById(R.id.marketopenclose)
        val closetime: TextView =itemView.findViewById(R.id.closetime)
        val gameopenimg: ImageView =itemView.findViewById(R.id.gameopenimg)
        val gamecloseimg: ImageView =itemView.findViewById(R.id.gamecloseimg)
        val listitem_cl: ConstraintLayout = itemView.findViewById(R.id.listitem_cl)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dashboard_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var itemviewmodel = dashboardList[position]

        // Characters at indices 4 and 5 are drawn 1.3 times larger, e.g. the "45" in "123-45-678".
        // A result shorter than six characters makes setSpan throw IndexOutOfBoundsException.
        val ss1 = SpannableString(itemviewmodel.result)
        ss1.setSpan(RelativeSizeSpan(1.3f), 4, 6, 0)

        holder.gameresult.text = ss1
        holder.gamename.text = itemviewmodel.gamename
        holder.opentime.text = "Open "+itemviewmodel.open_time
        holder.closetime.text = "Close "+itemviewmodel.close_time

        // The time is captured once per bind for the label. The click listener reads the clock
        // again, so a tap after the close time is refused even before the row is rebound.
        val currentTime = LocalTime.now()
        // Check if the market is open
        val closingTime = LocalTime.parse(itemviewmodel.close_time, DateTimeFormatter.ofPattern("HH:mm:ss"))
        // closingTime comes from close_time with pattern HH:mm:ss, so a value like "18:30" fails
        // with DateTimeParseException before this listener is ever set.
        holder.listitem_cl.setOnClickListener { view ->
            if (closingTime.isAfter(LocalTime.now())) {
                val timeDifference = ChronoUnit.SECONDS.between(currentTime, closingTime)
                // Calculate remaining time components
                val hours = timeDifference / 3600
                val minutes = (timeDifference % 3600) / 60
                val seconds = timeDifference % 60
                // The position passed is the one captured when the row was bound. It is not
                // re-read at tap time.
                DashItemClick.Dashdata(itemviewmodel, position)
            } else {
                // Market closed: vibrate and shake the row instead of opening it
                val vibrator = view.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // On API 26 and later, a one-shot 500 ms effect at default amplitude is used. The
                // millisecond overload below is the path for older levels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val vibrationEffect = VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE)
                    vibrator.vibrate(vibrationEffect)
                } else {
                    vibrator.vibrate(500)
                }
                val shake = AnimationUtils.loadAnimation(view.context, R.anim.shake)
                holder.itemView.startAnimation(shake)
            }
        }

        // The comparison works within one day only. With the clock at 10:00:00 and a close of
        // 18:30:00, the gap is 30600 seconds and the row shows "Running Now" in green. A close of
        // 00:30:00 counts as past for most of the day.
        if (closingTime.isAfter(currentTime)) {
            val timeDifference = ChronoUnit.SECONDS.between(currentTime, closingTime)
            // Calculate remaining time components
            val hours = timeDifference / 3600
            val minutes = (timeDifference % 3600) / 60
            val seconds = timeDifference % 60
            holder.marketopenclose.setTextColor(holder.gameopenimg.resources.getColor(R.color.green))
            holder.marketopenclose.text = "Running Now"
        } else {
            holder.marketopenclose.visibility = View.VISIBLE
            holder.marketopenclose.setTextColor(holder.gamecloseimg.resources.getColor(R.color.red))
            holder.marketopenclose.text = "Close for Today"
        }

        val rotate = RotateAnimation( 0f,360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f )
    }
    override fun getItemCount(): Int {
        return dashboardList.size
    }
}
