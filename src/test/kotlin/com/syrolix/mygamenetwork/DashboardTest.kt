/*
 * Drives the signed-in dashboard, its drawer and shortcuts, logout, account deletion and the demo
 * account in Robolectric against a backend that AppRun.start restarts with fresh data before each
 * test. MarketScreens holds the helpers shared with other tests: settle waits until the app's HTTP
 * client has no request running or queued, market finds a dashboard row by name after settling,
 * and drawerTap clicks an entry in a navigation view's header. Tests read the intents an activity
 * fired from its shadow, in firing order, and most checks settle or wait first, because the lists,
 * balances and dialogs arrive through requests answered on the main looper.
 */
package com.syrolix.mygamenetwork

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.BackendStandIn
import com.google.android.material.navigation.NavigationView
import com.smarteist.autoimageslider.SliderView
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.Dashboard.MainDashboard
import com.syrolix.mygamenetwork.Game.AllBidWinHistoryActivity
import com.syrolix.mygamenetwork.Game.DemoMainBazar
import com.syrolix.mygamenetwork.Game.MainBazar
import com.syrolix.mygamenetwork.Game.MainBidHistory
import com.syrolix.mygamenetwork.Game.MainWinHistory
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawar
import com.syrolix.mygamenetwork.Login.LoginActivity
import com.syrolix.mygamenetwork.MarketScreens.drawerTap
import com.syrolix.mygamenetwork.MarketScreens.market
import com.syrolix.mygamenetwork.MarketScreens.settle
import com.syrolix.mygamenetwork.MarketScreens.text
import com.syrolix.mygamenetwork.SideBarActivity.Chang_Password
import com.syrolix.mygamenetwork.SideBarActivity.ContactUs
import com.syrolix.mygamenetwork.SideBarActivity.DemoProfile
import com.syrolix.mygamenetwork.SideBarActivity.Enquiry
import com.syrolix.mygamenetwork.SideBarActivity.GameRates
import com.syrolix.mygamenetwork.SideBarActivity.HowToPlay
import com.syrolix.mygamenetwork.SideBarActivity.MyProfile
import com.syrolix.mygamenetwork.SideBarActivity.Notice
import com.syrolix.mygamenetwork.Starline.Starline
import com.syrolix.mygamenetwork.Starline.StarlineGame
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import com.syrolix.mygamenetwork.Utils.WebViewActivity
import com.syrolix.mygamenetwork.Wallet.Add_Cash
import com.syrolix.mygamenetwork.Wallet.Wallet
import com.syrolix.mygamenetwork.Wallet.Wallet_History
import com.syrolix.mygamenetwork.Wallet.Withdraw_Cash
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Helpers that reach the market screens (shared by DashboardTest and MarketTest). */
internal object MarketScreens {
    /** Lets the app's requests and the main looper run until no request is left in flight. */
    fun settle() {
        // Reads ApiClient's private static "client" field by reflection (get(null) needs it to be
        // static) and takes its OkHttp dispatcher, whose running and queued counts cover every
        // call made through that client.
        val calls = (ApiClient::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as OkHttpClient).dispatcher()
        var quiet = 0
        AppRun.waitFor("the requests to finish") {
            // Zero must be seen on three checks in a row, and any busy check resets the count to
            // 0. One zero alone could fall between a response being handled on the looper and the
            // next request it starts, so a screen that chains requests would look settled too
            // early.
            quiet = if (calls.runningCallsCount() + calls.queuedCallsCount() == 0) quiet + 1 else 0
            // waitFor stops on the first non-null value, so true ends the wait and null keeps it
            // going until its 10 s limit fails the test.
            if (quiet >= 3) true else null
        }
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * Searching from the decor view reaches every view in the window, not only the content layout.
     */
    fun Activity.text(id: Int): String = window.decorView.text(id)

    /** The dashboard row of the named market, once the list has loaded. */
    fun market(dashboard: Activity, name: String, list: Int = R.id.GameRV): View {
        // Settling first lets the list receive its data; rows then lays the RecyclerView out large
        // enough to bind every row, and first throws if no row's gamename matches exactly.
        settle()
        return AppRun.rows(dashboard.findViewById(list)).first { it.text(R.id.gamename) == name }
    }

    /** Taps a drawer entry: the entries live in the navigation view's header. */
    fun drawerTap(activity: Activity, nav: Int, id: Int) {
        // The entries are found in header 0 of the NavigationView, not in its menu; idling then
        // runs what the click posted, such as an activity start or a dialog, before the caller
        // checks.
        activity.findViewById<NavigationView>(nav).getHeaderView(0).findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * Set before each test; tests use it to declare results, change open times and make named
     * routes fail.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun backend() {
        // Must run before anything is launched, since every test here relies on the freshly seeded
        // accounts and markets.
        backend = AppRun.start()
    }

    @Test
    fun dashboardShowsMarketsBalanceBannersAndRefreshes() {
        val dashboard = AppRun.signIn()
        val morning = market(dashboard, "Morning")
        assertEquals("1000", dashboard.text(R.id.wallet_amount))
        assertEquals("Welcome to My Game Network - play responsibly", dashboard.text(R.id.bannertext))
        assertEquals(listOf("Open 00:00:01", "Close 23:59:59", "***-**-***", "Running Now"),
            listOf(R.id.opentime, R.id.closetime, R.id.gameresult, R.id.marketopenclose).map { morning.text(it) })
        val closed = market(dashboard, "Closed")
        assertEquals("123-60-578" to "Close for Today", closed.text(R.id.gameresult) to closed.text(R.id.marketopenclose))
        val slider = dashboard.findViewById<SliderView>(R.id.image_slider)
        // The banner image loads asynchronously, so this waits until the first slide's ImageView
        // has a drawable.
        AppRun.waitFor("the banner image") { slider.getChildAt(0)?.findViewById<ImageView>(R.id.myimage)?.drawable }

        // A result declared meanwhile shows after a pull to refresh.
        backend.declareResult("market", "1", "123")
        val swipe = dashboard.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // market settles first, so the refresh request has finished before the row is read.
        assertEquals("123-6*-***", market(dashboard, "Morning").text(R.id.gameresult))
        // The refresh handler must have stopped the spinner once the data came back.
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun runningMarketOpensMainBazarClosedOneDoesNot() {
        val dashboard = AppRun.signIn()
        // A closed market's row is tapped first; settle lets any request the tap starts finish
        // before checking that no screen was started.
        market(dashboard, "Closed").findViewById<View>(R.id.listitem_cl).performClick()
        settle()
        // nextStartedActivity also removes the intent it returns, so follow below sees only the
        // one from the Night row.
        assertNull(shadowOf(dashboard).nextStartedActivity)
        market(dashboard, "Night").findViewById<View>(R.id.listitem_cl).performClick()
        val bazar = AppRun.follow(dashboard, MainBazar::class.java)
        assertEquals("Night", bazar.text(R.id.gamename))
        // The bazar fetches the balance after it opens, so it is waited for rather than read at
        // once.
        AppRun.waitFor("the balance") { bazar.text(R.id.wallet_amount).takeIf { it == "1000" } }
    }

    @Test
    fun drawerShortcutsAndLinks() {
        val dashboard = AppRun.signIn()
        settle()
        AppRun.click(dashboard, R.id.open_header)
        val drawerLayout = dashboard.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer slides open as frames are drawn.
        AppRun.waitFor("the drawer to open") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawerLayout.computeScroll()
            // takeIf turns false into null so waitFor keeps trying.
            drawerLayout.isOpen.takeIf { it }
        }
        // Each header entry id maps to the activity class its tap must start; several entries and
        // shortcuts share a target.
        val drawer = mapOf(
            R.id.profile_cl to MyProfile::class.java, R.id.wallet_cl to Wallet::class.java, R.id.addpoint_cl to Add_Cash::class.java,
            R.id.withdrawpoint_cl to Withdraw_Cash::class.java, R.id.winhistory_cl to MainWinHistory::class.java,
            R.id.bidhistory_cl to MainBidHistory::class.java, R.id.gamerate_cl to GameRates::class.java, R.id.notice_cl to Notice::class.java,
            R.id.howtoplay_cl to HowToPlay::class.java, R.id.contacctus_cl to ContactUs::class.java, R.id.enquiry_cl to Enquiry::class.java,
            R.id.changepass_cl to Chang_Password::class.java,
        )
        for ((id, screen) in drawer) {
            drawerTap(dashboard, R.id.nav_view, id)
            // Popping each intent right after its tap keeps every assertion tied to that tap; the
            // started screens are never launched, so the dashboard stays in front.
            assertEquals(screen.name, shadowOf(dashboard).nextStartedActivity.component?.className)
        }
        val shortcuts = mapOf(
            R.id.iv_mybids to AllBidWinHistoryActivity::class.java, R.id.iv_passbook to Wallet_History::class.java,
            R.id.iv_fund to Wallet::class.java, R.id.iv_support to Enquiry::class.java, R.id.notificationimg to Notice::class.java,
            R.id.walletimg to Wallet::class.java, R.id.wallet_amount to Wallet::class.java, R.id.ll_starline to Starline::class.java,
            R.id.ll_galidesawar to GaliDesawar::class.java,
        )
        for ((id, screen) in shortcuts) {
            // AppRun.click idles the main looper after the tap, so the intent is already queued
            // here.
            AppRun.click(dashboard, id)
            assertEquals(screen.name, shadowOf(dashboard).nextStartedActivity.component?.className)
        }

        drawerTap(dashboard, R.id.nav_view, R.id.sharefriends_cl)
        val share = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Play on My Game Network and win!"))
        drawerTap(dashboard, R.id.nav_view, R.id.rateapp_cl)
        val rate = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://play.google.com/store/apps/details?id=com.syrolix.mygamenetwork", rate.action to rate.dataString)
        // Only the action and the start of the link are checked, not what follows the prefix.
        AppRun.click(dashboard, R.id.whatsapp)
        val whatsapp = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsapp.action)
        assertTrue(whatsapp.dataString!!.startsWith("http://api.whatsapp.com/send?phone="))
        AppRun.click(dashboard, R.id.telegram)
        val telegram = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, telegram.action)
        assertTrue(telegram.dataString!!.startsWith("tg://resolve?domain="))
    }

