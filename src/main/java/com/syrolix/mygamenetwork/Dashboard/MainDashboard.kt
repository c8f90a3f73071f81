/*
 * Runs the home screen for a signed-in user. It binds the main views and the drawer header
 * entries, wires each entry to the screen it opens, and starts four network requests whose replies
 * fill the game list, the wallet balance and app settings, the banner text and the image slider.
 * Every request posts values kept by SharedPrefUtils through the ApiPlaceHolder service and is
 * handled asynchronously, so views are filled only when a reply arrives. A non-success game list
 * clears the stored app key and user id and returns to LoginActivity. Tapping a game row hands its
 * details to MainBazar, mostly through shared preferences.
 */
package com.syrolix.mygamenetwork.Dashboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.Adapter.DashboardAdapter
import com.syrolix.mygamenetwork.Dashboard.Model.DashboardModel
import com.syrolix.mygamenetwork.GaliDesawar.GaliDesawar
import com.syrolix.mygamenetwork.Game.Adapter.ImageSliderAdapter
import com.syrolix.mygamenetwork.Game.AllBidWinHistoryActivity
import com.syrolix.mygamenetwork.Game.MainBazar
import com.syrolix.mygamenetwork.Game.MainBidHistory
import com.syrolix.mygamenetwork.Game.MainWinHistory
import com.syrolix.mygamenetwork.Game.Model.ImageSliderModel
import com.syrolix.mygamenetwork.Login.LoginActivity
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.SideBarActivity.Chang_Password
import com.syrolix.mygamenetwork.SideBarActivity.ContactUs
import com.syrolix.mygamenetwork.SideBarActivity.Enquiry
import com.syrolix.mygamenetwork.SideBarActivity.GameRates
import com.syrolix.mygamenetwork.SideBarActivity.HowToPlay
import com.syrolix.mygamenetwork.SideBarActivity.MyProfile
import com.syrolix.mygamenetwork.SideBarActivity.Notice
import com.syrolix.mygamenetwork.Starline.Starline
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import com.syrolix.mygamenetwork.Wallet.Add_Cash
import com.syrolix.mygamenetwork.Wallet.Wallet
import com.syrolix.mygamenetwork.Wallet.Wallet_History
import com.syrolix.mygamenetwork.Wallet.Withdraw_Cash
import com.smarteist.autoimageslider.SliderView

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements DashboardAdapter.senddata so the adapter can report row taps through Dashdata. The
 * adapter receives this activity both as its context and as that listener.
 */
class MainDashboard : BaseActivity(), DashboardAdapter.senddata {

