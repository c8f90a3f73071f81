/*
 * Shows one market's name and the user's wallet balance, and turns each bid-type tile into a
 * launch of AddMarketBid that carries the market name, a display title and a lowercase tag. Jodi,
 * half sangam and full sangam taps first compare the current time of day with the stored open time
 * and refuse the bid once it has passed, while the single and pana types always open.
 * CheckUserAccount posts stored credentials to the server, puts the returned balance in the wallet
 * view and sends demo users to DemoDashboard. It runs from both onCreate and onStart, so a fresh
 * launch sends two requests, and the views must be bound before either call because its callback
 * writes to wallet_amount.
 */
package com.syrolix.mygamenetwork.Game

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainBazar : BaseActivity() {

    private lateinit var gamename: TextView
    private lateinit var single_digit: ImageView
    private lateinit var jodi_digit: ImageView
    private lateinit var single_pana: ImageView
    private lateinit var double_pana: ImageView
    private lateinit var triple_pana: ImageView
    private lateinit var sangam_half: ImageView
    private lateinit var sangam_full: ImageView
    private lateinit var backbtn: ImageView
    /**
     * Read once in onCreate and parsed with the pattern HH:mm:ss by the time-gated tiles, so a
     * later change in shared preferences is not seen until the activity is recreated.
     */
    var opentime: String? = null
    private lateinit var wallet_amount: TextView
    /**
     * Built by string concatenation, so a missing GameName extra becomes the text "null" here and
     * in every bid intent.
     */
    private lateinit var gametitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_bazar)


        gamename = findViewById(R.id.gamename)
        single_digit = findViewById(R.id.single_digit)
        jodi_digit = findViewById(R.id.jodi_digit)
        single_pana = findViewById(R.id.single_pana)
        double_pana = findViewById(R.id.double_pana)
        triple_pana = findViewById(R.id.triple_pana)
        sangam_half = findViewById(R.id.sangam_half)
        sangam_full = findViewById(R.id.sangam_full)
        backbtn = findViewById(R.id.backbtn)
        wallet_amount = findViewById(R.id.wallet_amount)

        opentime = SharedPrefUtils.getOpenTime(this)

        // The request is asynchronous, so its callback runs after onCreate returns, once the views
        // are already bound.
        CheckUserAccount()
        gametitle = "" + intent.getStringExtra("GameName")
        // A TextView's marquee only scrolls while the view is selected.
        gamename.isSelected = true
        gamename.text = intent.getStringExtra("GameName")

        backbtn.setOnClickListener {
            finish()
        }


        // Single digit opens with no open-time check.
        single_digit.setOnClickListener {

            val intent = Intent(this, AddMarketBid::class.java)
            intent.putExtra("GameName", gametitle)
            intent.putExtra("Title", "Single Digit")
            intent.putExtra("Tag", "singledigit")
            startActivity(intent)

        }

        jodi_digit.setOnClickListener {

            // Formatting now and then parsing it back puts both values on the same epoch day, so
            // only the time of day is compared. For example, with an open time of 10:30:00, a tap
            // at 11:00:00 is greater and is refused. A tap at exactly 10:30:00 is not greater, so
            // it is allowed.
            val currentTime: String =
                SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

            val format = SimpleDateFormat("HH:mm:ss")

            val currenttime = format.parse(currentTime)
            val open_time = format.parse(opentime)

            if (currenttime > open_time) {
                showSnackBarRed("Bid can't be place!!")

            } else {
                val intent = Intent(this, AddMarketBid::class.java)
                intent.putExtra("GameName", gametitle)
                intent.putExtra("Title", "Jodi Digit")
                intent.putExtra("Tag", "jodidigit")
                startActivity(intent)
            }
        }

        // The pana types, like single digit, skip the open-time check.
        single_pana.setOnClickListener {

            val intent = Intent(this, AddMarketBid::class.java)
            intent.putExtra("GameName", gametitle)
            intent.putExtra("Title", "Single Pana")
            intent.putExtra("Tag", "singlepana")
            startActivity(intent)
        }


        double_pana.setOnClickListener {

            val intent = Intent(this, AddMarketBid::class.java)
            intent.putExtra("GameName", gametitle)
            intent.putExtra("Title", "Double Pana")
            intent.putExtra("Tag", "doublepana")
            startActivity(intent)
        }

        triple_pana.setOnClickListener {

            val intent = Intent(this, AddMarketBid::class.java)
            intent.putExtra("GameName", gametitle)
            intent.putExtra("Title", "Triple Pana")
            intent.putExtra("Tag", "triplepana")
            startActivity(intent)

        }

        // Same open-time gate as jodi digit: refused only when now is strictly after opentime.
        sangam_half.setOnClickListener {

            val currentTime: String =
                SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

            val format = SimpleDateFormat("HH:mm:ss")

            val currenttime = format.parse(currentTime)
            val open_time = format.parse(opentime)

            if (currenttime > open_time) {
                showSnackBarRed("Bid can't be place!!")

            } else {

                val intent = Intent(this, AddMarketBid::class.java)
                intent.putExtra("GameName", gametitle)
                intent.putExtra("Title", "Half Sangam")
                intent.putExtra("Tag", "halfsangam")
                startActivity(intent)
            }
        }

        // Same open-time gate as jodi digit and half sangam.
        sangam_full.setOnClickListener {

            val currentTime: String =
                SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

            val format = SimpleDateFormat("HH:mm:ss")

            val currenttime = format.parse(currentTime)
            val open_time = format.parse(opentime)

            if (currenttime > open_time) {
                showSnackBarRed("Bid can't be place!!")

            } else {
                val intent = Intent(this, AddMarketBid::class.java)
                intent.putExtra("GameName", gametitle)
                intent.putExtra("Title", "Full Sangam")
                intent.putExtra("Tag", "fullsangam")
                startActivity(intent)
            }
        }

    }


    /**
     * Sends apikey, appkey, mid and userid from shared preferences as a JSON body. The expected
     * reply is status "success" with data holding an account object under key "0" and an
     * appsetting object that itself has a "0" entry. Each failure path ends in a red snackbar and
     * leaves the wallet text unchanged.
     */
    fun CheckUserAccount() {
        val retrofitAPI: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)

        //Creating a json object to pass the post data to server
        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        Log.e("APIKEEYYY", SharedPrefUtils.getMid(this))
        Log.e("APIKEEYYY", SharedPrefUtils.getUserid(this))

        // enqueue returns at once; Retrofit delivers the callback on Android's main thread, so the
        // views can be touched inside it.
        val call: Call<ResponseBody> = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // A ResponseBody can be read only once, so its text is parsed here in
                            // a single pass.
                            val json = JSONObject(response.body()!!.string())

                            if (json.getString("status") == "success") {
                                val responsedata = json.get("data").toString()
                                val data = JSONObject(responsedata)
                                val account = data.get("0").toString()
                                val accountdata = JSONObject(account)
                                // appsetting must be present: if it is missing, a JSONException is
                                // thrown before the balance is written.
                                val settings = data.get("appsetting").toString()
                                val settingsdata = JSONObject(settings)
                                val appsetting = settingsdata.get("0").toString()
                                val appsettingdata = JSONObject(appsetting)
                                // The balance is shown exactly as the server's string, with no
                                // number formatting.
                                wallet_amount.setText(accountdata.getString("walletbalance"))
                                // Only the exact string "1" marks a demo account. The isFinishing
                                // check avoids starting DemoDashboard from a screen that is
                                // already closing, for example after back was pressed while the
                                // request was in flight.
                                if (accountdata.getString("user_demo") == "1" && !isFinishing) {
                                    val intent = Intent(this@MainBazar, DemoDashboard::class.java)
                                    startActivity(intent)
                                    // Finishing removes this screen, so back from DemoDashboard
                                    // does not return here.
                                    finish()
                                }

                            } else {
                                showSnackBarRed("User not Register")
                            }

                        } catch (e: JSONException) {
                            // Only JSONException is caught, which covers missing keys and
                            // malformed JSON.
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    // Any status other than 200 lands here, including other 2xx codes.
                    showSnackBarRed("Response 200 Error")
                }
            }

            // Network failures and conversion errors arrive here instead of onResponse.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Refreshes the balance each time the screen becomes visible again, for example after
     * returning from AddMarketBid.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
    }
}
