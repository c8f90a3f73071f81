package com.syrolix.mygamenetwork

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.PicassoProvider
import com.syrolix.mygamenetwork.Dashboard.MainDashboard
import com.syrolix.mygamenetwork.Login.LoginActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Runs the app in Robolectric against the backend stand-in: one stand-in per test JVM, reached
 * through the "backend.url" setting, with its state seeded afresh for each test.
 */
object AppRun {
    private var standIn: BackendStandIn? = null

    /**
     * Starts the stand-in, seeded afresh on the same port: call first in each test. The port stays
     * for the whole run, since ApiClient reads the setting once.
     */
    fun start(): BackendStandIn {
        // Android creates the manifest's content providers at start; Robolectric leaves them.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.syrolix.mygamenetwork.com.squareup.picasso")
        // Retrofit hands its callbacks to the main looper only on Android's VM; Robolectric runs
        // on the JVM, so it is told which VM the app runs on before the first call is built.
        System.setProperty("java.vm.name", "Dalvik")
        // Reuses the last port, since ApiClient reads "backend.url" once and would not see a new
        // one. On the first call 0 lets the server pick a free port.
        val port = standIn?.port ?: 0
        // Stops the old server first so that its port is free to bind again.
        standIn?.stop()
        return BackendStandIn().start(port).also {
            standIn = it
            System.setProperty("backend.url", it.url)
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val start = intent ?: Intent(RuntimeEnvironment.getApplication(), type)
        return Robolectric.buildActivity(type, start).setup().get()
    }

    /** Opens the activity that [from] started last, as Android would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // Peeks rather than takes, so a wrong screen is reported before its intent is consumed.
        val next = waitFor("$type to start") { shadowOf(from).peekNextStartedActivity() }
        if (next.component?.className != type.name) fail("expected ${type.name}, started ${next.component?.className}")
        // Consumes the intent so that later checks on [from] see only newer starts.
        shadowOf(from).nextStartedActivity
        return launch(type, next)
    }

    /** Logs in through the launcher screen as a user does and returns the dashboard it opens. */
    fun signIn(phone: String = "9000000001", password: String = "secret1"): MainDashboard {
        val login = launch(LoginActivity::class.java)
        // Typing waits for the stored app key, which login needs.
        waitFor("the app key") { SharedPrefUtils.getAppKey(login).ifEmpty { null } }
        type(login, R.id.userephone, phone)
        type(login, R.id.userpassword, password)
        click(login, R.id.btn_login)
        return follow(login, MainDashboard::class.java)
    }

    /** Lets the main looper and the network run until [result] gives a value. */
    fun <T> waitFor(what: String, seconds: Int = 10, result: () -> T?): T {
        // A deadline on the wall clock: the default 10 s gives 10 000 ms.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
        // fail always throws; this line only gives the function its return type T.
        throw AssertionError()
    }

    /**
     * Opens a Starline or Gali list through [open], which sets [kind]'s game 1 to open 3 s later,
     * then taps the chart, whose link never comes (the caller fails the detail route), and, once
     * the open time has passed, game 1's row as bound before: neither may start a screen.
     */
    fun <T : Activity> tapAfterTheOpenTime(backend: BackendStandIn, kind: String, open: (() -> Unit) -> T, rows: (T) -> List<View>) {
        // open's setup overwrites this before the wait below reads it.
        var opens = LocalTime.MIDNIGHT
        val screen = open {
            // Whole seconds, matching the HH:mm:ss sent: 10:15:42.7 plus 3 s gives 10:15:45.
            opens = LocalTime.now().plusSeconds(3).withNano(0)
            backend.setOpenTime(kind, "1", opens.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
        }
        // Both loads of the list are in, so the row is not bound again.
        MarketScreens.settle()
        val game = rows(screen)[0]
        assertEquals("Running Now", fields(game)["marketopenclose"])
        click(screen, R.id.gamechart)
        // Waits on the real clock until strictly past the open time, not just up to it.
        while (!LocalTime.now().isAfter(opens)) Thread.sleep(50)
        // Taps the row bound while it still read "Running Now".
        game.performClick()
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Runs the work the click posted to the main looper before the caller looks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps a drawer entry (they live in the navigation view's header) and opens the screen it starts. */
    fun <T : Activity> fromDrawer(dashboard: MainDashboard, entry: Int, type: Class<T>): T {
        dashboard.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(entry).performClick()
        return follow(dashboard, type)
    }

    /** Adds a bid row on a bid screen: number, points, Add. */
    fun addRow(addBid: Activity, number: String, points: String) {
        type(addBid, R.id.et_digit, number)
        type(addBid, R.id.point, points)
        click(addBid, R.id.add_bid)
    }

    /** Waits until the view [id] is visible with [text]. */
    fun shows(activity: Activity, id: Int, text: String) =
        waitFor("$text in ${activity.resources.getResourceEntryName(id)}") {
            // Needs both visibility and the exact text, so a hidden view with the right text does
            // not count.
            activity.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE && it.text.toString() == text }
        }

    /** Waits for a snackbar with [text], letting the clock run so that an earlier one gives way. */
    fun sees(activity: Activity, text: String) = waitFor("the snackbar \"$text\"") {
        // Moves the looper clock on, so an earlier snackbar's timeout can pass and the next one
        // can show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Matches the id name and the text together.
        texts(activity.window.decorView).firstOrNull { it == "snackbar_text" to text }
    }

    /** The list's rows, once laid out, in adapter order. */
    fun rows(rv: RecyclerView): List<View> {
        // A fixed 1080 x 6000 layout binds every row. A row that falls outside it has no holder,
        // so the !! below fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until (rv.adapter?.itemCount ?: 0)).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The rows of the list [id], once it shows [count] of them, each as id name -> text. */
    fun listed(activity: Activity, id: Int, count: Int): List<Map<String, String>> =
        rows(waitFor("$count rows") { activity.findViewById<RecyclerView>(id).takeIf { it.adapter?.itemCount == count } }).map(::fields)

    /** The named TextViews of the tree as id name -> text. */
    fun fields(view: View): Map<String, String> = texts(view).filter { it.first.isNotEmpty() }.toMap()

    /** The text of the snackbar the activity shows, once it shows one. */
    fun snackbar(activity: Activity): String = waitFor("a snackbar") {
        texts(activity.window.decorView).firstOrNull { it.first == "snackbar_text" }?.second
    }

    /** Each TextView of the tree as (id name, text). */
    fun texts(view: View): List<Pair<String, String>> {
        val out = ArrayList<Pair<String, String>>()
        fun walk(v: View) {
            // A hidden view and all its children are left out.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) {
                // A view with no id (id <= 0) gets "", and fields then drops it.
                val name = if (v.id <= 0) "" else v.resources.getResourceEntryName(v.id)
                // An empty EditText reads as its hint in brackets: hint "Points" gives "[Points]".
                out.add(name to (if (v is EditText && v.text.isEmpty()) "[${v.hint ?: ""}]" else v.text.toString()))
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }
}
