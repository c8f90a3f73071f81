/*
 * Shows a menu of six tappable panels, each opening a separate bid-history or win-history screen
 * for one game group, along with a back button and the stored wallet balance. onCreate binds every
 * view by id right after setContentView, reads the wallet amount once from SharedPrefUtils, then
 * attaches the click listeners. The panels share no state, and each one only launches its own
 * screen.
 */
package com.syrolix.mygamenetwork.Game

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarBidHistory
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarWinHistory
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Starline.StarlineBidHistory
import com.syrolix.mygamenetwork.Starline.StarlineWinHistory
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils

class AllBidWinHistoryActivity : AppCompatActivity() {
    /**
     * These views are lateinit and assigned in onCreate, so reading any of them before
     * findViewById runs throws UninitializedPropertyAccessException.
     */
    private lateinit var mainbidcl: ConstraintLayout
    private lateinit var mainwincl : ConstraintLayout
    private lateinit var starlinebidcl: ConstraintLayout
    private lateinit var starlinewincl: ConstraintLayout
    private lateinit var jackpotbidcl: ConstraintLayout
    private lateinit var jackpotwincl: ConstraintLayout
    private lateinit var ic_back: ImageView
    private lateinit var wallet_amount: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_bid_win_history)
        mainbidcl = findViewById(R.id.mainbidcl)
        mainwincl = findViewById(R.id.mainwincl)
        starlinebidcl = findViewById(R.id.starlinebidcl)
        starlinewincl = findViewById(R.id.starlinewincl)
        jackpotbidcl = findViewById(R.id.jackpotbidcl)
        jackpotwincl = findViewById(R.id.jackpotwincl)
        ic_back = findViewById(R.id.ic_back)
        wallet_amount = findViewById(R.id.wallet_amount)
        // The balance is read only here, so it stays as shown until this activity is created
        // again.
        wallet_amount.text = SharedPrefUtils.getWalletAmount(this)
        ic_back.setOnClickListener {
            // finish closes this screen and returns to whatever launched it.
            finish()
        }
        mainbidcl.setOnClickListener {
            // Each launch puts a new screen on top, and this activity stays in the back stack
            // beneath it.
            startActivity(Intent(this, MainBidHistory::class.java))
        }
        mainwincl.setOnClickListener {
            startActivity(Intent(this, MainWinHistory::class.java))
        }
        starlinebidcl.setOnClickListener {
            startActivity(Intent(this, StarlineBidHistory::class.java))
        }
        starlinewincl.setOnClickListener {
            startActivity(Intent(this, StarlineWinHistory::class.java))
        }
        // The jackpot panels open the GaliDesawar history screens, because no jackpot-named class
        // is used.
        jackpotbidcl.setOnClickListener {
            startActivity(Intent(this, GaliDesawarBidHistory::class.java))
        }
        jackpotwincl.setOnClickListener {
            startActivity(Intent(this, GaliDesawarWinHistory::class.java))
        }
    }
}
