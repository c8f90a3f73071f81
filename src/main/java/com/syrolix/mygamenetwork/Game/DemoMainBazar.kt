package com.syrolix.mygamenetwork.Game

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.WebViewActivity

/**
 * The market screen of a demo account: the game's name and its chart, with no bids. DemoDashboard
 * sends the extras "Title" and "ChartUrl".
 */
class DemoMainBazar : AppCompatActivity() {
    private lateinit var gamename: TextView
    private lateinit var chart: TextView
    private lateinit var backbtn: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_main_bazar)
        gamename = findViewById(R.id.gamename)
        chart = findViewById(R.id.chart)
        backbtn = findViewById(R.id.backbtn)

        // A missing Title extra leaves the name empty.
        gamename.text = intent.getStringExtra("Title")
        chart.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            // this.intent is the screen's own intent. A plain intent here would be the new local
            // one, which has no ChartUrl.
            intent.putExtra("chart_url", this.intent.getStringExtra("ChartUrl"))
            startActivity(intent)
        }
        backbtn.setOnClickListener {
            finish()
        }
    }
}
