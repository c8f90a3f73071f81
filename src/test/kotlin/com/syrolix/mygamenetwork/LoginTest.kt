/*
 * Tests the login screen: a normal and a demo user each reach their own dashboard, empty fields
 * and a wrong password are refused, and a failed app-key fetch still lets a user log in with the
 * key stored earlier. Each test waits until the app key is stored in the "gameapp" preferences
 * before typing, then logs in through AppRun's type and click helpers.
 */
package com.syrolix.mygamenetwork

import android.widget.EditText
import backend.BackendStandIn
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.Dashboard.MainDashboard
import com.syrolix.mygamenetwork.Login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun backend() {
        backend = AppRun.start()
    }

    @Test
    fun userLogsInToTheDashboard() {
        val login = AppRun.launch(LoginActivity::class.java)
        // Reads the preference directly; mode 0 is MODE_PRIVATE, and null keeps the wait going.
        AppRun.waitFor("the app key") { login.getSharedPreferences("gameapp", 0).getString("appkey", null) }
        AppRun.type(login, R.id.userephone, "9000000001")
        AppRun.type(login, R.id.userpassword, "secret1")
        AppRun.click(login, R.id.btn_login)
        val dashboard = AppRun.follow(login, MainDashboard::class.java)
        // Waits for the balance, which the dashboard fetches after it opens.
        AppRun.waitFor("the balance") { AppRun.texts(dashboard.window.decorView).firstOrNull { it.first == "wallet_amount" && it.second == "1000" } }
    }

    @Test
    fun emptyFieldsAndWrongPasswordAreRefused() {
        val login = AppRun.launch(LoginActivity::class.java)
        AppRun.waitFor("the app key") { login.getSharedPreferences("gameapp", 0).getString("appkey", null) }
        // With both fields empty only the phone error is checked; the password error appears once
        // a phone number is typed.
        AppRun.click(login, R.id.btn_login)
        assertEquals("Enter Phone No", login.findViewById<EditText>(R.id.userephone).error?.toString())
        AppRun.type(login, R.id.userephone, "9000000001")
        AppRun.click(login, R.id.btn_login)
        assertEquals("Enter Password", login.findViewById<EditText>(R.id.userpassword).error?.toString())
        AppRun.type(login, R.id.userpassword, "wrong1")
        AppRun.click(login, R.id.btn_login)
        // snackbar waits until one shows and returns its text.
        assertEquals("Wrong password", AppRun.snackbar(login))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun loginWithoutAFreshAppKeyUsesTheStoredOne() {
        val first = AppRun.launch(LoginActivity::class.java)
        AppRun.waitFor("the app key") { first.getSharedPreferences("gameapp", 0).getString("appkey", null) }
        // The first launch stored a key; with the key route failing, the second launch shows an
        // error yet login still works with the key kept in preferences.
        backend.failingRoutes += "get-appkey"
        val login = AppRun.launch(LoginActivity::class.java)
        AppRun.sees(login, "Response 200 Error")
        AppRun.type(login, R.id.userephone, "9000000001")
        AppRun.type(login, R.id.userpassword, "secret1")
        AppRun.click(login, R.id.btn_login)
        AppRun.follow(login, MainDashboard::class.java)
    }

    @Test
    fun demoUserLogsInToTheDemoDashboard() {
        val login = AppRun.launch(LoginActivity::class.java)
        AppRun.waitFor("the app key") { login.getSharedPreferences("gameapp", 0).getString("appkey", null) }
        AppRun.type(login, R.id.userephone, "9000000002")
        AppRun.type(login, R.id.userpassword, "demo12")
        AppRun.click(login, R.id.btn_login)
        // The demo account opens the demo dashboard instead of the main one.
        AppRun.follow(login, DemoDashboard::class.java)
    }
}
