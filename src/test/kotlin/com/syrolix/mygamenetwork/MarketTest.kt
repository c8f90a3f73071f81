/*
 * Runs the market betting flow in Robolectric against the backend that AppRun.start returns:
 * signing in, opening a market from the dashboard, adding bid rows, submitting them and reading
 * the bid and win histories. bazar and addBid open the screens the way a user's taps do. The
 * backend field lets a test make routes fail or declare a result between steps. Balances are
 * worked out from the starting 1000 points, so each test depends on the fresh backend that the
 * @Before method builds.
 */
package com.syrolix.mygamenetwork

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.syrolix.mygamenetwork.Dashboard.MainDashboard
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarBidHistory
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawarWinHistory
import com.syrolix.mygamenetwork.Game.AddMarketBid
import com.syrolix.mygamenetwork.Game.AllBidWinHistoryActivity
import com.syrolix.mygamenetwork.Game.MainBazar
import com.syrolix.mygamenetwork.Game.MainBidHistory
import com.syrolix.mygamenetwork.Game.MainWinHistory
import com.syrolix.mygamenetwork.MarketScreens.market
import com.syrolix.mygamenetwork.MarketScreens.settle
import com.syrolix.mygamenetwork.MarketScreens.text
import com.syrolix.mygamenetwork.Starline.StarlineBidHistory
import com.syrolix.mygamenetwork.Starline.StarlineWinHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MarketTest {
    /**
     * Assigned again before each test, so failing routes and declared results set in one test do
     * not carry into the next.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun backend() {
        // AppRun.start returns the backend whose routes and results the tests then change.
        backend = AppRun.start()
    }

    /** Taps the market on the dashboard, as a user does, and returns the MainBazar it opens. */
    private fun bazar(dashboard: MainDashboard, name: String): MainBazar {
        // Taps the row's listitem_cl view rather than the row itself, because that inner view
        // holds the click listener the test exercises.
        market(dashboard, name).findViewById<View>(R.id.listitem_cl).performClick()
        return AppRun.follow(dashboard, MainBazar::class.java)
    }

    /** Opens a bid type of the market and waits for the balance the bid screen checks against. */
    private fun addBid(bazar: MainBazar, type: Int): AddMarketBid {
        AppRun.click(bazar, type)
        val add = AppRun.follow(bazar, AddMarketBid::class.java)
        // ifEmpty turns an empty balance text into null, so waitFor gets null until the wallet
        // amount has loaded; the bid checks compare points against this balance.
        AppRun.waitFor("the balance") { add.text(R.id.wallet_amount).ifEmpty { null } }
        return add
    }


    /** Each bid row as (type, number, points). */
    private fun bidRows(add: AddMarketBid): List<Triple<String, String, String>> {
        // Rows are direct children of the list LinearLayout, one per added bid, so childCount is
        // the number of bids waiting to be sent.
        val list = add.findViewById<LinearLayout>(R.id.list)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { Triple(it.text(R.id.game_type), it.text(R.id.digit), it.text(R.id.points)) }
    }

    @Test
    fun bidsAreSubmittedAndTheNewBalanceShown() {
        val bazar = bazar(AppRun.signIn(), "Night")
        assertEquals("Night", bazar.text(R.id.gamename))
        val add = addBid(bazar, R.id.single_digit)
        // Each signed-in account starts with 1000 points.
        assertEquals("1000", add.text(R.id.wallet_amount))
        AppRun.addRow(add, "5", "100")
        AppRun.addRow(add, "7", "50")
        assertEquals(listOf(Triple("Single Digit (Open)", "5", "100"), Triple("Single Digit (Open)", "7", "50")), bidRows(add))
        // Two rows of 100 and 50 give "2 Bids" and a total of 150.
        assertEquals("2 Bids" to "150 Points use", add.text(R.id.no_of_bids) to add.text(R.id.total))
        AppRun.click(add, R.id.bid_submit)
        AppRun.sees(add, "Bid placed successfully")
        // After submitting, 1000 − 150 = 850 is shown, and the pending rows are cleared.
        assertEquals("850", add.text(R.id.wallet_amount))
        assertEquals(emptyList<Any>(), bidRows(add))
    }

    @Test
    fun sevenBidTypesAndJodiAndSangamsCloseAtTheOpenTime() {
        val dashboard = AppRun.signIn()
        val night = bazar(dashboard, "Night")
        // Each bid button is paired with the Tag extra that AddMarketBid receives, which tells
        // that screen which bid type to offer.
        val types = listOf(
            R.id.single_digit to "singledigit", R.id.jodi_digit to "jodidigit", R.id.single_pana to "singlepana",
            R.id.double_pana to "doublepana", R.id.triple_pana to "triplepana", R.id.sangam_half to "halfsangam",
            R.id.sangam_full to "fullsangam",
        )
        for ((id, tag) in types) {
            AppRun.click(night, id)
            // nextStartedActivity removes the intent from the queue, so each pass of the loop
            // reads only the start caused by its own click.
            val started = shadowOf(night).nextStartedActivity
            assertEquals(AddMarketBid::class.java.name to tag, started.component?.className to started.getStringExtra("Tag"))
        }

        // Morning's open time has passed: jodi and both sangams are refused, the open session too.
        val morning = bazar(dashboard, "Morning")
        for (id in listOf(R.id.jodi_digit, R.id.sangam_half, R.id.sangam_full)) {
            AppRun.click(morning, id)
            AppRun.sees(morning, "Bid can't be place!!")
            assertNull(shadowOf(morning).nextStartedActivity)
        }
        val add = addBid(morning, R.id.single_digit)
        // With the open time gone, the Open radio is disabled and Close is already chosen, so the
        // new row is labelled "(Close)".
        assertFalse(add.findViewById<RadioButton>(R.id.radioOpen).isEnabled)
        assertTrue(add.findViewById<RadioButton>(R.id.radioClose).isChecked)
        AppRun.addRow(add, "5", "100")
        assertEquals(listOf(Triple("Single Digit (Close)", "5", "100")), bidRows(add))
    }

    @Test
    fun wrongBidsAreRefused() {
        val add = addBid(bazar(AppRun.signIn(), "Night"), R.id.single_pana)
        // Each addRow below breaks one rule; the matching error text appears and no row is added.
        AppRun.addRow(add, "123", "")
        assertEquals("Enter points", add.text(R.id.point_error))
        AppRun.addRow(add, "123", "5")
        assertEquals("Minimum bid point 10", add.text(R.id.point_error))
        AppRun.addRow(add, "", "100")
        assertEquals("Enter pana", add.text(R.id.digit_error))
        // Here "112" is refused as a single pana, while "123" is accepted elsewhere in these
        // tests.
        AppRun.addRow(add, "112", "100")
        assertEquals("Please enter valid single pana", add.text(R.id.digit_error))
        // 2000 points is more than the 1000 balance, so the wallet warning view text2 becomes
        // visible.
        AppRun.addRow(add, "123", "2000")
        AppRun.sees(add, "Wallet doesn't have sufficient points")
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.text2).visibility)
        assertEquals(emptyList<Any>(), bidRows(add))

        // A failing server places nothing.
        AppRun.addRow(add, "123", "100")
        // With the submit route failing, the error is shown, the balance stays at 1000 and the one
        // valid row stays in place to be sent again.
        backend.failingRoutes += "market-submitbid-mutiple"
        AppRun.click(add, R.id.bid_submit)
        AppRun.sees(add, "Response 200 Error")
        assertEquals("1000", add.text(R.id.wallet_amount))
        assertEquals(1, bidRows(add).size)
    }

    @Test
    fun historiesListTheBidAndTheWin() {
        val dashboard = AppRun.signIn()
        val add = addBid(bazar(dashboard, "Night"), R.id.single_digit)
        AppRun.addRow(add, "5", "100")
        AppRun.click(add, R.id.bid_submit)
        AppRun.sees(add, "Bid placed successfully")
        // The result is declared after the bid, so the win history has a winning row to list.
        backend.declareResult("market", "2", "500")

        AppRun.click(dashboard, R.id.iv_mybids)
        val hub = AppRun.follow(dashboard, AllBidWinHistoryActivity::class.java)
        // 900 is the starting 1000 less the 100-point bid.
        assertEquals("900", hub.text(R.id.wallet_amount))
        AppRun.click(hub, R.id.mainbidcl)
        val bids = AppRun.follow(hub, MainBidHistory::class.java)
        AppRun.click(bids, R.id.submit)
        // settle runs the pending work so the history RecyclerView is filled before its rows are
        // read.
        settle()
        val bid = AppRun.rows(bids.findViewById(R.id.bidrv)).single()
        assertEquals("Night - Single Digit (Open) - 5" to "100 Points", bid.text(R.id.heading) to bid.text(R.id.point))

        AppRun.click(hub, R.id.mainwincl)
        val wins = AppRun.follow(hub, MainWinHistory::class.java)
        AppRun.click(wins, R.id.submit)
        settle()
        val win = AppRun.rows(wins.findViewById(R.id.winrv)).single()
        // The win of 900 is the 100-point bid times the single-digit rate of 9 shown on the game
        // rates screen.
        assertEquals("Won 900 points on Night - Single Digit (Open) - 5" to "900", win.text(R.id.heading) to win.text(R.id.point))
        // A range of earlier days, picked in the date dialogs, holds no win.
        val before = LocalDate.now().minusDays(7)
        for (field in listOf(R.id.et_start_date, R.id.et_end_date)) {
            AppRun.click(wins, field)
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePickerDialog months count from zero, hence monthValue − 1; the field then shows
            // the date as day-month-year with two-digit day and month.
            picker.updateDate(before.year, before.monthValue - 1, before.dayOfMonth)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle()
            assertEquals("%02d-%02d-%d".format(before.dayOfMonth, before.monthValue, before.year), wins.text(field))
        }
        AppRun.click(wins, R.id.submit)
        settle()
        // An empty result shows emptyimg and hides the list.
        assertEquals(View.VISIBLE, wins.findViewById<View>(R.id.emptyimg).visibility)
        assertEquals(View.GONE, wins.findViewById<RecyclerView>(R.id.winrv).visibility)

        // Only the screen each of the other hub tiles starts is checked, not what that screen then
        // shows.
        val others = listOf(
            R.id.starlinebidcl to StarlineBidHistory::class.java, R.id.starlinewincl to StarlineWinHistory::class.java,
            R.id.jackpotbidcl to GaliDesawarBidHistory::class.java, R.id.jackpotwincl to GaliDesawarWinHistory::class.java,
        )
        for ((id, screen) in others) {
            AppRun.click(hub, id)
            assertEquals(screen.name, shadowOf(hub).nextStartedActivity.component?.className)
        }
    }
}
