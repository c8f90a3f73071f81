/*
 * Shows each Starline game as a row with its result, its name and an open or closed label, and
 * sends taps either to the host through the senddata callback or to feedback shown on the row.
 * onCreateViewHolder inflates a row, ViewHolder caches its views, and onBindViewHolder fills them
 * from starlineList and sets the click listener. Both the label and the tap compare open_time,
 * read as HH:mm:ss, with the device clock. A tap reaches the callback only while that time is
 * still ahead and open_result_status is "false".
 */
package com.syrolix.mygamenetwork.Starline.Adapter

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Starline.Model.StarlineModel

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * StarlineItemClick is an internal var, so it can be replaced after construction; the click
 * listener reads the property when tapped, so whichever receiver is set at that moment gets the
 * call.
 */
class StarlineAdapter(
    internal var StarlineItemClick: senddata,
    private val starlineList: List<StarlineModel>
) :
    RecyclerView.Adapter<StarlineAdapter.ViewHolder>() {

    /**
     * Looks up the five row views once when the row is inflated, so each rebind only sets text and
     * colour instead of searching the view tree again.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val gamename: TextView
        val gameresult: TextView
        val gameopenimg: ImageView
        val gamecloseimg: ImageView
        val marketopenclose: TextView

        init {
            gamename = itemView.findViewById(R.id.gamename)
            gameresult = itemView.findViewById(R.id.gameresult)
            gameopenimg = itemView.findViewById(R.id.gameopenimg)
            gamecloseimg = itemView.findViewById(R.id.gamecloseimg)
            marketopenclose = itemView.findViewById(R.id.marketopenclose)
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself; the parent is
     * still passed so the row's layout params are applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.galistarline_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemviewmodel = starlineList[position]
        holder.gameresult.text = itemviewmodel.result
        holder.gamename.text = itemviewmodel.gamename

        // Captured once per bind for the label; the click listener below reads the clock again, so
        // a tap is judged against the time of the tap.
        val currentTime = LocalTime.now()
        val closingTimeStr = itemviewmodel.open_time
        val formatter = DateTimeFormatter.ofPattern("HH:mm:ss")
        // open_time must match HH:mm:ss on a 24-hour clock, for example "14:30:00"; any other form
        // makes parse throw and the bind fails.
        val closingTime = LocalTime.parse(closingTimeStr, formatter)

        // A time exactly equal to currentTime is shown as "Running Now", yet the click handler
        // uses isAfter, so a tap at that time takes the closed branch.
        if (closingTime.isBefore(currentTime)) {
            val timeDifference = ChronoUnit.SECONDS.between(currentTime, closingTime)
            val hours = timeDifference / 3600
            val minutes = (timeDifference % 3600) / 60
            val seconds = timeDifference % 60
            holder.marketopenclose.setTextColor(holder.gamecloseimg.resources.getColor(R.color.red))
            holder.marketopenclose.text = "Close for Today"

        } else {
            holder.marketopenclose.setTextColor(holder.gameopenimg.resources.getColor(R.color.green))
            holder.marketopenclose.text = "Running Now"

        }

        // The listener captures closingTime, itemviewmodel and position from this bind; rebinding
        // the row sets a new listener in its place.
        holder.itemView.setOnClickListener { v ->
            if (closingTime.isAfter(LocalTime.now())) {
                // Only the exact string "false" lets the tap reach Starlinedata; any other value,
                // such as "true" or "False", shows the toast instead.
                if(itemviewmodel.open_result_status == "false")
                {
                    StarlineItemClick.Starlinedata(itemviewmodel, position)

                } else {
                    Toast.makeText(v.context,"Open result is declared, no bidding allowed",Toast.LENGTH_SHORT).show()
                }
            } else {
                // Market closed: give haptic and visual feedback instead of opening the game
                val vibrator = v.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // VibrationEffect exists from API 26; older devices use the plain 500 ms
                // vibrate(long) call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {

                    vibrator.vibrate(500)
                }

                // The shake runs on the whole tapped row, so the row the user pressed is the one
                // that moves.
                val shake = AnimationUtils.loadAnimation(v.context,R.anim.shake)
                holder.itemView.startAnimation(shake)
            }
        }
        val rotateAnimation =
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    }

    override fun getItemCount(): Int {
        return starlineList.size
    }

    interface senddata {
        fun Starlinedata(itemviewmodel: StarlineModel, pos: Int)

    }
}
