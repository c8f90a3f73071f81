package com.syrolix.mygamenetwork

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.syrolix.mygamenetwork.Starline.Starline
import com.syrolix.mygamenetwork.Starline.StarlineAddBid
import com.syrolix.mygamenetwork.Starline.StarlineBidHistory
import com.syrolix.mygamenetwork.Starline.StarlineGame
import com.syrolix.mygamenetwork.Starline.StarlineWinHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Job 9: Starline from the dashboard, its bid screens and histories. */
@RunWith(RobolectricTestRunner::class)
class StarlineTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun backend() {
        backend = AppRun.start()
    }

    @Test
    fun starlineBidIsPlacedAndShowsInTheHistories() {
        val starline = openStarline()
        val rates = AppRun.waitFor("the rates") { starline.findViewById<RecyclerView>(R.id.gameraterv).takeIf { it.adapter?.itemCount == 4 } }
        assertEquals(mapOf("tv_name" to "Single Pana", "tv_value" to "1 - ", "tv_rate" to "140"), texts(rows(rates)[1]))
        AppRun.waitFor("the chart link") { runCatching { AppRun.click(starline, R.id.gamechart) }.getOrNull() }
        assertEquals("${backend.url}/chart/starline", shadowOf(starline).nextStartedActivity.getStringExtra("chart_url"))

        val games = gameRows(starline)
        assertEquals(mapOf("gamename" to "Starline 1", "gameresult" to "***-*", "marketopenclose" to "Running Now"), texts(games[0]))
        games[0].performClick()
        val game = AppRun.follow(starline, StarlineGame::class.java)
        shows(game, R.id.wallet_amount, "1000")
        val types = listOf(R.id.single_digit, R.id.single_pana, R.id.double_pana, R.id.triple_pana).map {
            AppRun.click(game, it)
            shadowOf(game).nextStartedActivity
        }
        assertEquals(listOf("singledigit", "singlepana", "doublepana", "triplepana"), types.map { it.getStringExtra("Tag") })

        val addBid = AppRun.launch(StarlineAddBid::class.java, types[1])
        shows(addBid, R.id.wallet_amount, "1000")
        addRow(addBid, "123", "50")
        addRow(addBid, "456", "30")
        shows(addBid, R.id.no_of_bids, "2 Bids")
        shows(addBid, R.id.total, "80 Points use")
        AppRun.click(addBid, R.id.bid_submit)
        sees(addBid, "Bid placed successfully")
        shows(addBid, R.id.wallet_amount, "920")

        AppRun.click(starline, R.id.bidhistory)
        val bidHistory = AppRun.follow(starline, StarlineBidHistory::class.java)
        AppRun.click(bidHistory, R.id.submit_win_history)
        val bids = listed(bidHistory, R.id.bidhistoryrv, 2)
        assertEquals(listOf("Starline 1 - Single Pana - 456", "30 Points"), bids[0].let { listOf(it["heading"], it["point"]) })
        assertEquals(listOf("Starline 1 - Single Pana - 123", "50 Points"), bids[1].let { listOf(it["heading"], it["point"]) })

        backend.declareResult("starline", "1", "123")
        AppRun.click(starline, R.id.winhistory)
        val winHistory = AppRun.follow(starline, StarlineWinHistory::class.java)
        AppRun.click(winHistory, R.id.submit_win_history)
        val win = listed(winHistory, R.id.winhistoryrv, 1)[0]
        assertEquals(listOf("Won 7000 points on Starline 1 - Single Pana - 123", "7000 Points"), listOf(win["heading"], win["point"]))
    }

    @Test
    fun closedGamesWrongNumbersAndShortBalanceAreRefused() {
        val starline = openStarline()
        val games = gameRows(starline)
        // Starline 2's open time has passed; Starline 3's result is declared.
        assertEquals("Close for Today", texts(games[1])["marketopenclose"])
        games[1].performClick()
        games[2].performClick()
        assertEquals("Open result is declared, no bidding allowed", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(starline).peekNextStartedActivity())

        games[0].performClick()
        val game = AppRun.follow(starline, StarlineGame::class.java)
        AppRun.click(game, R.id.single_pana)
        val addBid = AppRun.follow(game, StarlineAddBid::class.java)
        shows(addBid, R.id.wallet_amount, "1000")
        for (number in listOf("5", "112")) {
            addRow(addBid, number, "50")
            shows(addBid, R.id.digit_error, "Please enter valid single pana")
        }
        addRow(addBid, "123", "5")
        shows(addBid, R.id.point_error, "Minimum bid point 10")
        addRow(addBid, "123", "5000")
        sees(addBid, "Wallet doesn't have sufficient points")
        assertEquals(View.VISIBLE, addBid.findViewById<View>(R.id.text2).visibility)
        assertEquals(0, addBid.findViewById<android.view.ViewGroup>(R.id.list).childCount)
    }

    private fun openStarline(): Starline {
        val dashboard = AppRun.signIn()
        AppRun.click(dashboard, R.id.ll_starline)
        return AppRun.follow(dashboard, Starline::class.java)
    }

    private fun gameRows(starline: Starline): List<View> =
        rows(AppRun.waitFor("the games") { starline.findViewById<RecyclerView>(R.id.starlinerv).takeIf { it.adapter?.itemCount == 3 } })

    private fun addRow(addBid: Activity, number: String, points: String) {
        AppRun.type(addBid, R.id.et_digit, number)
        AppRun.type(addBid, R.id.point, points)
        AppRun.click(addBid, R.id.add_bid)
    }

    /** The rows of a history list, once it shows [count] of them, each as id name -> text. */
    private fun listed(activity: Activity, id: Int, count: Int): List<Map<String, String>> =
        rows(AppRun.waitFor("$count rows") { activity.findViewById<RecyclerView>(id).takeIf { it.adapter?.itemCount == count } }).map(::texts)

    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun texts(view: View): Map<String, String> = AppRun.texts(view).filter { it.first.isNotEmpty() }.toMap()

    private fun shows(activity: Activity, id: Int, text: String) =
        AppRun.waitFor("$text in ${activity.resources.getResourceEntryName(id)}") {
            activity.findViewById<android.widget.TextView>(id).takeIf { it.visibility == View.VISIBLE && it.text.toString() == text }
        }

    /** Waits for a snackbar with [text], letting the clock run so that an earlier one gives way. */
    private fun sees(activity: Activity, text: String) = AppRun.waitFor("the snackbar \"$text\"") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        AppRun.texts(activity.window.decorView).firstOrNull { it == "snackbar_text" to text }
    }
}