    private lateinit var wallet_amount: TextView
    /**
     * A single list instance is reused across refreshes. getDashboardData clears and refills it on
     * each successful reply, then passes it to a new DashboardAdapter.
     */
    private lateinit var dashboardlist: ArrayList<DashboardModel>
    /**
     * Filled by getBanner from the banner array and handed to ImageSliderAdapter. Each entry pairs
     * a banner image with its redirect link.
     */
    private lateinit var sliderimglist: ArrayList<ImageSliderModel>
    private lateinit var GameRV: RecyclerView
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var open_header: ImageView
    private lateinit var navigationView: NavigationView
    /**
     * Header view of the drawer. Every sidebar entry bound in onCreate is looked up inside this
     * view, not in the activity layout.
     */
    private lateinit var navView: View
    private lateinit var ll_starline: LinearLayout
    private lateinit var ll_galidesawar: LinearLayout
    /**
     * Replaced by a new instance on every successful game list reply.
     */
    private lateinit var dashboardAdapter: DashboardAdapter
    private lateinit var image_slider: SliderView
    /**
     * Assigned only when the banner reply has status success.
     */
    private lateinit var imageSliderAdapter: ImageSliderAdapter
    private lateinit var walletimg: ImageView
    private lateinit var notificationimg: ImageView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var profile_cl: ConstraintLayout
    private lateinit var wallet_cl: ConstraintLayout
    private lateinit var addpoint_cl: ConstraintLayout
    private lateinit var withdrawpoint_cl: ConstraintLayout
    private lateinit var winhistory_cl: ConstraintLayout
    private lateinit var bidhistory_cl: ConstraintLayout
    private lateinit var gamerate_cl: ConstraintLayout
    private lateinit var notice_cl: ConstraintLayout
    private lateinit var howtoplay_cl: ConstraintLayout
    private lateinit var contacctus_cl: ConstraintLayout
    private lateinit var enquiry_cl: ConstraintLayout
    private lateinit var sharefriends_cl: ConstraintLayout
    private lateinit var rateapp_cl: ConstraintLayout
    private lateinit var changepass_cl: ConstraintLayout
    private lateinit var deleteacc_cl: ConstraintLayout
    private lateinit var logout_cl: ConstraintLayout
    private lateinit var telegram: TextView
    private lateinit var whatsapp: TextView
    private lateinit var bannertext: TextView
    private lateinit var applink: String
    private lateinit var share_msg: String
    private lateinit var iv_mybids: ImageView
    private lateinit var iv_passbook: ImageView
    private lateinit var iv_fund: ImageView
    private lateinit var iv_support: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below, because they search this layout.
        setContentView(R.layout.activity_main_dashboard)
        wallet_amount = findViewById(R.id.wallet_amount)
        dashboardlist  = ArrayList<DashboardModel>()
        sliderimglist  = ArrayList<ImageSliderModel>()
        GameRV = findViewById(R.id.GameRV)
        navigationView = findViewById(R.id.nav_view)
        // Index 0 is the first header of the NavigationView. The profile, wallet, history,
        // settings and logout entries are children of it.
        navView = navigationView.getHeaderView(0)
        drawerLayout = findViewById(R.id.drawer_layout)
        open_header = findViewById(R.id.open_header)
        ll_starline = findViewById(R.id.ll_starline)
        ll_galidesawar = findViewById(R.id.ll_galidesawar)
        walletimg = findViewById(R.id.walletimg)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        image_slider = findViewById(R.id.image_slider)
        notificationimg = findViewById(R.id.notificationimg)
        whatsapp = findViewById(R.id.whatsapp)
        bannertext = findViewById(R.id.bannertext)
        telegram = findViewById(R.id.telegram)
        iv_mybids = findViewById(R.id.iv_mybids)
        iv_passbook = findViewById(R.id.iv_passbook)
        iv_fund = findViewById(R.id.iv_fund)
        iv_support = findViewById(R.id.iv_support)
        profile_cl = navView.findViewById(R.id.profile_cl)
        wallet_cl = navView.findViewById(R.id.wallet_cl)
        addpoint_cl = navView.findViewById(R.id.addpoint_cl)
        withdrawpoint_cl = navView.findViewById(R.id.withdrawpoint_cl)
        winhistory_cl = navView.findViewById(R.id.winhistory_cl)
        bidhistory_cl = navView.findViewById(R.id.bidhistory_cl)
        gamerate_cl = navView.findViewById(R.id.gamerate_cl)
        notice_cl = navView.findViewById(R.id.notice_cl)
        howtoplay_cl = navView.findViewById(R.id.howtoplay_cl)
        contacctus_cl = navView.findViewById(R.id.contacctus_cl)
        enquiry_cl = navView.findViewById(R.id.enquiry_cl)
        sharefriends_cl = navView.findViewById(R.id.sharefriends_cl)
        rateapp_cl = navView.findViewById(R.id.rateapp_cl)
        changepass_cl = navView.findViewById(R.id.changepass_cl)
        deleteacc_cl = navView.findViewById(R.id.deleteacc_cl)
        logout_cl = navView.findViewById(R.id.logout_cl)

