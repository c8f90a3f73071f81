/*
 * Shows the signed-in user's profile and lets them edit it. onCreate binds the views, wires the
 * back and submit buttons, and calls getProfile, whose callback fills the name, email and mobile
 * fields from the server; submit sends the name and email through UpdateProfile. Every onStart
 * also calls CheckUserAccount, which shows the wallet balance and sends demo accounts to
 * DemoDashboard, closing this screen. All three requests carry the same four credential fields
 * from SharedPrefUtils. Each one reports a network failure, a non-200 code, an empty body,
 * unparsable JSON or a non-success status with a red snackbar.
 */
package com.syrolix.mygamenetwork.SideBarActivity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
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

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyProfile : BaseActivity() {

    /**
     * Set only by CheckUserAccount, from the user record's walletbalance field.
     */
    private lateinit var wallet_amount:TextView
    private lateinit var name:EditText
    private lateinit var email:EditText
    /**
     * Filled from the profile's mobile field; UpdateProfile never reads it, so edits here are not
     * sent.
     */
    private lateinit var number:EditText
    private lateinit var submit:TextView
    private lateinit var backbtn: ImageView
    /**
     * The views must be bound before getProfile is called, because its callback writes into name,
     * email and number.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        wallet_amount = findViewById(R.id.wallet_amount)
        name =findViewById(R.id.name)
        email =findViewById(R.id.email)
        number =findViewById(R.id.number)
        submit =findViewById(R.id.submit)
        backbtn =findViewById(R.id.backbtn)
        backbtn.setOnClickListener {
            finish()
        }
        // Email is checked first and name second, and UpdateProfile runs only when both are
        // non-empty; whitespace counts as content, since the text is not trimmed.
        submit.setOnClickListener {
            if(email.text.toString().length==0){
                showSnackBarRed("Enter email Id")
            }else if(name.text.toString().length==0){
                showSnackBarRed("Enter mobile number")
            }else{
                UpdateProfile(name.text.toString()
                    ,email.text.toString())
            }
        }
        // This runs once per creation, while the account check sits in onStart, so the profile
        // fields are not reloaded when the user comes back to this screen.
        getProfile()
    }

    /**
     * Posts the four stored credentials and copies the returned username, email and mobile into
     * the edit fields.
     */
    fun getProfile(){
        val api = ApiClient.buildService(ApiPlaceHolder::class.java)
        val requestBody = JsonObject()
        requestBody.addProperty("apikey", SharedPrefUtils.getApikey(this))
        requestBody.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        requestBody.addProperty("mid", SharedPrefUtils.getMid(this))
        requestBody.addProperty("userid", SharedPrefUtils.getUserid(this))
        val call = api.profileGetList(requestBody)
        // Retrofit's enqueue runs the request off the main thread and on Android delivers the
        // callback on the main thread, so the views can be set directly inside it.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // OkHttp's string() consumes the body, so it is read exactly once,
                            // here.
                            val jsonObject = JSONObject(response.body()!!.string())
                            // getString throws JSONException when status is missing, so that case
                            // ends in the "Catch" snackbar rather than "User not Register".
                            if (jsonObject.getString("status") == "success") {
                                val mainjsonArray: JSONArray = jsonObject.getJSONArray("data")
                                // Each element overwrites the same three fields, so for data [A,
                                // B] the screen ends up showing B, and an empty array leaves the
                                // fields as they were.
                                for (i in 0 until mainjsonArray.length()) {
                                    val insideobj = mainjsonArray.getJSONObject(i)
                                    name.setText(insideobj.getString("username"))
                                    email.setText(insideobj.getString("email"))
                                    number.setText(insideobj.getString("mobile"))
                                }

                            } else {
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
     * Sends the entered name and email along with the credentials, then shows the server's message
     * in green on success and in red otherwise.
     */
    fun UpdateProfile(username:String,email:String){
        val api = ApiClient.buildService(ApiPlaceHolder::class.java)
        val requestBody = JsonObject()
        requestBody.addProperty("apikey", SharedPrefUtils.getApikey(this))
        requestBody.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        requestBody.addProperty("mid", SharedPrefUtils.getMid(this))
        requestBody.addProperty("userid", SharedPrefUtils.getUserid(this))
        requestBody.addProperty("username", username)
        requestBody.addProperty("email", email)
        val call = api.updateProfile(requestBody)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val jsonObject = JSONObject(response.body()!!.string())
                            if (jsonObject.getString("status") == "success") {
                                // If message is absent, getString throws and the catch block below
                                // shows "Catch" instead.
                                showSnackBarGreen(jsonObject.getString("message"))
                            } else {
                                showSnackBarRed(jsonObject.getString("message"))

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
     * Expects data to be an object whose "0" key holds the user record and whose appsetting key
     * holds an object with its own "0" record.
     */
    fun CheckUserAccount(){
        val api = ApiClient.buildService(ApiPlaceHolder::class.java)
        val requestBody = JsonObject()
        requestBody.addProperty("apikey", SharedPrefUtils.getApikey(this))
        requestBody.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        requestBody.addProperty("mid", SharedPrefUtils.getMid(this))
        requestBody.addProperty("userid", SharedPrefUtils.getUserid(this))
        val call = api.checkUserAccount(requestBody)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val jsonObject = JSONObject(response.body()!!.string())
                            if (jsonObject.getString("status") == "success") {
                                // Each level is turned back into a string and re-parsed, so a
                                // missing "0" or appsetting key throws JSONException before the
                                // balance is set, and only "Catch" is shown.
                                val data = jsonObject.get("data").toString()
                                val dataobj = JSONObject(data)
                                val userdata = dataobj.get("0").toString()
                                val insideobj = JSONObject(userdata)
                                val appsetting = dataobj.get("appsetting").toString()
                                val settingobje = JSONObject(appsetting)
                                val settingobjedata = settingobje.get("0").toString()
                                val settingdata = JSONObject(settingobjedata)
                                // Set before the demo check, so a demo account briefly gets the
                                // balance written here before the screen closes.
                                wallet_amount.text = insideobj.getString("walletbalance")
                                // Demo accounts are sent to the demo dashboard
                                if (insideobj.getString("user_demo") == "1") {
                                    startActivity(
                                        Intent(this@MyProfile, DemoDashboard::class.java)
                                    )
                                    // Finishing removes this screen from the back stack, so Back
                                    // from DemoDashboard does not return here.
                                    finish()
                                }
                            } else {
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
     * onStart runs on every return to the foreground, so the balance and the demo redirect are
     * rechecked after each visit to another screen.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
    }
}
