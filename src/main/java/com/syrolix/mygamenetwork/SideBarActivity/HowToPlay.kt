/*
 * Shows a static layout whose only behaviour is the back button, which finishes the activity and
 * returns to the screen below it.
 */
package com.syrolix.mygamenetwork.SideBarActivity

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.syrolix.mygamenetwork.R

/**
 * The how-to-play page, opened from the dashboard drawer.
 */
class HowToPlay : AppCompatActivity() {
    private lateinit var backbtn: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_to_play)
        backbtn = findViewById(R.id.backbtn)
        backbtn.setOnClickListener {
            finish()
        }
    }
}
