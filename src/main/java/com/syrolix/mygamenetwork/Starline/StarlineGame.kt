/*
 * Shows a Starline game's menu of four bid types, each opening StarlineAddBid with the game name
 * from the launching intent plus a display title and a tag. On create and on every start, it posts
 * the stored api key, app key, mid and user id to checkUserAccount. A successful answer fills in
 * the wallet balance, and when user_demo is "1" it replaces this screen with DemoDashboard. Any
 * other outcome shows a red snackbar and leaves the screen as it is.
 */
package com.syrolix.mygamenetwork.Starline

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

class StarlineGame : BaseActivity() {

    private lateinit var backbtn : ImageView
    private lateinit var single_digit:ImageView
    private lateinit var  single_pana: ImageView
    private lateinit var double_pana:ImageView
    private lateinit var triple_pana:ImageView
    private lateinit var gamename:TextView
    private lateinit var wallet_amount :TextView
    /**
     * Holds the "Gamename" extra as text; toString on a missing extra gives the string "null", and
     * that is what every bid button then forwards.
     */
    private lateinit var gamenametitle:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline_game)

        backbtn = findViewById(R.id.backbtn)
        wallet_amount = findViewById(R.id.wallet_amount)
        single_digit = findViewById(R.id.single_digit)
        single_pana = findViewById(R.id.single_pana)
        double_pana = findViewById(R.id.double_pana)
        triple_pana = findViewById(R.id.triple_pana)
        gamename = findViewById(R.id.gamename)
        gamenametitle = intent.getStringExtra("Gamename").toString()

        // The title view gets the raw extra, so with no extra it shows empty while gamenametitle
        // holds "null".
        gamename.text  = intent.getStringExtra("Gamename")

        // onStart runs right after onCreate, so on first launch the account check is sent twice;
        // only the answer that comes first sends a demo account away.
        CheckUserAccount()

        backbtn.setOnClickListener {
            finish()
        }

        // The four listeners differ only in Title, the readable label, and Tag, a lowercase key
        // such as "singledigit"; GameName is the same for all.
        single_digit.setOnClickListener {
            val intent = Intent(this , StarlineAddBid::class.java)
            intent.putExtra("GameName" , gamenametitle)
            intent.putExtra("Title", "Single Digit")
            intent.putExtra("Tag", "singledigit")
            startActivity(intent)
        }

        single_pana.setOnClickListener {
            val intent = Intent(this , StarlineAddBid::class.java)
            intent.putExtra("GameName" ,gamenametitle)
            intent.putExtra("Title", "Single Pana")
            intent.putExtra("Tag", "singlepana")
            startActivity(intent)
        }

        double_pana.setOnClickListener {
            val intent = Intent(this , StarlineAddBid::class.java)
            intent.putExtra("GameName" , gamenametitle)
            intent.putExtra("Title", "Double Pana")
            intent.putExtra("Tag", "doublepana")
            startActivity(intent)
        }

        triple_pana.setOnClickListener {
            val intent = Intent(this , StarlineAddBid::class.java)
            intent.putExtra("GameName" , gamenametitle)
            intent.putExtra("Title", "Triple Pana")
            intent.putExtra("Tag", "triplepana")
            startActivity(intent)
        }
    }

    /**
     * Builds the request body from SharedPrefUtils at call time and enqueues it asynchronously, so
     * the balance and demo redirect arrive later through the callback.
     */
    fun CheckUserAccount() {
        val retrofitAPI: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call: Call<ResponseBody> = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The body stream can be read only once, so it is parsed here a single
                            // time; non-JSON text or any missing key below throws JSONException.
                            val responseObj = JSONObject(response.body()!!.string())
                            if (responseObj.getString("status") == "success") {
                                // Expected shape: data holds the user under key "0" and appsetting
                                // with its own "0" entry; if either appsetting level is missing,
                                // the code throws before the wallet text is set.
                                val dataobj =
                                    JSONObject(responseObj.get("data").toString())
                                val userobj =
                                    JSONObject(dataobj.get("0").toString())
                                val jsonsetting =
                                    JSONObject(dataobj.get("appsetting").toString())
                                val appSettings =
                                    JSONObject(jsonsetting.get("0").toString())

                                wallet_amount.setText(userobj.getString("walletbalance"))

                                // getString also turns a numeric 1 into "1", so both forms match;
                                // any other value keeps the user on this screen.
                                if (userobj.getString("user_demo") == "1" && !isFinishing){

                                    val intent = Intent(this@StarlineGame, DemoDashboard::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                showSnackBarRed("User not Register")
                            }
                        } catch (e: JSONException) {
                            // Any mismatch in the JSON shape ends up here with only a generic
                            // message.
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    // Every status other than 200 lands here, including other 2xx codes.
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                // Nothing is retried; the next onStart sends the check again.
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Running the check each time the screen becomes visible refreshes the wallet balance after
     * returning from StarlineAddBid.
     */
    override fun onStart() {
        super.onStart()

        CheckUserAccount()
    }
}
