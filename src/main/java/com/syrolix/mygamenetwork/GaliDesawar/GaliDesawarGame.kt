/*
 * Shows a game's name and the user's wallet balance, and offers three bid types. Each bid type
 * opens GaliDesawarAddBid with the game name, a display title and a tag, then closes this screen.
 * The account check runs from both onCreate and onStart, so a fresh launch sends two requests.
 * Each successful reply writes the balance into wallet_amount, and a demo account is moved to
 * DemoDashboard. The views must be bound in onCreate before the first check is issued, because the
 * reply writes into wallet_amount.
 */
package com.syrolix.mygamenetwork.GaliDesawar

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GaliDesawarGame : BaseActivity() {
    private lateinit var gamename: TextView
    private lateinit var backbtn: ImageView
    private lateinit var wallet_amount: TextView
    private lateinit var gamenametitle: String

    private lateinit var left_digit: ImageView
    private lateinit var right_digit: ImageView
    private lateinit var jodi_digit: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gali_desawar_game)
        gamename = findViewById(R.id.gamename)
        backbtn = findViewById(R.id.backbtn)
        wallet_amount = findViewById(R.id.wallet_amount)
        left_digit = findViewById(R.id.left_digit)
        right_digit = findViewById(R.id.right_digit)
        jodi_digit = findViewById(R.id.jodi_digit)
        CheckUserAccount()

        // Prefixing "" turns a missing extra into the text "null", so gamenametitle is never null;
        // the TextView below gets the raw extra instead.
        gamenametitle = "" + intent.getStringExtra("Gamename")
        gamename.setText(intent.getStringExtra("Gamename"))
        backbtn.setOnClickListener {
            finish()
        }
        left_digit.setOnClickListener {
            // The bid screen is started and this one finished, so pressing Back there does not
            // return here.
            val intent = Intent(this, GaliDesawarAddBid::class.java)
            intent.putExtra("GameName", gamenametitle)
            intent.putExtra("Title", "Left Digit")
            intent.putExtra("Tag", "leftdigit")
            startActivity(intent)
            finish()
        }

        right_digit.setOnClickListener {
            val intent = Intent(this, GaliDesawarAddBid::class.java)
            intent.putExtra("GameName", gamenametitle)
            intent.putExtra("Title", "Right Digit")
            intent.putExtra("Tag", "rightdigit")
            startActivity(intent)
            finish()
        }

        jodi_digit.setOnClickListener {
            val intent = Intent(this, GaliDesawarAddBid::class.java)
            intent.putExtra("GameName", gamenametitle)
            intent.putExtra("Title", "Jodi Digit")
            intent.putExtra("Tag", "jodidigit")
            startActivity(intent)
            finish()
        }

    }

    /**
     * Builds a JSON body from the four values kept in SharedPrefUtils and sends it asynchronously;
     * the callback below handles both success and failure.
     */
    fun CheckUserAccount() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@GaliDesawarGame))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@GaliDesawarGame))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@GaliDesawarGame))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@GaliDesawarGame))
        val call = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Only HTTP 200 is parsed; any other code, including other 2xx codes, shows an
                // error snackbar.
                if (response.code() == 200) {
                    val body = response.body()
                    if (body != null) {
                        try {
                            val result = body.string()
                            val respObj = JSONObject(result)
                            if (respObj.getString("status") == "success") {
                                // data must hold the user record under key "0" and an appsetting
                                // object with its own "0" entry. A missing key throws
                                // JSONException, which is caught below before the balance is set.
                                val dataStr = respObj["data"].toString()
                                val dataObj = JSONObject(dataStr)
                                val user_data = dataObj["0"].toString()
                                val userdata = JSONObject(user_data)
                                val app_setting = dataObj["appsetting"].toString()
                                val jsonsetting = JSONObject(app_setting)
                                val appsetting = jsonsetting["0"].toString()
                                val appdata = JSONObject(appsetting)
                                // The balance is shown exactly as the server's string, with no
                                // number formatting.
                                wallet_amount.setText(userdata.getString("walletbalance"))
                                // Demo accounts are sent to the demo dashboard
                                if (userdata.getString("user_demo") == "1" && !isFinishing) {
                                    // The isFinishing test above stops the second of the two
                                    // launch-time replies from opening DemoDashboard again once
                                    // the first has already finished this screen.
                                    val intent = Intent(this@GaliDesawarGame, DemoDashboard::class.java)
                                    startActivity(intent)
                                    finish()
                                }

                            } else {
                                showSnackBarRed("User not Register")
                            }
                        } catch (e: JSONException) {
                            // A malformed body or any missing key ends up here.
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
                // Called when the request could not complete, such as a network error, rather than
                // for a non-200 reply.
                showSnackBarRed("Fail")
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible again, which refreshes the balance and
        // repeats the demo check.
        CheckUserAccount()
    }
}
