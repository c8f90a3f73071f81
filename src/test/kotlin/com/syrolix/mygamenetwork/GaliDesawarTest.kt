package com.syrolix.mygamenetwork

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawar
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarAddBid
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarBidHistory
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarGame
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarWinHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 10: Gali Desawar from the dashboard, its bid screens and histories. */
@RunWith(RobolectricTestRunner::class)
class GaliDesawarTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun backend() {
        backend = AppRun.start()
    }

    @Test
    fun jodiBidIsPlacedAndShowsInTheHistories() {
        val gali = openGali()
        val rates = AppRun.waitFor("the rates") { gali.findViewById<RecyclerView>(R.id.gameraterv).takeIf { it.adapter?.itemCount == 3 } }
        assertEquals(mapOf("tv_name" to "Jodi Digit", "tv_value" to "1 - ", "tv_rate" to "90"), AppRun.fields(AppRun.rows(rates)[2]))
        AppRun.waitFor("the chart link") { runCatching { AppRun.click(gali, R.id.gamechart) }.getOrNull() }
        assertEquals("${backend.url}/chart/gali", shadowOf(gali).nextStartedActivity.getStringExtra("chart_url"))

        val games = gameRows(gali)
        assertEquals(mapOf("gamename" to "Gali", "gameresult" to "**", "marketopenclose" to "Running Now"), AppRun.fields(games[0]))
        games[0].performClick()
        val game = AppRun.follow(gali, GaliDesawarGame::class.java)
        AppRun.shows(game, R.id.wallet_amount, "1000")
        val types = listOf(R.id.left_digit, R.id.right_digit, R.id.jodi_digit).map {
            AppRun.click(game, it)
            shadowOf(game).nextStartedActivity
        }
        assertEquals(listOf("leftdigit", "rightdigit", "jodidigit"), types.map { it.getStringExtra("Tag") })

        val addBid = AppRun.launch(GaliDesawarAddBid::class.java, types[2])
        AppRun.shows(addBid, R.id.wallet_amount, "1000")
        AppRun.addRow(addBid, "45", "50")
        AppRun.addRow(addBid, "07", "30")
        AppRun.shows(addBid, R.id.no_of_bids, "2 Bids")
        AppRun.shows(addBid, R.id.total, "80 Points use")
        AppRun.click(addBid, R.id.bid_submit)
        AppRun.sees(addBid, "Bid placed successfully")
        AppRun.shows(addBid, R.id.wallet_amount, "920")

        AppRun.click(gali, R.id.bidhistory)
        val bidHistory = AppRun.follow(gali, GaliDesawarBidHistory::class.java)
        AppRun.click(bidHistory, R.id.submit_win_history)
        val bids = AppRun.listed(bidHistory, R.id.bidhistoryrv, 2)
        assertEquals(listOf("Gali - Jodi Digit - 07", "30 Points"), bids[0].let { listOf(it["heading"], it["point"]) })
        assertEquals(listOf("Gali - Jodi Digit - 45", "50 Points"), bids[1].let { listOf(it["heading"], it["point"]) })

        backend.declareResult("gali", "1", "45")
        AppRun.click(gali, R.id.winhistory)
        val winHistory = AppRun.follow(gali, GaliDesawarWinHistory::class.java)
        AppRun.click(winHistory, R.id.submit_win_history)
        val win = AppRun.listed(winHistory, R.id.winhistoryrv, 1)[0]
        assertEquals(listOf("Won 4500 points on Gali - Jodi Digit - 45", "4500 Points"), listOf(win["heading"], win["point"]))
    }

    @Test
    fun closedGamesWrongDigitsAndShortBalanceAreRefused() {
        val gali = openGali()
        val games = gameRows(gali)
        // Desawar's open time has passed; Faridabad's result is declared.
        assertEquals("Close for Today", AppRun.fields(games[1])["marketopenclose"])
        games[1].performClick()
        games[2].performClick()
        assertEquals("Open result is declared, no bidding allowed", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(gali).peekNextStartedActivity())

        games[0].performClick()
        val game = AppRun.follow(gali, GaliDesawarGame::class.java)
        AppRun.click(game, R.id.left_digit)
        val addBid = AppRun.follow(game, GaliDesawarAddBid::class.java)
        AppRun.shows(addBid, R.id.wallet_amount, "1000")
        AppRun.addRow(addBid, "12", "50")
        AppRun.shows(addBid, R.id.digit_error, "Please enter valid digit")
        AppRun.addRow(addBid, "4", "5000")
        AppRun.sees(addBid, "Wallet doesn't have sufficient points")
        assertEquals(View.VISIBLE, addBid.findViewById<View>(R.id.text2).visibility)
        assertEquals(0, addBid.findViewById<android.view.ViewGroup>(R.id.list).childCount)
    }

    private fun openGali(): GaliDesawar {
        val dashboard = AppRun.signIn()
        AppRun.click(dashboard, R.id.ll_galidesawar)
        return AppRun.follow(dashboard, GaliDesawar::class.java)
    }

    private fun gameRows(gali: GaliDesawar): List<View> =
        AppRun.rows(AppRun.waitFor("the games") { gali.findViewById<RecyclerView>(R.id.galidesawarrv).takeIf { it.adapter?.itemCount == 3 } })
}
