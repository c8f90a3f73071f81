/*
 * Runs the Starline flow from the dashboard: the rate and game lists, the per-game bid type
 * screen, adding and submitting bids, and both histories. openStarline and gameRows are shared by
 * the tests and also passed to AppRun.tapAfterTheOpenTime. The backend field lets a test declare a
 * result or fail a route. Expected balances and wins are derived from the 1000 points each fresh
 * account starts with.
 */
package com.syrolix.mygamenetwork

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
        // The rates list is read only once all four rows are in its adapter; row 1 is the single
        // pana rate.
        val rates = AppRun.waitFor("the rates") { starline.findViewById<RecyclerView>(R.id.gameraterv).takeIf { it.adapter?.itemCount == 4 } }
        assertEquals(mapOf("tv_name" to "Single Pana", "tv_value" to "1 - ", "tv_rate" to "140"), AppRun.fields(AppRun.rows(rates)[1]))
        // The click is repeated inside waitFor until the chart screen is actually started, since
        // the chart link arrives from the backend after the screen opens.
        val chart = AppRun.waitFor("the chart link") { AppRun.click(starline, R.id.gamechart); shadowOf(starline).nextStartedActivity }
        assertEquals("${backend.url}/chart/starline", chart.getStringExtra("chart_url"))

        val games = gameRows(starline)
        // Starline 1 is the only game open for bids; its hidden result shows as asterisks until it
        // is declared.
        assertEquals(mapOf("gamename" to "Starline 1", "gameresult" to "***-*", "marketopenclose" to "Running Now"), AppRun.fields(games[0]))
        games[0].performClick()
        val game = AppRun.follow(starline, StarlineGame::class.java)
        AppRun.shows(game, R.id.wallet_amount, "1000")
        // Each bid type click starts one intent, and its Tag extra names the type; the intents are
        // kept so that one can be launched below.
        val types = listOf(R.id.single_digit, R.id.single_pana, R.id.double_pana, R.id.triple_pana).map {
            AppRun.click(game, it)
            shadowOf(game).nextStartedActivity
        }
        assertEquals(listOf("singledigit", "singlepana", "doublepana", "triplepana"), types.map { it.getStringExtra("Tag") })

        // The single pana intent collected above is launched directly instead of following the
        // click.
        val addBid = AppRun.launch(StarlineAddBid::class.java, types[1])
        AppRun.shows(addBid, R.id.wallet_amount, "1000")
        AppRun.addRow(addBid, "123", "50")
        AppRun.addRow(addBid, "456", "30")
        AppRun.shows(addBid, R.id.no_of_bids, "2 Bids")
        AppRun.shows(addBid, R.id.total, "80 Points use")
        AppRun.click(addBid, R.id.bid_submit)
        AppRun.sees(addBid, "Bid placed successfully")
        // 1000 − 50 − 30 = 920.
        AppRun.shows(addBid, R.id.wallet_amount, "920")

        AppRun.click(starline, R.id.bidhistory)
        val bidHistory = AppRun.follow(starline, StarlineBidHistory::class.java)
        AppRun.click(bidHistory, R.id.submit_win_history)
        // The bid history lists the newest bid first, so 456 comes before 123.
        val bids = AppRun.listed(bidHistory, R.id.bidhistoryrv, 2)
        assertEquals(listOf("Starline 1 - Single Pana - 456", "30 Points"), bids[0].let { listOf(it["heading"], it["point"]) })
        assertEquals(listOf("Starline 1 - Single Pana - 123", "50 Points"), bids[1].let { listOf(it["heading"], it["point"]) })

        backend.declareResult("starline", "1", "123")
        AppRun.click(starline, R.id.winhistory)
        val winHistory = AppRun.follow(starline, StarlineWinHistory::class.java)
        AppRun.click(winHistory, R.id.submit_win_history)
        val win = AppRun.listed(winHistory, R.id.winhistoryrv, 1)[0]
        // The 50-point bid on 123 wins 50 × 140 = 7000, the single pana rate read at the start of
        // this test.
        assertEquals(listOf("Won 7000 points on Starline 1 - Single Pana - 123", "7000 Points"), listOf(win["heading"], win["point"]))
    }

    @Test
    fun closedGamesWrongNumbersAndShortBalanceAreRefused() {
        val starline = openStarline()
        val games = gameRows(starline)
        // Starline 2's open time has passed; Starline 3's result is declared.
        assertEquals("Close for Today", AppRun.fields(games[1])["marketopenclose"])
        games[1].performClick()
        // Neither of these taps starts a screen; only the second tap's toast is checked.
        games[2].performClick()
        assertEquals("Open result is declared, no bidding allowed", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(starline).peekNextStartedActivity())

        games[0].performClick()
        val game = AppRun.follow(starline, StarlineGame::class.java)
        AppRun.click(game, R.id.single_pana)
        val addBid = AppRun.follow(game, StarlineAddBid::class.java)
        AppRun.shows(addBid, R.id.wallet_amount, "1000")
        // "5" is too short and "112" is refused, and each shows the single pana error.
        for (number in listOf("5", "112")) {
            AppRun.addRow(addBid, number, "50")
            AppRun.shows(addBid, R.id.digit_error, "Please enter valid single pana")
        }
        AppRun.addRow(addBid, "123", "5")
        AppRun.shows(addBid, R.id.point_error, "Minimum bid point 10")
        // 5000 is more than the 1000 balance, so no row is added.
        AppRun.addRow(addBid, "123", "5000")
        AppRun.sees(addBid, "Wallet doesn't have sufficient points")
        assertEquals(View.VISIBLE, addBid.findViewById<View>(R.id.text2).visibility)
        assertEquals(0, addBid.findViewById<android.view.ViewGroup>(R.id.list).childCount)
    }

    @Test
    fun gameClosingWhileListedAndAMissingChartLinkOpenNothing() {
        // The detail route fails from the start; the remaining steps and checks are carried out by
        // AppRun.tapAfterTheOpenTime using the opener and game reader given to it.
        backend.failingRoutes += "starline-detail"
        AppRun.tapAfterTheOpenTime(backend, "starline", ::openStarline, ::gameRows)
    }

    /** Signs in, does [before], then opens Starline from the dashboard. */
    private fun openStarline(before: () -> Unit = {}): Starline {
        val dashboard = AppRun.signIn()
        // before runs after sign-in but before Starline is opened, so a caller can change the
        // backend between the two.
        before()
        AppRun.click(dashboard, R.id.ll_starline)
        return AppRun.follow(dashboard, Starline::class.java)
    }

    /**
     * Waits until all three games are in the adapter, so callers can index rows 0 to 2.
     */
    private fun gameRows(starline: Starline): List<View> =
        AppRun.rows(AppRun.waitFor("the games") { starline.findViewById<RecyclerView>(R.id.starlinerv).takeIf { it.adapter?.itemCount == 3 } })
}
