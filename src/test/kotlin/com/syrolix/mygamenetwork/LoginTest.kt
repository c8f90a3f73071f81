package com.syrolix.mygamenetwork

import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.Dashboard.MainDashboard
import com.syrolix.mygamenetwork.Login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun backend() {
        AppRun.start()
    }

    @Test
    fun userLogsInToTheDashboard() {
        val login = AppRun.launch(LoginActivity::class.java)
        AppRun.waitFor("the app key") { login.getSharedPreferences("gameapp", 0).getString("appkey", null) }
        AppRun.type(login, R.id.userephone, "9000000001")
        AppRun.type(login, R.id.userpassword, "secret1")
        AppRun.click(login, R.id.btn_login)
        val dashboard = AppRun.follow(login, MainDashboard::class.java)
        AppRun.waitFor("the balance") { AppRun.texts(dashboard.window.decorView).firstOrNull { it.first == "wallet_amount" && it.second == "1000" } }
    }
}
