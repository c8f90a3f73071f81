/*
 * Signs a user in with a phone number and password, then opens one of two dashboards. On creation
 * it binds the views, shows a stored contact number that opens an external chat link, and starts
 * an asynchronous app-key request whose result lands in the appkey field and in shared
 * preferences. A valid tap on the login button posts the credentials with that key. On success,
 * Login stores a user id and API key, and CheckUserAccount reads those back from preferences to
 * choose the demo or main dashboard. Every network step reports a bad status, body or parse
 * through showSnackBarRed.
 */
package com.syrolix.mygamenetwork.Login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.Dashboard.MainDashboard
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
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LoginActivity : BaseActivity() {
    private lateinit var userephone:EditText;
    private lateinit var userpassword:EditText;
    private lateinit var btn_login:TextView;
    private lateinit var textView_reg:TextView;
    private lateinit var textView_forgot:TextView;
    private lateinit var phone:TextView;
    private var appkey :String?=null;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userephone=findViewById(R.id.userephone);
        userpassword=findViewById(R.id.userpassword);
        btn_login=findViewById(R.id.btn_login);
        textView_reg=findViewById(R.id.textView_reg);
        textView_forgot=findViewById(R.id.textView_forgot);
        phone=findViewById(R.id.phone);
        // The click handler below reads the number from preferences again rather than taking the
        // shown text, so both use whatever is stored at that moment.
        phone.setText(SharedPrefUtils.getWhatsapp(this))
        phone.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse("http://api.whatsapp.com/send?phone=" + SharedPrefUtils.getWhatsapp(this))
            startActivity(intent)
        }
        // Started before the login listener is attached and not awaited, so the user can tap login
        // before this request answers.
        getAppKey();
        btn_login.setOnClickListener {
            // Checks stop at the first empty field, so only one error shows at a time; the text is
            // not trimmed, so input made only of spaces passes.
            if (userephone.text.toString().length==0)
            {
                userephone.setError("Enter Phone No")
            }
            else if (userpassword.text.toString().length==0)
            {
                userpassword.setError("Enter Password")
            }
            else
            {
                Login(userephone.text.toString(),userpassword.text.toString())
            }
        }
        textView_reg.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
            // Finishing removes this screen from the back stack, so Back from registration does
            // not return here.
            finish()
        }
        textView_forgot.setOnClickListener {
            startActivity(Intent(this, Forgot_Password::class.java))
            // Finished for the same reason as the registration link above.
            finish()
        }
    }

    fun getAppKey() {
        // The base URL is the stored base plus a fixed path that ends in "/", which Retrofit
        // requires of a base URL. Login and CheckUserAccount use ApiClient.buildService instead.
        var retrofit = Retrofit.Builder().baseUrl(SharedPrefUtils.getBaseUrl(this) + "/appapi/api/").addConverterFactory(GsonConverterFactory.create()).build()
        var retrofitAPI = retrofit.create(ApiPlaceHolder::class.java)
        var jsonObject = JsonObject()
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this));
        jsonObject.addProperty("id", "YOUR_APP_ID");
        var call = retrofitAPI.getAppKey(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only HTTP 200 counts as an answer; any other code, even another 2xx, shows a
                // fixed message and the body is not read.
                if (response.code() == 200) {
                    val responseBody: ResponseBody? = response.body()
                    if (responseBody != null) {
                        try {
                            // string() consumes the body stream, so it is read once and parsed
                            // from this copy.
                            val responseData = responseBody.string()
                            val responseJsonObject = JSONObject(responseData)
                            // getString throws JSONException when "status" is absent, which lands
                            // in the catch below. equals is case-sensitive, so "Success" takes the
                            // else branch.
                            if (responseJsonObject.getString("status").equals("success")) {
                                appkey=responseJsonObject.getString("appkey")
                                // CheckUserAccount reads the key only from preferences, so this
                                // stored copy is the one it sends.
                                SharedPrefUtils.setAppKey(this@LoginActivity,responseJsonObject.getString("appkey"))
                            } else {
                                showSnackBarRed(responseJsonObject.getString("message"))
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
     * Sends the login request asynchronously and returns at once; the rest of the flow runs from
     * the callback.
     */
    fun Login(Userphone:String,Password:String) {
        var retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        var jsonObject = JsonObject()
        // This field is filled only by a successful getAppKey response, and it is read when the
        // button is tapped; before that the key stored by an earlier start is sent.
        jsonObject.addProperty("appkey",appkey ?: SharedPrefUtils.getAppKey(this));
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this));
        jsonObject.addProperty("login", Userphone);
        jsonObject.addProperty("pass", Password);
        var call = retrofitAPI.Login(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    val responseBody: ResponseBody? = response.body()
                    if (responseBody != null) {
                        try {
                            val responseData = responseBody.string()
                            val responseJsonObject = JSONObject(responseData)
                            if (responseJsonObject.getString("status").equals("success")) {
                                // "data" is turned back into text and parsed as an object whose
                                // values are themselves objects, each holding at least "id" and
                                // "apikey"; a missing field throws JSONException and nothing more
                                // runs.
                                val dataObj = responseJsonObject.get("data").toString()
                                val data=JSONObject(dataObj);
                                val iter: Iterator<String> = data.keys()
                                var userdata : String?=null;
                               // Every entry overwrites the stored id and API key and then starts
                               // its own account check. If data has two keys, two checks are
                               // queued. Each one sends the entry stored just before it, because
                               // CheckUserAccount reads preferences when it is called. Preferences
                               // end holding the last entry. An empty data object stores nothing
                               // and navigates nowhere.
                               while (iter.hasNext()) {
                                    val key = iter.next()
                                   userdata= data.get(key).toString();
                                   var json=JSONObject(userdata)
                                   // These writes must come before CheckUserAccount, which takes
                                   // no arguments and builds its request only from preferences.
                                   SharedPrefUtils.setUserid(this@LoginActivity,json.get("id").toString())
                                   SharedPrefUtils.setApikey(this@LoginActivity,json.get("apikey").toString())
                                   CheckUserAccount();
                                }
                            }  else {
                                showSnackBarRed(responseJsonObject.getString("message"))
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
     * All four request fields come from preferences, so this depends on getAppKey and Login having
     * stored them first.
     */
    fun CheckUserAccount() {
        var retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        var jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this));
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this));
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this));
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this));
        // Both log lines go out under the same tag at error level, before the request is sent.
        Log.e("APIKEEYYY",SharedPrefUtils.getMid(this));
        Log.e("APIKEEYYY",SharedPrefUtils.getUserid(this));
        var call = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    val responseBody: ResponseBody? = response.body()
                    if (responseBody != null) {
                        try {
                            val responseData = responseBody.string()
                            val responseJsonObject = JSONObject(responseData)
                            if (responseJsonObject.getString("status").equals("success")) {
                                val dataObj = responseJsonObject.get("data").toString()
                                val data=JSONObject(dataObj);
                                // Expects the user record under key "0" and an "appsetting" object
                                // holding an object under its own key "0". Any missing key or
                                // non-object value throws JSONException, which shows "Catch" and
                                // skips navigation.
                                var userdata=data.get("0").toString()
                                var jsonobj=JSONObject(userdata);
                                var appsetting =data.get("appsetting").toString()
                                var jsonsetting=JSONObject(appsetting)
                                var app_data=jsonsetting.get("0").toString();
                                // only parsed so that a malformed app setting ends up in the catch below
                                JSONObject(app_data);
                                // user_demo is compared as the text "1". Any other string, such as
                                // "0", sends the user to the main dashboard.
                                if (jsonobj.getString("user_demo").equals("1"))
                                {
                                    startActivity(Intent(this@LoginActivity,DemoDashboard::class.java))
                                    // Login is finished after either dashboard starts, so Back
                                    // does not return to it.
                                    finish();
                                }
                                else
                                {
                                    startActivity(Intent(this@LoginActivity,MainDashboard::class.java))
                                    finish();
                                }
                            }
                            else {
                                // Unlike the other two calls, this shows fixed text and does not
                                // show the server's "message".
                                showSnackBarRed("User not Register");
                            }
                        }
                        catch (e: JSONException)
                        {
                         showSnackBarRed("Catch")
                        }
                    }
                    else
                    {
                        showSnackBarRed("Response Body Error")
                    }
                }
                else
                {
                    showSnackBarRed("Response 200 Error")
                }
            }
            // Called for transport or call failures, not for HTTP error codes, which reach
            // onResponse and the non-200 branch.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable)
            {
                showSnackBarRed("Fail")
            }
        })
    }
}
