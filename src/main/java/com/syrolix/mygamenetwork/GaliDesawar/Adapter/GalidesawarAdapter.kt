/*
 * Lists markets and decides, for each row, whether bidding is open by comparing the market's
 * open_time with the device clock. onBindViewHolder sets the name and result, then shows either
 * the play icon with a green 'Running Now' label or the stop icon with a red 'Close for Today'
 * label. A tap reads the clock again. Before the cutoff, it passes the model and position to the
 * senddata callback if the open result is not declared, and otherwise shows a toast. After the
 * cutoff, it vibrates and shakes the row.
 */
package com.syrolix.mygamenetwork.GaliDesawar.Adapter

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.syrolix.mygamenetwork.GaliDesawar.Model.GalidesawarModel
import com.syrolix.mygamenetwork.R

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class GalidesawarAdapter(
    internal var GaliItemClick: senddata,
    private val galidesawarList: List<GalidesawarModel>
) :
    RecyclerView.Adapter<GalidesawarAdapter.ViewHolder>() {

    /**
     * Called only for a tap before the cutoff while open_result_status is the string "false". pos
     * is the adapter position captured when the row was bound.
     */
    interface senddata {

        fun Galidesawardata(itemviewmodel: GalidesawarModel, pos: Int)

    }

    /**
     * Holds the seven views of one row, found once when the row is inflated and reused on every
     * bind.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {

        val gamename: TextView = itemView.findViewById(R.id.gamename)
        val gameresult: TextView = itemView.findViewById(R.id.gameresult)
        val gameopenimg: ImageView = itemView.findViewById(R.id.gameopenimg)
        val gamecloseimg: ImageView = itemView.findViewById(R.id.gamecloseimg)
        val marketopenclose: TextView = itemView.findViewById(R.id.marketopenclose)
        val gamestop: ImageView = itemView.findViewById(R.id.gamestop)
        val gameplay: ImageView = itemView.findViewById(R.id.gameplay)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.galistarline_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemviewmodel = galidesawarList[position]

        holder.gameresult.text = itemviewmodel.result
        holder.gamename.text = itemviewmodel.gamename
        // Time of day only, in the device's default zone. It is read once per bind for the label;
        // the click check reads the clock again at the tap.
        val currentTime = LocalTime.now()
        // The cutoff comes from open_time and must match HH:mm:ss, e.g. "14:30:00". Any other
        // shape makes LocalTime.parse throw during binding.
        val closingTimeStr = itemviewmodel.open_time

        val formatter = DateTimeFormatter.ofPattern("HH:mm:ss")
        val closingTime = LocalTime.parse(closingTimeStr, formatter)


        // isBefore is strict. With a cutoff of 14:30:00, a bind at 15:00:00 shows the row as
        // closed, but a bind at exactly 14:30:00 still shows 'Running Now'. The tap check uses
        // isAfter, so a tap at exactly 14:30:00 takes the closed branch.
        val isPastClosingTime = closingTime.isBefore(currentTime)
        if (isPastClosingTime) {
            // The cutoff lies before now here, so the difference is negative. For 14:30:00 against
            // 15:00:00 it is -1800 seconds, giving hours 0, minutes -30 and seconds 0, because
            // Long division and remainder truncate toward zero.
            val timeDifference = ChronoUnit.SECONDS.between(currentTime, closingTime)
            val hours = timeDifference / 3600
            val minutes = (timeDifference % 3600) / 60
            val seconds = timeDifference % 60

            holder.gamestop.visibility = View.VISIBLE
            holder.gameplay.visibility = View.INVISIBLE
            holder.marketopenclose.setTextColor(
                holder.gamecloseimg.resources.getColor(
                    R.color.red
                )
            )
            holder.marketopenclose.text = "Close for Today"
        } else {
            holder.gamestop.visibility = View.INVISIBLE
            holder.gameplay.visibility = View.VISIBLE
            holder.marketopenclose.setTextColor(
                holder.gameopenimg.resources.getColor(
                    R.color.green
                )
            )
            holder.marketopenclose.text = "Running Now"
        }

        // Set click listener to handle specific interaction with the item
        holder.itemView.setOnClickListener {
            // Market still open: bidding allowed unless the open result is out
            if (closingTime.isAfter(LocalTime.now())) {
                // This is a string comparison. "true", an empty string or any other text counts as
                // declared and blocks bidding.
                if (itemviewmodel.open_result_status == "false") {
                    GaliItemClick.Galidesawardata(itemviewmodel, position)
                } else {
                    Toast.makeText(it.context, "Open result is declared, no bidding allowed", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Vibrate and show feedback for interactions after closing time
                val vibrator = it.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // API 26 and above take a VibrationEffect. Older versions use the plain
                // millisecond overload. Both vibrate for 500 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(
                        VibrationEffect.createOneShot(
                            500,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                } else {
                    vibrator.vibrate(500)
                }
                // The shake animation runs on the whole row, giving visual feedback alongside the
                // vibration.
                val shake = AnimationUtils.loadAnimation(it.context, R.anim.shake)
                holder.itemView.startAnimation(shake)
            }
        }

// Rotation animation (created but not started)
        val rotation = RotateAnimation(
            0f, // Start angle
            360f, // End angle
            RotateAnimation.RELATIVE_TO_SELF, 0.5f, // Pivot point x
            RotateAnimation.RELATIVE_TO_SELF, 0.5f   // Pivot point y
        )
    }

    /**
     * The list is fixed at construction, so the count changes only if the caller mutates the list
     * it passed in.
     */
    override fun getItemCount(): Int {
        return galidesawarList.size
    }
}
