/*
 * Tests the wallet, deposits through a UPI payment app, withdrawals and the wallet history, all
 * against the backend AppRun.start returns. A deposit is driven by pay, which registers a payment
 * app and submits an amount; the test then feeds the app's answer back with receiveResult.
 * Withdrawals need payment details saved through the bottom sheets opened by sheet. Some screens
 * are built with Robolectric.buildActivity so that the test keeps their controller and can replay
 * leaving and returning, which is how a reload on resume is checked.
 */
package com.syrolix.mygamenetwork

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendStandIn
import com.google.android.material.tabs.TabLayout
import com.syrolix.mygamenetwork.Dashboard.MainDashboard
import com.syrolix.mygamenetwork.Wallet.Add_Cash
import com.syrolix.mygamenetwork.Wallet.ViewPagerAdapter
import com.syrolix.mygamenetwork.Wallet.Wallet
import com.syrolix.mygamenetwork.Wallet.Wallet_History
import com.syrolix.mygamenetwork.Wallet.Withdraw_Cash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalTime

/** Job 11: the wallet, deposits through a UPI app, withdrawals and the wallet history. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * Lets tests make routes fail, delay answers or move the withdrawal window.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun backend() {
        backend = AppRun.start()
    }

    @Test
    fun paidDepositAddsPointsToTheWallet() {
        val dashboard = signedIn()
        AppRun.click(dashboard, R.id.walletimg)
        val opened = shadowOf(dashboard).nextStartedActivity.also { assertEquals(Wallet::class.java.name, it.component?.className) }
        // The Wallet screen is built from the started intent so that its controller is kept for
        // the lifecycle replay at the end.
        val walletRun = Robolectric.buildActivity(Wallet::class.java, opened).setup()
        val wallet = walletRun.get()
        AppRun.shows(wallet, R.id.walletbalance, "1000")
        AppRun.click(wallet, R.id.add_cash)
        val addCash = AppRun.follow(wallet, Add_Cash::class.java)
        AppRun.shows(addCash, R.id.walletbalance, "₹ 1000")
        val offline = addCash.findViewById<WebView>(R.id.webview)
        // The offline payment HTML is loaded into the WebView; the test waits until it holds the
        // payee address.
        AppRun.waitFor("the offline payment text") { shadowOf(offline).lastLoadData?.data?.takeIf { "mygamenetwork@upi" in it } }

        val chooser = pay(addCash, "500")
        val upi = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!
        // The chooser wraps a upi: URI that carries the payee, name, amount and currency as query
        // parameters.
        assertEquals(listOf("upi", "mygamenetwork@upi", "My Game Network", "500", "INR"),
            listOf(upi.scheme, upi.getQueryParameter("pa"), upi.getQueryParameter("pn"), upi.getQueryParameter("am"), upi.getQueryParameter("cu")))
        // Stands for the payment app returning SUCCESS; 1000 + 500 = 1500.
        shadowOf(addCash).receiveResult(chooser, Activity.RESULT_OK,
            Intent().putExtra("Status", "SUCCESS").putExtra("txnId", "TXN1").putExtra("ApprovalRefNo", "AP1"))
        AppRun.sees(addCash, "500 points added to your wallet")
        AppRun.shows(addCash, R.id.walletbalance, "1500")
        // A later payment that comes back without an answer adds nothing.
        shadowOf(addCash).receiveResult(pay(addCash, "300"), Activity.RESULT_CANCELED, null)
        AppRun.sees(addCash, "Payment not completed (failed), no points added")
        AppRun.shows(addCash, R.id.walletbalance, "1500")

        // Back on the wallet screen, which shows the new balance.
        addCash.finish()
        // Replays leaving and returning to Wallet, so the balance shown afterwards comes from its
        // reload on resume.
        walletRun.pause().stop().restart().start().resume()
        AppRun.shows(wallet, R.id.walletbalance, "1500")
    }

    @Test
    fun depositsOutsideTheLimitsOrUnpaidAddNothing() {
        val dashboard = signedIn()
        // Without the account check's payee there is nothing to pay.
        backend.failingRoutes += "user-checkaccount"
        val unchecked = AppRun.fromDrawer(dashboard, R.id.addpoint_cl, Add_Cash::class.java)
        AppRun.sees(unchecked, "Response 200 Error")
        AppRun.type(unchecked, R.id.addamount, "500")
        AppRun.click(unchecked, R.id.addcash)
        assertNull(shadowOf(unchecked).peekNextStartedActivity())
        // Clearing the failing routes lets the next Add_Cash load its account check normally.
        backend.failingRoutes.clear()

        val addCash = AppRun.fromDrawer(dashboard, R.id.addpoint_cl, Add_Cash::class.java)
        AppRun.shows(addCash, R.id.walletbalance, "₹ 1000")
        AppRun.click(addCash, R.id.addcash)
        assertEquals("Enter Amount", addCash.findViewById<EditText>(R.id.addamount).error)
        AppRun.type(addCash, R.id.addamount, "50")
        AppRun.click(addCash, R.id.addcash)
        // 50 is under the 100 minimum and 60000 is over the 50000 maximum, so neither starts a
        // payment.
        AppRun.sees(addCash, "Minimum deposit is 100 points")
        AppRun.type(addCash, R.id.addamount, "60000")
        AppRun.click(addCash, R.id.addcash)
        AppRun.sees(addCash, "Maximum deposit is 50000 points")
        assertNull(shadowOf(addCash).peekNextStartedActivity())

        // The UPI app answers that the payment failed.
        val chooser = pay(addCash, "200")
        shadowOf(addCash).receiveResult(chooser, Activity.RESULT_OK, Intent().putExtra("Status", "FAILURE").putExtra("txnId", "TXN2"))
        // The returned Status "FAILURE" shows in lower case in the message, and the balance stays
        // at 1000.
        AppRun.sees(addCash, "Payment not completed (failure), no points added")
        AppRun.shows(addCash, R.id.walletbalance, "₹ 1000")
    }

    @Test
    fun withdrawalWithSavedDetailsShowsInTheListsAndHistory() {
        val dashboard = signedIn()
        val withdraw = AppRun.fromDrawer(dashboard, R.id.withdrawpoint_cl, Withdraw_Cash::class.java)
        AppRun.shows(withdraw, R.id.walletbalance, "₹ 1000")
        AppRun.shows(withdraw, R.id.textView56, "Minimum Withdrawal Amount\n100 Rs")
        saveUpi(withdraw, "user@upi")
        AppRun.sees(withdraw, "Payment details updated successfully")
        // Account number and confirmation must match; the sheet fields are filled by id and then
        // saved.
        sheet(withdraw, R.id.bankupdate, R.id.savebankdetails, R.id.accountnumber to "123456789", R.id.confirmaccountnumber to "123456789",
            R.id.accountname to "Test User", R.id.accountifsccode to "SBIN0000001", R.id.bankname to "State Bank")
        AppRun.sees(withdraw, "Bank Details Updated Successfully")
        sheet(withdraw, R.id.phoneupdate, R.id.savephonenumber, R.id.phonenumber to "9000000055")
        // The radio choice picks which saved detail the withdrawal is paid to, so the two requests
        // below go to the bank and to UPI.
        withdraw.findViewById<RadioButton>(R.id.bankrb).performClick()
        AppRun.type(withdraw, R.id.withdrawamount, "300")
        AppRun.click(withdraw, R.id.submitbtn)
        AppRun.sees(withdraw, "Withdrawal request placed, request no. W1001")
        withdraw.findViewById<RadioButton>(R.id.upirb).performClick()
        AppRun.type(withdraw, R.id.withdrawamount, "100")
        AppRun.click(withdraw, R.id.submitbtn)
        AppRun.sees(withdraw, "Withdrawal request placed, request no. W1002")

        // Opened again, the screen shows the details saved, the new balance and each withdrawal paid to the method chosen.
        val again = AppRun.fromDrawer(dashboard, R.id.withdrawpoint_cl, Withdraw_Cash::class.java)
        // 1000 − 300 − 100 = 600.
        AppRun.shows(again, R.id.walletbalance, "₹ 600")
        AppRun.shows(again, R.id.savedupiid, "user@upi")
        AppRun.shows(again, R.id.savedphone, "9000000055")
        AppRun.shows(again, R.id.savedbankdetails, "123456789")
        val rows = AppRun.listed(again, R.id.withdrawrv, 2)
        // The newest request, W1002, is listed first.
        assertEquals(listOf("#W1002", "-100", "pending", "UPI user@upi"), listOf(rows[0]["id"], rows[0]["point"], rows[0]["status"], rows[0]["number"]))
        assertEquals(listOf("#W1001", "-300", "Bank A/c 123456789"), listOf(rows[1]["id"], rows[1]["point"], rows[1]["number"]))

        AppRun.click(dashboard, R.id.iv_passbook)
        val history = AppRun.follow(dashboard, Wallet_History::class.java)
        val tabs = history.findViewById<TabLayout>(R.id.tab)
        assertEquals(listOf("ALL", "DEPOSITS", "WITHDRAWALS"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Each tab is selected and its page fragment taken from the adapter; rows with no text
        // fields are dropped before comparing.
        val shown = (0 until 3).map { tab ->
            tabs.getTabAt(tab)!!.select()
            val page = (history.findViewById<ViewPager>(R.id.viewpager).adapter as ViewPagerAdapter).getItem(tab)
            val rv = AppRun.waitFor("tab $tab") { page.view?.findViewById<RecyclerView>(R.id.allrv)?.takeIf { it.adapter?.itemCount == 2 } }
            AppRun.rows(rv).map(AppRun::fields).filter { it.isNotEmpty() }.map { "${it["point"]} ${it["heading"]}" }
        }
        val paid = listOf("- 100 Withdrawal request (UPI user@upi)", "- 300 Withdrawal request (Bank A/c 123456789)")
        // The deposits tab ends up empty after that filter, while ALL and WITHDRAWALS show the
        // same two withdrawals.
        assertEquals(listOf(paid, emptyList(), paid), shown)
    }

    @Test
    fun historyLeftBeforeItsAnswersCloses() {
        val dashboard = signedIn()
        // Answers are delayed so the screen is destroyed while its requests are still pending.
        backend.answerDelayMillis = 300
        AppRun.click(dashboard, R.id.iv_passbook)
        val run = Robolectric.buildActivity(Wallet_History::class.java, shadowOf(dashboard).nextStartedActivity).setup()
        run.get().findViewById<TabLayout>(R.id.tab).getTabAt(2)!!.select()
        run.pause().stop().destroy()
        // Runs the delayed answers after destroy; the test passes if handling them does not throw.
        MarketScreens.settle()
    }

    @Test
    fun withdrawalsAreRefusedWithoutDetailsAboveTheBalanceOrOutsideTheWindow() {
        val dashboard = signedIn()
        val withdraw = AppRun.fromDrawer(dashboard, R.id.withdrawpoint_cl, Withdraw_Cash::class.java)
        AppRun.shows(withdraw, R.id.walletbalance, "₹ 1000")
        // With UPI chosen by default and nothing saved, the UPI ID is asked for first; switching
        // to bank asks for bank details.
        AppRun.click(withdraw, R.id.submitbtn)
        AppRun.sees(withdraw, "Enter UPI ID")
        withdraw.findViewById<RadioButton>(R.id.bankrb).performClick()
        AppRun.click(withdraw, R.id.submitbtn)
        AppRun.sees(withdraw, "Enter Bank Details")
        withdraw.findViewById<RadioButton>(R.id.upirb).performClick()
        saveUpi(withdraw, "user@upi")
        AppRun.click(withdraw, R.id.submitbtn)
        assertEquals("Enter Amount", withdraw.findViewById<EditText>(R.id.withdrawamount).error)
        AppRun.type(withdraw, R.id.withdrawamount, "5000")
        AppRun.click(withdraw, R.id.submitbtn)
        // 5000 is more than the 1000 balance.
        AppRun.sees(withdraw, "Insufficient wallet balance")

        // Outside the window the form is hidden and its hours are shown.
        if (LocalTime.now().hour < 12) backend.setWithdrawWindow("23:00:00", "23:59:59") else backend.setWithdrawWindow("00:00:00", "00:00:01")
        MarketScreens.drawerTap(dashboard, R.id.nav_view, R.id.withdrawpoint_cl)
        val closedRun = Robolectric.buildActivity(Withdraw_Cash::class.java, shadowOf(dashboard).nextStartedActivity).setup()
        val closed = closedRun.get()
        // Only hours and minutes are shown, so the 00:00:00 to 00:00:01 window reads "12:00 AM to
        // 12:00 AM".
        val hours = if (LocalTime.now().hour < 12) "11:00 PM to 11:59 PM" else "12:00 AM to 12:00 AM"
        AppRun.shows(closed, R.id.withdrawtimewarning, "Withdraw Point request can be placed between\n$hours")
        assertEquals(View.GONE, closed.findViewById<View>(R.id.withdrawcl).visibility)

        // Once the window is open, the screen shows the form again when the user comes back to it.
        backend.setWithdrawWindow("00:00:00", "23:59:59")
        // After the window is widened to the whole day, returning to the screen makes it check
        // again and show the form.
        closedRun.pause().stop().restart().start().resume()
        AppRun.waitFor("the form") { closed.findViewById<View>(R.id.withdrawcl).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, closed.findViewById<View>(R.id.withdrawtimewarning).visibility)
    }

    /** Signs in and waits for the dashboard's account check, which stores the deposit limits. */
    private fun signedIn(): MainDashboard = AppRun.signIn().also { AppRun.shows(it, R.id.wallet_amount, "1000") }

    /** Asks to pay [amount] and returns the chooser started for the UPI app. */
    private fun pay(addCash: Add_Cash, amount: String): Intent {
        // Registers one activity that answers chooser intents, so a payment app resolves when the
        // amount is submitted.
        val upiApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "in.example.upi"; name = "Pay" } }
        shadowOf(addCash.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), upiApp)
        AppRun.type(addCash, R.id.addamount, amount)
        AppRun.click(addCash, R.id.addcash)
        return shadowOf(addCash).nextStartedActivity.also { assertEquals(Intent.ACTION_CHOOSER, it.action) }
    }

    private fun saveUpi(withdraw: Withdraw_Cash, upi: String) {
        sheet(withdraw, R.id.upiupdate, R.id.saveupiid, R.id.upiid to upi)
        // Waits until the saved UPI ID is shown, so later steps can rely on it.
        AppRun.shows(withdraw, R.id.savedupiid, upi)
    }

    /** Opens a bottom sheet with [open], fills its [fields] and saves it with [save]. */
    private fun sheet(activity: Activity, open: Int, save: Int, vararg fields: Pair<Int, String>) {
        AppRun.click(activity, open)
        val sheet = ShadowDialog.getLatestDialog()
        fields.forEach { (id, text) -> sheet.findViewById<EditText>(id).setText(text) }
        sheet.findViewById<View>(save).performClick()
        // Idling the main looper runs the save and dismiss, so the sheet is closed before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!sheet.isShowing)
    }
}