        // The labels show the stored contact values once, at creation. The click handlers read the
        // prefs again at tap time.
        whatsapp.text = SharedPrefUtils.getWhatsapp(this)
        telegram.text = SharedPrefUtils.getTelegram(this)

        open_header.setOnClickListener {
            if (drawerLayout.isOpen) {
                drawerLayout.close()
            } else {
                drawerLayout.open()
            }
        }

        // Quick icons open one screen each, with no extras. The fund icon opens the same Wallet
        // screen as the drawer wallet entry, walletimg and wallet_amount.
        iv_mybids.setOnClickListener {
            val intent = Intent(this, AllBidWinHistoryActivity::class.java)
            startActivity(intent)
        }

        iv_passbook.setOnClickListener {
            val intent = Intent(this, Wallet_History::class.java)
            startActivity(intent)
        }

        iv_fund.setOnClickListener {
            val intent = Intent(this, Wallet::class.java)
            startActivity(intent)
        }

        iv_support.setOnClickListener {
            val intent = Intent(this, Enquiry::class.java)
            startActivity(intent)
        }

        profile_cl.setOnClickListener {
            val intent = Intent(this, MyProfile::class.java)
            startActivity(intent)
        }

        wallet_cl.setOnClickListener {
            val intent = Intent(this, Wallet::class.java)
            startActivity(intent)
        }

        addpoint_cl.setOnClickListener {
            val intent = Intent(this, Add_Cash::class.java)
            startActivity(intent)
        }

        withdrawpoint_cl.setOnClickListener {
            val intent = Intent(this, Withdraw_Cash::class.java)
            startActivity(intent)
        }


