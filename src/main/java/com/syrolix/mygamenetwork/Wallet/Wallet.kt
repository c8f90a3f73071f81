/*
 * Wallet screen that shows the user's balance and links to adding cash, withdrawing cash and the
 * history. Each onStart reruns CheckUserAccount, which shows a loader, posts the stored
 * credentials from SharedPrefUtils and reads the reply. The user record sets the balance text, and
 * the app settings give deposit limits that are written back to SharedPrefUtils. A demo user is
 * sent on to DemoDashboard and this screen closes. Every branch of the callback ends with
 * hideLoading, which pairs it with the showLoading at the start.
 */
package com.syrolix.mygamenetwork.Wallet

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

class Wallet : BaseActivity() {
    private lateinit var walletbalance: TextView
    private lateinit var addcashbtn: TextView
    private lateinit var wallet_history: TextView
    private lateinit var add_cash: TextView
    private lateinit var withdraw_cash: TextView
    private lateinit var backbtn: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)

        walletbalance = findViewById(R.id.walletbalance)
        addcashbtn = findViewById(R.id.addcashbtn)
        wallet_history = findViewById(R.id.wallet_history)
        add_cash = findViewById(R.id.add_cash)
        withdraw_cash = findViewById(R.id.withdraw_cash)
        backbtn = findViewById(R.id.backbtn)

        backbtn.setOnClickListener { finish() }
        // Both addcashbtn and add_cash open Add_Cash.
        addcashbtn.setOnClickListener {
            val intent = Intent(this, Add_Cash::class.java)
            startActivity(intent)
        }
        wallet_history.setOnClickListener {
            val intent = Intent(this, Wallet_History::class.java)
            startActivity(intent)
        }
        add_cash.setOnClickListener {
            val intent = Intent(this, Add_Cash::class.java)
            startActivity(intent)
        }
        withdraw_cash.setOnClickListener {
            val intent = Intent(this, Withdraw_Cash::class.java)
            startActivity(intent)
        }

    }

    /**
     * Running the check here instead of in onCreate refreshes the balance each time the screen
     * comes back into view, such as after returning from Add_Cash or Withdraw_Cash.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
    }
    fun CheckUserAccount(){
        // Any new exit path added to the callback must also call hideLoading, or the loader stays
        // up.
        showLoading()

        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        val request = retrofitAPI.checkUserAccount(jsonObject)
        request.enqueue(object : Callback<ResponseBody?> {

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Only HTTP 200 is parsed; any other code, even another 2xx, shows "Response 200
                // Error".
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {

                            // string() consumes the body, so it can be read only once.
                            val responseText = response.body()!!.string()
                            val jsonObject = JSONObject(responseText)
                            val status = jsonObject.getString("status")
                            if (status == "success") {
                                // The reply nests each record under the key "0", e.g.
                                // {"status":"success","data":{"0":{"walletbalance":"250","user_demo":"0"},"appsetting":{"0":{"max_deposit":"500","min_deposit":"10"}}}};
                                // a missing key makes get or getString throw JSONException.
                                val data = jsonObject["data"].toString()
                                val dataobject = JSONObject(data)
                                val userdata = dataobject["0"].toString()
                                val userobject = JSONObject(userdata)

                                //setting data
                                val appinfo = dataobject["appsetting"].toString()
                                val appset = JSONObject(appinfo)
                                val settingdata = appset["0"].toString()
                                val settings = JSONObject(settingdata)
                                // The limits are stored as the raw strings received, for later
                                // reads through SharedPrefUtils.
                                SharedPrefUtils.setMaxDeposite(this@Wallet,settings.getString("max_deposit"))
                                SharedPrefUtils.setMinDeposite(this@Wallet,settings.getString("min_deposit"))

                                //set wallet balance
                                walletbalance.text = userobject.getString("walletbalance")
                                // Only the exact string "1" marks a demo account; any other value
                                // keeps the user on this screen.
                                if(userobject.getString("user_demo").equals("1")){
                                    val i = Intent(this@Wallet,DemoDashboard::class.java)
                                    startActivity(i)
                                    // finish removes this screen so that back does not return to
                                    // it; hideLoading below still runs.
                                    finish()
                                }
                                hideLoading()
                            } else {
                                showSnackBarRed("User not Register")
                                hideLoading()

                            }
                        } catch (e: JSONException) {
                            showSnackBarRed("Catch")
                            hideLoading()
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                        hideLoading()
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                    hideLoading()
                }
            }

            // Reached when the request cannot complete, for example with no network or on a
            // timeout.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
                hideLoading()

            }
        })
    }
}
