/*
 * Tests Gali Desawar as reached from the dashboard: its rates, chart link and game list, placing
 * jodi and single-digit bids, the bid and win histories, and refusals for closed games, invalid
 * digits, short balance, a pending account check, no network, a stopped backend and a closed game.
 * openGali signs in and opens the list, gameRows waits for its three games and lays them out, and
 * submitKeepsTheBid checks that a failed submit leaves the entered bid ready to send again. Each
 * test starts from the backend data AppRun.start seeds.
 */
package com.syrolix.mygamenetwork

import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawar
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarAddBid
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarBidHistory
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarGame
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarWinHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
        // The rates list is complete at three entries; the third row is the jodi rate of 90 used
        // for the win below.
        val rates = AppRun.waitFor("the rates") { gali.findViewById<RecyclerView>(R.id.gameraterv).takeIf { it.adapter?.itemCount == 3 } }
        assertEquals(mapOf("tv_name" to "Jodi Digit", "tv_value" to "1 - ", "tv_rate" to "90"), AppRun.fields(AppRun.rows(rates)[2]))
        // The click sits inside the wait, so a tap made before the chart link has arrived, which
        // starts nothing, is retried until a screen is started.
        val chart = AppRun.waitFor("the chart link") { AppRun.click(gali, R.id.gamechart); shadowOf(gali).nextStartedActivity }
        assertEquals("${backend.url}/chart/gali", chart.getStringExtra("chart_url"))

        val games = gameRows(gali)
        assertEquals(mapOf("gamename" to "Gali", "gameresult" to "**", "marketopenclose" to "Running Now"), AppRun.fields(games[0]))
        games[0].performClick()
        val game = AppRun.follow(gali, GaliDesawarGame::class.java)
        AppRun.shows(game, R.id.wallet_amount, "1000")
        // Each button starts the add-bid screen with its own Tag; popping after each tap keeps the
        // three intents apart, and the jodi one is reused below to launch the screen directly.
        val types = listOf(R.id.left_digit, R.id.right_digit, R.id.jodi_digit).map {
            AppRun.click(game, it)
            shadowOf(game).nextStartedActivity
        }
        assertEquals(listOf("leftdigit", "rightdigit", "jodidigit"), types.map { it.getStringExtra("Tag") })

        val addBid = AppRun.launch(GaliDesawarAddBid::class.java, types[2])
        AppRun.shows(addBid, R.id.wallet_amount, "1000")
        AppRun.addRow(addBid, "45", "50")
        AppRun.addRow(addBid, "07", "30")
        // Two rows of 50 and 30 points give 80 points in use.
        AppRun.shows(addBid, R.id.no_of_bids, "2 Bids")
        AppRun.shows(addBid, R.id.total, "80 Points use")
        AppRun.click(addBid, R.id.bid_submit)
        AppRun.sees(addBid, "Bid placed successfully")
        // 1000 - 80 = 920 once the bids are placed.
        AppRun.shows(addBid, R.id.wallet_amount, "920")

        AppRun.click(gali, R.id.bidhistory)
        val bidHistory = AppRun.follow(gali, GaliDesawarBidHistory::class.java)
        // The history list loads only after its submit button is tapped.
        AppRun.click(bidHistory, R.id.submit_win_history)
        val bids = AppRun.listed(bidHistory, R.id.bidhistoryrv, 2)
        // Rows come back with 07 first, though 45 was added first.
        assertEquals(listOf("Gali - Jodi Digit - 07", "30 Points"), bids[0].let { listOf(it["heading"], it["point"]) })
        assertEquals(listOf("Gali - Jodi Digit - 45", "50 Points"), bids[1].let { listOf(it["heading"], it["point"]) })

        // The 45 jodi bid had 50 points at rate 90, so the win is 50 × 90 = 4500 points.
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
        // The latest toast comes from this tap on Faridabad; the closed Desawar tap before it must
        // start nothing either.
        games[2].performClick()
        assertEquals("Open result is declared, no bidding allowed", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(gali).peekNextStartedActivity())

        games[0].performClick()
        val game = AppRun.follow(gali, GaliDesawarGame::class.java)
        AppRun.click(game, R.id.left_digit)
        val addBid = AppRun.follow(game, GaliDesawarAddBid::class.java)
        AppRun.shows(addBid, R.id.wallet_amount, "1000")
        // "12" is refused on the left-digit screen, while "4" below passes the digit check and is
        // refused for 5000 points against a balance of 1000.
        AppRun.addRow(addBid, "12", "50")
        AppRun.shows(addBid, R.id.digit_error, "Please enter valid digit")
        AppRun.addRow(addBid, "4", "5000")
        AppRun.sees(addBid, "Wallet doesn't have sufficient points")
        assertEquals(View.VISIBLE, addBid.findViewById<View>(R.id.text2).visibility)
        // Neither refused entry added a row.
        assertEquals(0, addBid.findViewById<android.view.ViewGroup>(R.id.list).childCount)
    }

    @Test
    fun gameClosingWhileListedAndAMissingChartLinkOpenNothing() {
        // With the detail route failing the chart link never arrives, so tapping the chart must
        // start nothing.
        backend.failingRoutes += "gali-desawar-detail"
        AppRun.tapAfterTheOpenTime(backend, "gali", ::openGali, ::gameRows)
    }

    @Test
    fun bidsWaitForTheAccountAndStayAfterAFailedSubmit() {
        val gali = openGali()
        gameRows(gali)[0].performClick()
        val game = AppRun.follow(gali, GaliDesawarGame::class.java)
        AppRun.click(game, R.id.left_digit)
        // The left-digit intent is kept to launch the add-bid screen twice, once while the account
        // check fails and once after.
        val leftDigit = shadowOf(game).nextStartedActivity
        // Before the account check has answered, Add Bid adds nothing.
        backend.failingRoutes += "user-checkaccount"
        val waiting = AppRun.launch(GaliDesawarAddBid::class.java, leftDigit)
        AppRun.addRow(waiting, "4", "50")
        assertEquals(0, waiting.findViewById<ViewGroup>(R.id.list).childCount)
        backend.failingRoutes.clear()

        val addBid = AppRun.launch(GaliDesawarAddBid::class.java, leftDigit)
        AppRun.shows(addBid, R.id.wallet_amount, "1000")
        AppRun.addRow(addBid, "4", "50")
        // The active network is saved so it can be restored once the offline submit has been
        // checked.
        val connectivity = shadowOf(addBid.getSystemService(ConnectivityManager::class.java))
        val network = addBid.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // A null active network makes the app report no internet before any request is sent.
        connectivity.setActiveNetworkInfo(null)
        submitKeepsTheBid(addBid, "No Internet!!")
        connectivity.setActiveNetworkInfo(network)
        // The same port keeps the app's already-read backend URL valid after the restart.
        val port = backend.port
        backend.stop()
        submitKeepsTheBid(addBid, "Fail")
        backend.start(port)
        // Moving game 1's open time to midnight closes it, so the server refuses the bid; 23:59:59
        // reopens it.
        backend.setOpenTime("gali", "1", "00:00:00")
        submitKeepsTheBid(addBid, "Bidding is closed for this game")
        backend.setOpenTime("gali", "1", "23:59:59")
        AppRun.click(addBid, R.id.bid_submit)
        AppRun.sees(addBid, "Bid placed successfully")
        // 1000 - 50 = 950 shows that none of the failed submits took points.
        AppRun.shows(addBid, R.id.wallet_amount, "950")
    }

    /** Submits, waits for [message], and finds the bid row, its total and submit ready for another try. */
    private fun submitKeepsTheBid(addBid: GaliDesawarAddBid, message: String) {
        AppRun.click(addBid, R.id.bid_submit)
        AppRun.sees(addBid, message)
        val list = addBid.findViewById<ViewGroup>(R.id.list)
        // The one bid row must still be listed and visible after the failure.
        assertEquals(1 to View.VISIBLE, list.childCount to list.visibility)
        AppRun.shows(addBid, R.id.total, "50 Points use")
        val submit = addBid.findViewById<View>(R.id.bid_submit)
        assertTrue(submit.isEnabled && submit.visibility == View.VISIBLE)
        // The points field stays editable for another try.
        assertTrue(addBid.findViewById<View>(R.id.point).isFocusableInTouchMode)
    }

    /** Signs in, does [before], then opens Gali Desawar from the dashboard. */
    private fun openGali(before: () -> Unit = {}): GaliDesawar {
        val dashboard = AppRun.signIn()
        // before runs after sign-in but before the list opens, so a changed open time is already
        // in place when the list loads.
        before()
        AppRun.click(dashboard, R.id.ll_galidesawar)
        return AppRun.follow(dashboard, GaliDesawar::class.java)
    }

    /**
     * Waits until the adapter holds all three games before laying the rows out, so indexes 0 to 2
     * exist.
     */
    private fun gameRows(gali: GaliDesawar): List<View> =
        AppRun.rows(AppRun.waitFor("the games") { gali.findViewById<RecyclerView>(R.id.galidesawarrv).takeIf { it.adapter?.itemCount == 3 } })
}
