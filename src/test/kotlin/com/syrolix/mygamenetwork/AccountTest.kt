/*
 * Drives the registration, OTP, forgotten-password and drawer password-change screens end to end
 * under Robolectric. Each screen talks to a BackendStandIn that AppRun.start hands back before
 * every test. Helpers reach each screen from the launcher and wait for the login screen's app key
 * before tapping anything. Tests read the issued OTPs from backend.otpFor and switch failures on
 * through otpRequired and failingRoutes. Existing-account cases sign in with "9000000001" and
 * "secret1".
 */
package com.syrolix.mygamenetwork

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.BackendStandIn
import com.google.android.material.navigation.NavigationView
import com.syrolix.mygamenetwork.Dashboard.MainDashboard
import com.syrolix.mygamenetwork.Login.ChangePassword
import com.syrolix.mygamenetwork.Login.ForgotPass_OTP
import com.syrolix.mygamenetwork.Login.Forgot_Password
import com.syrolix.mygamenetwork.Login.LoginActivity
import com.syrolix.mygamenetwork.Login.OTP_Activity
import com.syrolix.mygamenetwork.Login.RegisterActivity
import com.syrolix.mygamenetwork.SideBarActivity.Chang_Password
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 2, 3, 4 and 13: registration, OTP, forgotten password and the drawer's password change. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Reassigned before every test, so changes to otpRequired or failingRoutes never carry over
     * between tests.
     */
    private lateinit var backend: BackendStandIn
    /**
     * The number the registration tests create an account for. No other test uses it.
     */
    private val phone = "9000000077"

    @Before
    fun start() {
        backend = AppRun.start()
    }

    /** Waits until [login] holds an app key of its own: not [old], which an earlier screen fetched. */
    private fun ready(login: LoginActivity, old: String = ""): LoginActivity {
        // The block yields null until the stored key is non-empty and differs from old. For
        // example, if "k1" is still stored from before a password change, the wait lasts until a
        // different key is stored.
        AppRun.waitFor("a fresh app key") { SharedPrefUtils.getAppKey(login).takeIf { it.isNotEmpty() && it != old } }
        return login
    }

    /**
     * Only types and taps, with no waiting. Callers read the snackbar or follow to the next screen
     * afterwards.
     */
    private fun logIn(login: LoginActivity, phone: String, password: String) {
        AppRun.type(login, R.id.userephone, phone)
        AppRun.type(login, R.id.userpassword, password)
        AppRun.click(login, R.id.btn_login)
    }

    /** From the launcher to the registration screen, with the form sent. */
    private fun register(): RegisterActivity {
        // Waiting for the key first means the registration link is not tapped while the login
        // screen is still fetching it.
        val login = ready(AppRun.launch(LoginActivity::class.java))
        AppRun.click(login, R.id.textView_reg)
        val reg = AppRun.follow(login, RegisterActivity::class.java)
        AppRun.type(reg, R.id.username, "New Player")
        AppRun.type(reg, R.id.userephone, phone)
        AppRun.type(reg, R.id.userpassword, "pass77")
        // Returns as soon as the form is sent. Each caller decides whether to expect the OTP
        // screen, the dashboard or a snackbar.
        AppRun.click(reg, R.id.btn_register)
        return reg
    }

    private fun forgotPassword(): Forgot_Password {
        val login = ready(AppRun.launch(LoginActivity::class.java))
        AppRun.click(login, R.id.textView_forgot)
        return AppRun.follow(login, Forgot_Password::class.java)
    }

    /**
     * Gives null when the field shows no error.
     */
    private fun error(activity: Activity, id: Int) = activity.findViewById<EditText>(id).error?.toString()

    /** A code of the same length that differs from [otp] in every digit. */
    private fun wrong(otp: String) = otp.map { '0' + (it - '0' + 1) % 10 }.joinToString("")

    /** Lets the 60 s countdown run out, then taps resend and waits for the OTP it sends to [phone]. */
    private fun resend(activity: Activity, phone: String) {
        // The resend link must stay hidden while the countdown runs.
        val resend = activity.findViewById<View>(R.id.resend_otp)
        assertEquals(View.GONE, resend.visibility)
        // Advancing the main looper by 61 seconds carries it past the 60-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(View.VISIBLE, resend.visibility)
        // Keeps the current OTP so the wait below can tell a newly issued one apart from it.
        val sent = backend.otpFor(phone)
        AppRun.click(activity, R.id.resend_otp)
        // Each OTP is a new string, even where its digits repeat the last one's.
        AppRun.waitFor("the resent OTP") { backend.otpFor(phone)?.takeIf { it !== sent } }
    }

    @Test
    fun userRegistersAndVerifiesTheOtp() {
        val otp = AppRun.follow(register(), OTP_Activity::class.java)
        AppRun.type(otp, R.id.otp, backend.otpFor(phone)!!)
        AppRun.click(otp, R.id.verify_otp)
        val dashboard = AppRun.follow(otp, MainDashboard::class.java)
        // The new account must show the pair ("wallet_amount", "0") among the dashboard's texts.
        AppRun.waitFor("the new wallet") { AppRun.texts(dashboard.window.decorView).firstOrNull { it == "wallet_amount" to "0" } }
    }

    @Test
    fun registrationFallsBackToTheLastRouteAndVerifiesAtOnce() {
        // The first three routes fail, so registration only succeeds through "user-reg-acc". With
        // no OTP required, it lands on the dashboard directly.
        backend.otpRequired = false
        backend.failingRoutes += listOf("user-register", "user-create-acc", "user-new-reg")
        AppRun.follow(register(), MainDashboard::class.java)
    }

    @Test
    fun registrationRefusesEmptyFieldsAndReportsEveryRouteFailing() {
        // All four routes fail, so the form's failure is reported in a snackbar.
        backend.failingRoutes += listOf("user-register", "user-create-acc", "user-new-reg", "user-reg-acc")
        val reg = register()
        assertEquals("Response 200 Error", AppRun.snackbar(reg))
        // An empty username is refused on the spot and no screen is started.
        AppRun.type(reg, R.id.username, "")
        AppRun.click(reg, R.id.btn_register)
        assertEquals("Enter Username", error(reg, R.id.username))
        assertNull(shadowOf(reg).nextStartedActivity)
    }

    @Test
    fun wrongOtpIsRefusedAndAResentOtpVerifies() {
        val otp = AppRun.follow(register(), OTP_Activity::class.java)
        // Tapping verify with an empty field sets the field error and sends nothing.
        AppRun.click(otp, R.id.verify_otp)
        assertEquals("Enter OTP", error(otp, R.id.otp))
        // Each digit is shifted by one, so wrong("4829") gives "5930", which can never match.
        AppRun.type(otp, R.id.otp, wrong(backend.otpFor(phone)!!))
        AppRun.click(otp, R.id.verify_otp)
        // A wrong code is reported as a toast on this screen, not as a snackbar.
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "User not Register" } }
        // Only a code issued by the resend is typed afterwards.
        resend(otp, phone)
        AppRun.type(otp, R.id.otp, backend.otpFor(phone)!!)
        AppRun.click(otp, R.id.verify_otp)
        AppRun.follow(otp, MainDashboard::class.java)
    }

    @Test
    fun forgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() {
        val forgot = forgotPassword()
        AppRun.type(forgot, R.id.phone, "9000000001")
        AppRun.click(forgot, R.id.forgot_btn)
        val otp = AppRun.follow(forgot, ForgotPass_OTP::class.java)
        AppRun.type(otp, R.id.otp, backend.otpFor("9000000001")!!)
        AppRun.click(otp, R.id.verify_otp)
        val change = AppRun.follow(otp, ChangePassword::class.java)
        AppRun.type(change, R.id.password, "fresh9")
        AppRun.type(change, R.id.confirmpassword, "fresh9")
        // The key is captured before the tap so that ready waits for the login screen's own new
        // key.
        val oldKey = SharedPrefUtils.getAppKey(change)
        AppRun.click(change, R.id.changepass_btn)
        val login = ready(AppRun.follow(change, LoginActivity::class.java), oldKey)
        // After the change, the old password "secret1" must be refused and only "fresh9" accepted.
        logIn(login, "9000000001", "secret1")
        assertEquals("Wrong password", AppRun.snackbar(login))
        logIn(login, "9000000001", "fresh9")
        AppRun.follow(login, MainDashboard::class.java)
    }

    @Test
    fun forgotPasswordRefusesBadInputAndResendsTheOtp() {
        val forgot = forgotPassword()
        // Empty, unregistered and registered numbers are tried in turn on the same screen.
        AppRun.click(forgot, R.id.forgot_btn)
        assertEquals("Enter Phone", error(forgot, R.id.phone))
        AppRun.type(forgot, R.id.phone, "9000000055")
        AppRun.click(forgot, R.id.forgot_btn)
        assertEquals("This mobile number is not registered", AppRun.snackbar(forgot))
        AppRun.type(forgot, R.id.phone, "9000000001")
        AppRun.click(forgot, R.id.forgot_btn)
        val otp = AppRun.follow(forgot, ForgotPass_OTP::class.java)
        // On this screen a wrong code is reported as a snackbar.
        AppRun.type(otp, R.id.otp, wrong(backend.otpFor("9000000001")!!))
        AppRun.click(otp, R.id.verify_otp)
        assertEquals("Invalid OTP", AppRun.snackbar(otp))
        resend(otp, "9000000001")
        AppRun.type(otp, R.id.otp, backend.otpFor("9000000001")!!)
        AppRun.click(otp, R.id.verify_otp)
        val change = AppRun.follow(otp, ChangePassword::class.java)
        AppRun.type(change, R.id.password, "fresh9")
        // The two passwords differ, so the change is refused with a toast and nothing starts.
        AppRun.type(change, R.id.confirmpassword, "fresh8")
        AppRun.click(change, R.id.changepass_btn)
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(change).nextStartedActivity)
    }

    @Test
    fun passwordIsChangedFromTheDrawer() {
        // Begins already signed in as the existing account.
        val dashboard = AppRun.signIn()
        // The password-change entry lives in the drawer's header view, not in its menu.
        dashboard.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.changepass_cl).performClick()
        val change = AppRun.follow(dashboard, Chang_Password::class.java)
        AppRun.click(change, R.id.submit)
        assertEquals("Enter old password", error(change, R.id.oldpass))
        AppRun.type(change, R.id.oldpass, "secret1")
        AppRun.type(change, R.id.newpass, "fresh9")
        // The new and confirm fields differ, so the change is refused before the old password is
        // checked.
        AppRun.type(change, R.id.confpass, "fresh8")
        AppRun.click(change, R.id.submit)
        assertEquals("Password does not match", AppRun.snackbar(change))
        AppRun.type(change, R.id.confpass, "fresh9")
        // Now the new passwords match but the old one is wrong, so the refusal must come from the
        // old-password check.
        AppRun.type(change, R.id.oldpass, "wrong1")
        AppRun.click(change, R.id.submit)
        AppRun.sees(change, "Old password is wrong")
        AppRun.type(change, R.id.oldpass, "secret1")
        AppRun.click(change, R.id.submit)
        // Waits for a showing dialog that contains the yes button, so an unrelated dialog does not
        // satisfy the wait.
        val popup = AppRun.waitFor("the changed-password popup") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.yesButton) != null } }
        val oldKey = SharedPrefUtils.getAppKey(change)
        popup.findViewById<View>(R.id.yesButton).performClick()
        // Confirming the popup returns to login. The new password must then reach the dashboard.
        val login = ready(AppRun.follow(change, LoginActivity::class.java), oldKey)
        logIn(login, "9000000001", "fresh9")
        AppRun.follow(login, MainDashboard::class.java)
    }
}