    @Test
    fun logoutReturnsToLogin() {
        val dashboard = AppRun.signIn()
        settle()
        // Logging out asks for confirmation first; getLatestDialog returns the most recently shown
        // dialog, whose yes button confirms.
        drawerTap(dashboard, R.id.nav_view, R.id.logout_cl)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yesButton).performClick()
        val login = AppRun.follow(dashboard, LoginActivity::class.java)
        // The dashboard must finish so that it does not stay under the login screen.
        assertTrue(dashboard.isFinishing)
        // The stored user id reads as an empty string once logged out.
        assertEquals("", SharedPrefUtils.getUserid(login))
    }

    @Test
    fun deleteAccountRemovesTheUserAndReturnsToLogin() {
        val dashboard = AppRun.signIn()
        settle()
        drawerTap(dashboard, R.id.nav_view, R.id.deleteacc_cl)
        // A failing server keeps the user signed in.
        backend.failingRoutes += "user-deleteacc"
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yesButton).performClick()
        AppRun.sees(dashboard, "Response 200 Error")
        assertNull(shadowOf(dashboard).nextStartedActivity)

        backend.failingRoutes.clear()
        // The dialog is opened again for the second try with the route working.
        drawerTap(dashboard, R.id.nav_view, R.id.deleteacc_cl)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yesButton).performClick()
        val login = AppRun.follow(dashboard, LoginActivity::class.java)
        assertTrue(dashboard.isFinishing)
        // The deleted account no longer logs in.
        AppRun.waitFor("the app key") { SharedPrefUtils.getAppKey(login).ifEmpty { null } }
        AppRun.type(login, R.id.userephone, "9000000001")
        AppRun.type(login, R.id.userpassword, "secret1")
        AppRun.click(login, R.id.btn_login)
        AppRun.sees(login, "This mobile number is not registered")
    }

    /** Logs in from the launcher; with [failingCheck] the opened dashboard's account check fails. */
    private fun <T : Activity> loggedIn(phone: String, password: String, type: Class<T>, failingCheck: Boolean = false): T {
        val login = AppRun.launch(LoginActivity::class.java)
        AppRun.waitFor("the app key") { SharedPrefUtils.getAppKey(login).ifEmpty { null } }
        AppRun.type(login, R.id.userephone, phone)
        AppRun.type(login, R.id.userpassword, password)
        AppRun.click(login, R.id.btn_login)
        // Waits for the login to fire the next activity without launching it, so the failing route
        // set below affects only requests the dashboard makes, not the login's own.
        AppRun.waitFor("the dashboard to start") { shadowOf(login).peekNextStartedActivity() }
        if (failingCheck) backend.failingRoutes += "user-checkaccount"
        // follow launches the dashboard now, under whatever routes fail at this point.
        return AppRun.follow(login, type)
    }

    private fun demoDashboard(): DemoDashboard = loggedIn("9000000002", "demo12", DemoDashboard::class.java)

    @Test
    fun shareAndRateWaitForTheAccountCheck() {
        val main = loggedIn("9000000001", "secret1", MainDashboard::class.java, failingCheck = true)
        // With the account check failing, neither share nor rate may start anything.
        drawerTap(main, R.id.nav_view, R.id.sharefriends_cl)
        drawerTap(main, R.id.nav_view, R.id.rateapp_cl)
        assertNull(shadowOf(main).nextStartedActivity)

        // Cleared so the second login is unaffected; loggedIn adds the route again just before the
        // demo dashboard opens.
        backend.failingRoutes.clear()
        val demo = loggedIn("9000000002", "demo12", DemoDashboard::class.java, failingCheck = true)
        // The demo dashboard uses its own navigation view and entry ids.
        drawerTap(demo, R.id.demo_nav_view, R.id.sharefrind_cl)
        drawerTap(demo, R.id.demo_nav_view, R.id.rateapp_cl)
        assertNull(shadowOf(demo).nextStartedActivity)
    }

    @Test
    fun demoUserOpeningAGameIsSentToOneDemoDashboard() {
        demoDashboard()
        // The game is launched directly, as the demo user signed in above, with the game name
        // extra it reads.
        val game = AppRun.launch(StarlineGame::class.java,
            Intent(RuntimeEnvironment.getApplication(), StarlineGame::class.java).putExtra("Gamename", "Starline 1"))
        settle()
        // generateSequence pops started intents until none is left, so the list holds every start;
        // exactly one DemoDashboard is expected, not one per callback.
        val started = generateSequence { shadowOf(game).nextStartedActivity }.toList()
        assertEquals(listOf(DemoDashboard::class.java.name), started.map { it.component?.className })
    }

    @Test
    fun demoUserSeesMarketsAndProfile() {
        val dashboard = demoDashboard()
        // The demo dashboard lists markets in demorv rather than GameRV.
        val night = market(dashboard, "Night", R.id.demorv)
        assertEquals("Open 23:59:58" to "Market Open", night.text(R.id.opentime) to night.text(R.id.marketopenclose))
        assertEquals("Market Close", market(dashboard, "Closed", R.id.demorv).text(R.id.marketopenclose))
        // On the demo list the row view itself takes the tap.
        night.performClick()
        val bazar = AppRun.follow(dashboard, DemoMainBazar::class.java)
        assertEquals("Night", bazar.text(R.id.gamename))

        drawerTap(dashboard, R.id.demo_nav_view, R.id.profile_cl)
        val profile = AppRun.follow(dashboard, DemoProfile::class.java)
        settle()
        assertEquals(listOf("Demo User", "", "9000000002"), listOf(R.id.name, R.id.email, R.id.number).map { profile.text(it) })
        // Submitting with the empty email is refused first; after the email is typed the same
        // submit succeeds and the screen stays open.
        AppRun.click(profile, R.id.submit)
        AppRun.sees(profile, "Enter email Id")
        AppRun.type(profile, R.id.email, "demo@example.com")
        AppRun.click(profile, R.id.submit)
        AppRun.sees(profile, "Profile updated successfully")
        assertFalse(profile.isFinishing)
    }

    @Test
    fun chartOpensTheMarketsChartUrlInWebView() {
        val dashboard = demoDashboard()
        market(dashboard, "Morning", R.id.demorv).performClick()
        val bazar = AppRun.follow(dashboard, DemoMainBazar::class.java)
        AppRun.click(bazar, R.id.chart)
        val web = AppRun.follow(bazar, WebViewActivity::class.java)
        // ShadowWebView records the last URL loaded, which is built from the backend URL plus the
        // market's chart path.
        assertEquals("${backend.url}/chart/market/1", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