        // Builds the WhatsApp send link from the stored number at tap time. The link goes to
        // whatever app handles ACTION_VIEW for it.
        whatsapp.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("http://api.whatsapp.com/send?phone=" + SharedPrefUtils.getWhatsapp(this))
            startActivity(i)
        }

        telegram.setOnClickListener {
            // The tg scheme resolve link opens the stored Telegram name in an app registered for
            // that scheme.
            val uri = Uri.parse("tg://resolve?domain=" + SharedPrefUtils.getTelegram(this))
            val i = Intent(Intent.ACTION_VIEW, uri)
            startActivity(i)
        }

        winhistory_cl.setOnClickListener {
            val intent = Intent(this, MainWinHistory::class.java)
            startActivity(intent)
        }

        bidhistory_cl.setOnClickListener {
            val intent = Intent(this, MainBidHistory::class.java)
            startActivity(intent)
        }

        gamerate_cl.setOnClickListener {
            val intent = Intent(this, GameRates::class.java)
            startActivity(intent)
        }

        notice_cl.setOnClickListener {
            val intent = Intent(this, Notice::class.java)
            startActivity(intent)
        }

        howtoplay_cl.setOnClickListener {
            val intent = Intent(this, HowToPlay::class.java)
            startActivity(intent)
        }

        contacctus_cl.setOnClickListener {
            val intent = Intent(this, ContactUs::class.java)
            startActivity(intent)
        }

        enquiry_cl.setOnClickListener {
            val intent = Intent(this, Enquiry::class.java)
            startActivity(intent)
        }

        sharefriends_cl.setOnClickListener {
            // Plain-text share through the system chooser, carrying the message set by
            // CheckUserAccount; until that check succeeds there is nothing to share.
            if (!::share_msg.isInitialized) return@setOnClickListener
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, share_msg)
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        }

        // Opens whatever URI the server sent as app_link with ACTION_VIEW.
        rateapp_cl.setOnClickListener {
            if (!::applink.isInitialized) return@setOnClickListener
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(applink)
            startActivity(i)
        }

        changepass_cl.setOnClickListener {
            val intent = Intent(this, Chang_Password::class.java)
            startActivity(intent)
        }

        deleteacc_cl.setOnClickListener {
            DeleteAccPopup()
        }

        logout_cl.setOnClickListener {

            // Logging out goes through a confirm dialog. Nothing is cleared until its yes button
            // is tapped.
            showLogoutPopup()


        }

        notificationimg.setOnClickListener {
            val intent = Intent(this, Notice::class.java)
            startActivity(intent)
        }

        walletimg.setOnClickListener {
            val intent = Intent(this, Wallet::class.java)
            startActivity(intent)
        }

        // The balance text also works as a shortcut to Wallet, like walletimg.
        wallet_amount.setOnClickListener {
            val intent = Intent(this, Wallet::class.java)
            startActivity(intent)
        }

        ll_starline.setOnClickListener {
            val intent = Intent(this, Starline::class.java)
            startActivity(intent)
        }

        ll_galidesawar.setOnClickListener {
            val intent = Intent(this, GaliDesawar::class.java)
            startActivity(intent)
        }

        // Pull-to-refresh reloads only the game list. The balance, banner text and slider are not
        // requested again.
        swipeRefresh.setOnRefreshListener {
            getDashboardData()
        }

        // Four independent requests start here. Their replies can arrive in any order, and each
        // fills only its own views. onStart runs right after onCreate and starts the account check
        // and game list again, so both requests go out twice on launch.
        getDashboardData()
        CheckUserAccount()
        getBannerText()
        getBanner()
    }

    /**
     * The yes button closes the dialog and sends the delete request; a failure only shows a
     * snackbar, and the drawer entry opens the dialog again.
     */
    private fun DeleteAccPopup() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.popup_delete_acc, null)
        dialogBuilder.setView(dialogView)

        val yesButton = dialogView.findViewById<TextView>(R.id.yesButton)
        val noButton = dialogView.findViewById<TextView>(R.id.noButton)

        // The dialog is created before the listeners are set, so each listener can dismiss this
        // exact instance.
        val alertDialog = dialogBuilder.create()

        yesButton.setOnClickListener {
            // The dialog is dismissed before the request is sent. The outcome shows only as a
            // snackbar or as a move to LoginActivity.
            alertDialog.dismiss()
            DeleteAccount()
        }

        noButton.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    private fun showLogoutPopup() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.popup_logout, null)
        dialogBuilder.setView(dialogView)

        val yesButton = dialogView.findViewById<TextView>(R.id.yesButton)
        val noButton = dialogView.findViewById<TextView>(R.id.noButton)

        val alertDialog = dialogBuilder.create()

        yesButton.setOnClickListener {
            // Clear SharedPreferences
            SharedPrefUtils.setAppKey(this, "")
            SharedPrefUtils.setUserid(this, "")

            // Dismiss dialog and navigate to LoginActivity
            alertDialog.dismiss()
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            // finish removes the dashboard from the back stack, so pressing back from
            // LoginActivity does not return here.
            finish()
        }

        noButton.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    fun getDashboardData(){
        // A service is built from ApiClient on each call. The body is a Gson JsonObject holding
        // four stored values.
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        Log.e("APIIKEEYY",SharedPrefUtils.getMid(this))
        Log.e("APIIKEEYY",SharedPrefUtils.getUserid(this))
        // Retrofit on Android runs enqueue callbacks on the main thread, which is why the
        // callbacks touch views directly.
        val call = retrofitAPI.GameList(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                // Only HTTP 200 with a body is parsed. Any other code, a missing body, an
                // unreadable body or malformed JSON all end in the same fail snackbar.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val responseBody = response.body()
                            // string() reads the whole body in one go, and the same response
                            // cannot be read again.
                            val res = responseBody!!.string()
                            val jsonObj = JSONObject(res)

                            // Any status other than the exact string success takes the sign-out
                            // path in the else branch.
                            if (jsonObj.getString("status") == "success") {
                                val mainjsonArray = jsonObj.getJSONArray("data")
                                // The list is cleared before the loop, so a refresh replaces rows
                                // instead of appending to them. A reply with an empty data array
                                // leaves an empty list and an empty RecyclerView.
                                dashboardlist.clear()
                                for (j in 0..<mainjsonArray.length()) {
                                    val childJSONObject = mainjsonArray.getJSONObject(j)
                                    // Each field goes through get() and string concatenation, so
                                    // numbers and JSON null become text. For example, a gameid of
                                    // 7 becomes "7" and a null result becomes "null". A missing
                                    // key throws JSONException, which stops the loop and skips the
                                    // adapter update below.
                                    val gameid = "" + childJSONObject.get("gameid")
                                    val game_name = "" + childJSONObject.get("name")
                                    val game_name_hindi = "" + childJSONObject.get("name_hindi")
                                    val open_time = "" + childJSONObject.get("open_time")
                                    val opentime_label = "" + childJSONObject.get("opentime_label")
                                    val close_time = "" + childJSONObject.get("close_time")
                                    val closetime_label =
                                        "" + childJSONObject.get("closetime_label")
                                    val game_status = "" + childJSONObject.get("game_status")
                                    val market_status = "" + childJSONObject.get("market_status")
                                    val result = "" + childJSONObject.get("result")
                                    val open_result_status =
                                        "" + childJSONObject.get("open_result_status")
                                    val close_result_status =
                                        "" + childJSONObject.get("close_result_status")
                                    val chart_url = "" + childJSONObject.get("chart_url")
                                    dashboardlist.add(
                                        DashboardModel(
                                            gameid,
                                            game_name,
                                            game_name_hindi,
                                            open_time,
                                            opentime_label,
                                            close_time,
                                            closetime_label,
                                            game_status,
                                            market_status,
                                            result,
                                            open_result_status,
                                            close_result_status,
                                            chart_url
                                        )
                                    )
                                }

                                // A new layout manager and adapter are set on each successful
                                // reply, replacing the previous adapter over the same list.
                                GameRV.layoutManager =
                                    LinearLayoutManager(this@MainDashboard)
                                dashboardAdapter =
                                    DashboardAdapter(
                                        this@MainDashboard,
                                        this@MainDashboard,
                                        dashboardlist
                                    )
                                GameRV.adapter = dashboardAdapter

                                // Every branch of this callback turns the refresh spinner off, so
                                // a pull never stays spinning.
                                swipeRefresh.isRefreshing = false
                            } else {
                                // A non-success status overwrites the app key and user id and
                                // routes to LoginActivity, the same steps as logout.
                                SharedPrefUtils.setAppKey(this@MainDashboard, "")
                                SharedPrefUtils.setUserid(this@MainDashboard, "")
                                val intent = Intent(this@MainDashboard, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
                                swipeRefresh.isRefreshing = false
                            }
                        } catch (e: IOException) {
                            showSnackBarRed("fail")
                            swipeRefresh.isRefreshing = false
                        } catch (e: JSONException) {
                            showSnackBarRed("fail")
                            swipeRefresh.isRefreshing = false
                        }
                    } else {
                        showSnackBarRed("fail")
                        swipeRefresh.isRefreshing = false
                    }
                } else {
                    showSnackBarRed("fail")
                    swipeRefresh.isRefreshing = false
                }
            }

            // Network errors and calls that cannot complete end here with the generic fail
            // message.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("fail")
                swipeRefresh.isRefreshing = false
            }
        })
    }

    fun getBanner(){
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call = retrofitAPI.marketBanners(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val responseBody = response.body()
                            val res = responseBody!!.string()
                            val jsonObj = JSONObject(res)
                            if (jsonObj.getString("status") == "success") {

                                val mainjsonArray = jsonObj.getJSONArray("data")
                                // Each banner object adds one model with its image and redirect
                                // link to the slider list.
                                for (j in 0..<mainjsonArray.length()) {
                                    val childJSONObject = mainjsonArray.getJSONObject(j)
                                    val banner_image = "" + childJSONObject.get("banner")
                                    val redirect_link = "" + childJSONObject.get("redirect_link")
                                    sliderimglist.add(ImageSliderModel(banner_image,redirect_link))
                                }

                                // display_time arrives as a string and is parsed to an Int for
                                // setScrollTimeInSec. For example, "4" becomes 4.
                                val display_time = jsonObj.getString("display_time")

                                val displaytime = Integer.parseInt(display_time)
                                // The adapter is built after the loop, so it starts with every
                                // banner in the list.
                                imageSliderAdapter = ImageSliderAdapter(sliderimglist)
                                image_slider.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR)
                                image_slider.setSliderAdapter(imageSliderAdapter)
                                image_slider.setAutoCycleDirection(2)
                                image_slider.setIndicatorVisibility(false);
                                image_slider.setScrollTimeInSec(displaytime)
                                // Auto cycling is switched on and started with the parsed
                                // interval, and the page indicator is hidden.
                                image_slider.isAutoCycle = true
                                image_slider.startAutoCycle()

                            } else {
                                // Unlike the game list, a non-success reply here shows the
                                // server's own message and keeps the user signed in.
                                val msg = jsonObj.getString("message")
                                showSnackBarRed(msg)
                            }
                        } catch (e: IOException) {
                            showSnackBarRed("fail")
                        } catch (e: JSONException) {
                            showSnackBarRed("fail")
                        }
                    } else {
                        showSnackBarRed("fail")
                    }
                } else {
                    showSnackBarRed("fail")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("fail")
            }
        })
    }

    /**
     * Sends the delete request for the stored user. It is reached only from the yes button of the
     * delete popup.
     */
    fun DeleteAccount() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call = retrofitAPI.deleteUserAccount(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val responseBody = response.body()
                            val res = responseBody!!.string()
                            val jsonObj = JSONObject(res)
                            // On success, shows the server message in green and overwrites only
                            // the user id; the app key stays. It then moves to LoginActivity and
                            // finishes this screen.
                            if (jsonObj.getString("status") == "success") {
                                val msg = jsonObj.getString("message")
                                showSnackBarGreen(msg)
                                SharedPrefUtils.setUserid(this@MainDashboard, "")
                                val intent = Intent(this@MainDashboard, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
                            } else {
                                // Any other status shows a fixed message, whatever the server
                                // replied.
                                showSnackBarRed("User not Register")
                            }
                        } catch (e: JSONException) {
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Fetches the profile and app settings and spreads them over views, prefs and fields. Both
     * onCreate and onStart call it.
     */
    fun CheckUserAccount(){
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        Log.e("APIKEEYYY",SharedPrefUtils.getMid(this))
        Log.e("APIKEEYYY",SharedPrefUtils.getUserid(this))
        val call = retrofitAPI.checkUserAccount(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val responseBody = response.body()
                            val res = responseBody!!.string()
                            val jsonObj = JSONObject(res)
                            if (jsonObj.getString("status") == "success") {
                                // The reply nests objects. data holds the profile under key "0"
                                // and an appsetting object, which holds the settings under its own
                                // key "0". Each level is turned into a string and parsed again.
                                val data = jsonObj.get("data").toString()

                                val jsonData = JSONObject(data)
                                val profile = jsonData.get("0").toString()
                                val jsonProfile = JSONObject(profile)

                                val appsetting = jsonData.get("appsetting").toString()
                                val jsonObjectSetting = JSONObject(appsetting)
                                val settingdata = jsonObjectSetting.get("0").toString()
                                val jsonSettingData = JSONObject(settingdata)
                                // The deposit limits are stored in prefs as the server's strings.
                                // A missing key here throws JSONException and skips every later
                                // assignment, leaving the balance, share message and app link
                                // unset.
                                val maxdeposite = jsonSettingData.getString("max_deposit")
                                SharedPrefUtils.setMaxDeposite(this@MainDashboard,maxdeposite)

                                val mindeposite = jsonSettingData.getString("min_deposit")
                                SharedPrefUtils.setMinDeposite(this@MainDashboard,mindeposite)

                                // The balance appears on screen and in prefs as the same raw
                                // string, with no formatting.
                                wallet_amount.text = jsonProfile.getString("walletbalance")

                                val walletamount = jsonProfile.getString("walletbalance")

                                SharedPrefUtils.setWalletAmount(this@MainDashboard,walletamount)

                                // Share MSG

                                val sharemsg = jsonSettingData.getString("share_message")

                                // share_msg and applink are only assigned here, on a successful
                                // check. The share and rate drawer entries read them, and do
                                // nothing before.
                                share_msg = sharemsg

                                // AppLink

                                val app_link = jsonSettingData.getString("app_link")

                                applink = app_link

                                //Demo Screen

                                val user_demo = jsonProfile.getString("user_demo")

                                // Only the exact string "1" switches to DemoDashboard, and
                                // finish() removes this screen. Any other value keeps the normal
                                // dashboard. The prefs above are already written by then. The
                                // checks from onCreate and onStart both answer, but only the first
                                // switches, while this screen is not yet finishing.
                                if (user_demo == "1" && !isFinishing){
                                    val intent = Intent(this@MainDashboard, DemoDashboard::class.java)
                                    startActivity(intent)
                                    finish()
                                }


                            } else {
                                // A non-success status here only shows a snackbar and, unlike the
                                // game list, does not sign the user out.
                                showSnackBarRed("User not Register")
                            }
                        } catch (e: JSONException) {
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Unlike the other requests on this screen, it sends only the api key and user id.
     */
    fun getBannerText() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        val call = retrofitAPI.bannertext(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val responseBody = response.body()
                            val res = responseBody!!.string()
                            val jsonObj = JSONObject(res)
                            if (jsonObj.getString("status") == "success") {
                                // data is compared as text. An empty string hides the banner view;
                                // otherwise data is parsed as an object whose key "0" holds the
                                // banner with its title.
                                if (jsonObj.get("data").toString() == ""){
                                    bannertext.visibility = View.GONE
                                }else {
                                    val data = jsonObj.get("data").toString()

                                    val jsonData = JSONObject(data)
                                    val banner = jsonData.get("0").toString()
                                    val jsonBanner = JSONObject(banner)

                                    bannertext.text = jsonBanner.getString("title")
                                    // Selecting the TextView is what lets a marquee ellipsize
                                    // scroll, so the title runs as a ticker when the layout asks
                                    // for marquee.
                                    bannertext.isSelected = true
                                }
                            } else {
                                // A non-success reply shows a fixed message and leaves the banner
                                // text as it was.
                                showSnackBarRed("User not Register")
                            }
                        } catch (e: JSONException) {
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Called by DashboardAdapter when a game row is chosen, with the tapped model and its
     * position. The position is not used.
     */
    override fun Dashdata(itemviewmodel: DashboardModel, pos: Int) {

        // The open time, open and close result status and game id are written to prefs before
        // MainBazar starts. Only the game name travels in the intent.
        SharedPrefUtils.setOpenTime(this,itemviewmodel.open_time)

        SharedPrefUtils.setOpen_Result_Status(this,itemviewmodel.open_result_status)

        SharedPrefUtils.setClose_Result_Status(this,itemviewmodel.close_result_status)

        SharedPrefUtils.setGameId(this,itemviewmodel.gameid)

        val intent = Intent(this, MainBazar::class.java)
        intent.putExtra("GameName", itemviewmodel.gamename)
        startActivity(intent)
    }

    /**
     * Runs after onCreate and on every return from another activity, so the balance and game list
     * are fetched again after the user visits wallet or game screens. The banner text and slider
     * are not reloaded here.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
        getDashboardData()
    }
}
