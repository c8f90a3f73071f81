/*
 * Checks the screens opened from the dashboard's drawer: profile load and update, the notice list,
 * the contact intents, enquiry submission, game rates and the how-to-play text. Each test signs in
 * through AppRun and opens its screen with AppRun.fromDrawer, then waits for the backend's answer
 * before asserting. The text helper reads a TextView's text as a plain String so it can be
 * compared with expected values.
 */
package com.syrolix.mygamenetwork

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syrolix.mygamenetwork.SideBarActivity.ContactUs
import com.syrolix.mygamenetwork.SideBarActivity.Enquiry
import com.syrolix.mygamenetwork.SideBarActivity.GameRates
import com.syrolix.mygamenetwork.SideBarActivity.HowToPlay
import com.syrolix.mygamenetwork.SideBarActivity.MyProfile
import com.syrolix.mygamenetwork.SideBarActivity.Notice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 12, 14, 15, 16 and 17: the screens the dashboard's drawer opens. */
@RunWith(RobolectricTestRunner::class)
class SideBarTest {
    @Before
    fun backend() {
        // Each test starts its own backend, so the profile changes made in one test do not reach
        // another.
        AppRun.start()
    }


    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()


    @Test
    fun profileLoadsAndUpdates() {
        val dashboard = AppRun.signIn()
        val profile = AppRun.fromDrawer(dashboard, R.id.profile_cl, MyProfile::class.java)
        // takeIf holds waitFor back until the loaded number appears, instead of passing on the
        // layout's empty text.
        AppRun.waitFor("the profile") { text(profile, R.id.number).takeIf { it == "9000000001" } }
        AppRun.waitFor("the balance") { text(profile, R.id.wallet_amount).takeIf { it == "1000" } }
        assertEquals("Test User", text(profile, R.id.name))
        AppRun.click(profile, R.id.submit)
        // Submitting with no email is refused with a toast before any update is sent.
        AppRun.sees(profile, "Enter email Id")
        AppRun.type(profile, R.id.name, "Renamed User")
        AppRun.type(profile, R.id.email, "renamed@example.com")
        AppRun.click(profile, R.id.submit)
        AppRun.sees(profile, "Profile updated successfully")
        // A fresh MyProfile instance has to load again, so the saved email and name prove the
        // update reached the backend.
        val again = AppRun.fromDrawer(dashboard, R.id.profile_cl, MyProfile::class.java)
        AppRun.waitFor("the updated profile") { text(again, R.id.email).takeIf { it == "renamed@example.com" } }
        assertEquals("Renamed User", text(again, R.id.name))
    }

    @Test
    fun noticesAreListed() {
        val notice = AppRun.fromDrawer(AppRun.signIn(), R.id.notice_cl, Notice::class.java)
        val rv = notice.findViewById<RecyclerView>(R.id.noticerv)
        AppRun.waitFor("the notices") { rv.adapter?.takeIf { it.itemCount == 2 } }
        // RecyclerView only creates view holders during layout, so the list is measured and laid
        // out by hand; without this, findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Each row becomes a map of view id name to text, which is read below through keys such as
        // notice_title.
        val rows = (0 until 2).map { AppRun.texts(rv.findViewHolderForAdapterPosition(it)!!.itemView).toMap() }
        assertEquals(listOf("Welcome", "Withdrawals"), rows.map { it["notice_title"] })
        assertEquals("Withdrawal requests are paid within 24 hours.", rows[1]["notice_content"])
        assertEquals("01-01-2024 10:00 AM", rows[0]["notice_date"])
    }

    @Test
    fun contactUsOpensCallWhatsAppAndMail() {
        val contact = AppRun.fromDrawer(AppRun.signIn(), R.id.contacctus_cl, ContactUs::class.java)
        // The call button's text comes from the backend, so the test waits for it before clicking.
        AppRun.waitFor("the contacts") { text(contact, R.id.call).takeIf { it == "Call us at 9000000099" } }
        AppRun.click(contact, R.id.call)
        // The call, chat and mail clicks each start one intent, and each is taken off the queue in
        // turn.
        val call = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:9000000099", call.dataString)
        AppRun.click(contact, R.id.whatsapp)
        val chat = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        assertEquals("http://api.whatsapp.com/send?phone=919000000099", chat.dataString)
        AppRun.click(contact, R.id.email)
        val chooser = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The mail intent is wrapped in a chooser and read back from EXTRA_INTENT; the deprecated
        // getParcelableExtra form is kept, so its warning is suppressed.
        @Suppress("DEPRECATION") val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("support@mygamenetwork.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun enquiryRefusesAnEmptyMessageAndAcceptsAnyOther() {
        val enquiry = AppRun.fromDrawer(AppRun.signIn(), R.id.enquiry_cl, Enquiry::class.java)
        AppRun.click(enquiry, R.id.submit)
        // Only an empty message is refused; any other text is sent and answered with "Success".
        AppRun.sees(enquiry, "Enter Message")
        AppRun.type(enquiry, R.id.enquiry, "When are results declared?")
        AppRun.click(enquiry, R.id.submit)
        AppRun.sees(enquiry, "Success")
    }

    @Test
    fun gameRatesAndHowToPlayOpenFromTheDrawer() {
        val dashboard = AppRun.signIn()
        val rates = AppRun.fromDrawer(dashboard, R.id.gamerate_cl, GameRates::class.java)
        // tv_value already ends in "1 - " and tv_rate adds the rate, so for example "1 - " and "9"
        // join into "Single Digit 1 - 9" with no space between them.
        assertEquals(listOf("Single Digit 1 - 9", "Single Pana 1 - 140", "Double Pana 1 - 280", "Triple Pana 1 - 600"),
            AppRun.listed(rates, R.id.gameraterv, 4).map { "${it["tv_name"]} ${it["tv_value"]}${it["tv_rate"]}" })
        assertEquals(listOf("Left Digit 1 - 9", "Right Digit 1 - 9", "Jodi Digit 1 - 90"),
            AppRun.listed(rates, R.id.galidesawarrv, 3).map { "${it["tv_name"]} ${it["tv_value"]}${it["tv_rate"]}" })
        val howTo = AppRun.fromDrawer(dashboard, R.id.howtoplay_cl, HowToPlay::class.java)
        // Passes if any single text view on the screen holds both phrases.
        assertTrue(AppRun.texts(howTo.window.decorView).any { "tap Add Bid" in it.second && "withdraw points in the Wallet" in it.second })
    }
}
