/*
 * Shows a profile form for a demo account: the server fills its name, email and mobile fields, and
 * the edited name and email can be sent back. All three server calls follow the same path. Each
 * builds a JsonObject from the four stored values in SharedPrefUtils and enqueues it on a Retrofit
 * service from ApiClient. The callback parses the raw body with org.json, branches on its "status"
 * field and reports the outcome with red or green snackbars. onCreate binds the views and fetches
 * the profile, and onStart checks the account type each time the activity becomes visible.
 */
package com.syrolix.mygamenetwork.SideBarActivity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.MainDashboard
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

/**
 * The lateinit view fields are assigned only after setContentView in onCreate, so reading them
 * before that throws UninitializedPropertyAccessException. The click handlers and network
 * callbacks run later and see them assigned.
 */
class DemoProfile : BaseActivity() {

    private lateinit var name : EditText
    private lateinit var email : EditText
    private lateinit var number : EditText
    private lateinit var submit : TextView
    private lateinit var backbtn : ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_profile)

        name = findViewById(R.id.name)
        email = findViewById(R.id.email)
        number = findViewById(R.id.number)
        submit = findViewById(R.id.submit)
        backbtn = findViewById(R.id.backbtn)

        backbtn.setOnClickListener {
            finish()
        }

        // Email is checked before name, so when both are empty only the email prompt shows. The
        // number field is neither checked nor passed on; only name and email reach UpdateProfile.
        submit.setOnClickListener {
            when {
                email.text.toString().isEmpty() -> {
                    showSnackBarRed("Enter email Id")
                }

                name.text.toString().isEmpty() -> {
                    showSnackBarRed("Enter mobile number")
                }

                else -> {
                    UpdateProfile(name.text.toString(),email.text.toString())
                }
            }
        }
        // Runs once per creation. The response arrives asynchronously and overwrites whatever the
        // fields show at that moment, including anything typed in the meantime.
        getProfile()
    }

    /**
     * Requests the current user's profile with the stored credentials and copies username, email
     * and mobile from the response into the three EditTexts.
     */
    fun getProfile() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call = retrofitAPI.profileGetList(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Only HTTP 200 with a non-null body is parsed. Any other status, even another 2xx
                // such as 201, shows the generic error snackbar.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // string() reads the whole body stream, which can be consumed only
                            // once, so the text is kept in result for parsing.
                            val result = response.body()!!.string()
                            val json = JSONObject(result)
                            if (json.getString("status") == "success") {
                                val mainjsonArray: JSONArray = json.getJSONArray("data")
                                val length = mainjsonArray.length()
                                // Each entry in "data" overwrites the same three fields, so with
                                // two entries the second one's values remain. An empty array
                                // leaves the fields unchanged, and a missing key throws
                                // JSONException, which the catch below handles.
                                for (j in 0 until length) {
                                    val jsonUser = mainjsonArray.getJSONObject(j)
                                    name.setText(jsonUser.getString("username"))
                                    email.setText(jsonUser.getString("email"))
                                    number.setText(jsonUser.getString("mobile"))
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

            // Called when no HTTP response was obtained, for example on a network error; HTTP
            // error codes go to onResponse instead.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Sends the stored credentials plus the given username and email. The server's own "message"
     * text is shown in green on success and in red otherwise.
     */
    fun UpdateProfile(username: String, email: String) {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        jsonObject.addProperty("username", username)
        jsonObject.addProperty("email", email)

        val call = retrofitAPI.updateProfile(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val result = response.body()!!.string()
                            val json = JSONObject(result)
                            // Both branches read "message", so a reply without that key ends in
                            // the JSONException catch rather than showing any server text.
                            if (json.getString("status") == "success") {
                                val message = json.getString("message")
                                showSnackBarGreen(message)
                            } else {
                                val message = json.getString("message")
                                showSnackBarRed(message)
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
     * Asks the server about the account and opens MainDashboard when the user is no longer flagged
     * as a demo user. Otherwise it stays silent on success.
     */
    fun CheckUserAccount() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val result = response.body()!!.string()
                            val json = JSONObject(result)

                            if (json.getString("status") == "success") {

                                // "data" is read as an object, not an array. Each nested value is
                                // converted to text and parsed again, first the user under key
                                // "0", then "appsetting" and its "0" entry. Every [] lookup throws
                                // JSONException for a missing key, so a reply lacking any of these
                                // ends in the catch and no navigation happens.
                                val data = json["data"].toString()
                                val jsonData = JSONObject(data)

                                val user = jsonData["0"].toString()
                                val jsonUser = JSONObject(user)

                                val appsetting = jsonData["appsetting"].toString()
                                val jsonsetting = JSONObject(appsetting)

                                val settingdata = jsonsetting["0"].toString()
                                val jsonObjectsetting = JSONObject(settingdata)

                                // A non-demo account leaves the demo profile for the dashboard
                                if (jsonUser.getString("user_demo") == "0"){
                                    // finish() after startActivity takes this screen off the back
                                    // stack, so pressing back on the dashboard does not return to
                                    // the demo form.
                                    val intent = Intent(this@DemoProfile, MainDashboard::class.java)
                                    startActivity(intent)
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
     * onStart runs on every return to the foreground, so the account check repeats each time. On
     * first launch it runs right after onCreate's getProfile, and the two requests are in flight
     * together.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
    }
}
