package com.syrolix.mygamenetwork.Login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.Dashboard.MainDashboard
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils.getApikey
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils.getAppKey
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils.getBaseUrl
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils.getMid
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils.getUserid
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils.getWhatsapp
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils.setApikey
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils.setPhone
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils.setUserid
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Registration screen: it checks three input fields and posts the sign-up data to up to four
 * registration endpoints in turn. A successful sign-up either verifies the OTP code returned by
 * the server or opens OTP_Activity. After verification it stores the user id and apikey, asks the
 * server for the account state, and opens the demo or the main dashboard.
 */
class RegisterActivity : BaseActivity() {
    /**
     * These views are bound in onCreate after setContentView, so touching any of them earlier
     * throws an uninitialized lateinit error.
     */
    private lateinit var already_reg: TextView
    private lateinit var username: EditText
    private lateinit var userephone: EditText
    private lateinit var userpassword: EditText
    private lateinit var btn_register: TextView
    private lateinit var phone: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before the findViewById calls below, or they return null and
        // the lateinit assignments fail.
        setContentView(R.layout.activity_register)
        already_reg = findViewById(R.id.already_reg)
        username = findViewById(R.id.username)
        userephone = findViewById(R.id.userephone)
        userpassword = findViewById(R.id.userpassword)
        btn_register = findViewById(R.id.btn_register)
        phone = findViewById(R.id.phone)

        // The stored WhatsApp number is shown as text here. The click handler reads it again, so a
        // value changed after this line is still the one used in the link.
        phone.text = getWhatsapp(this)
        phone.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // The number is appended as-is to the query string, and the view intent opens whatever
            // app handles that link.
            intent.data = Uri.parse("http://api.whatsapp.com/send?phone=" + getWhatsapp(this))
            startActivity(intent)
        }

        // Finishing after starting LoginActivity removes this screen from the back stack, so back
        // from login does not return here.
        already_reg.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }

        // Fields are checked in order, and only the first empty one gets an error per tap. The
        // check is on raw length, so a field holding only spaces passes.
        btn_register.setOnClickListener {
            if (username.text.toString().length == 0) {
                username.error = "Enter Username"
            } else if (userephone.text.toString().length == 0) {
                userephone.error = "Enter Phone No"
            } else if (userpassword.text.toString().length == 0) {
                userpassword.error = "Enter Password"
            } else {
                // Appending "" produces the same string. The three values are passed straight into
                // the first registration attempt.
                Register(
                    username.text.toString() + "",
                    userephone.text.toString() + "",
                    userpassword.text.toString() + ""
                )
                // This runs as soon as the request is queued, before any reply. The phone is
                // therefore saved even if every registration endpoint later fails.
                setPhone(this, userephone.text.toString())
            }
        }
    }

    /**
     * First step of the registration chain. It sends appkey, mid, username, pass, phone and a
     * fixed pin. A non-200 reply hands the same arguments to Register1. Success leads to VerifyOTP
     * or to OTP_Activity.
     */
    fun Register(Username: String, Phone: String, Password: String) {

        // A service is built through ApiClient on every call, not kept in a field.
        var retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("appkey", getAppKey(this@RegisterActivity))
        jsonObject.addProperty("mid", getMid(this@RegisterActivity))
        jsonObject.addProperty("username", Username)
        jsonObject.addProperty("pass", Password)
        jsonObject.addProperty("phone", Phone)
        // Every registration variant sends this same fixed pin value.
        jsonObject.addProperty("pin", "0000")


        val call: Call<ResponseBody> = retrofitAPI.Register(jsonObject)

        // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, which is why they can show snackbars and start activities directly.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only an exact 200 is handled here. Any other status code, including other 2xx
                // codes, moves on to the next endpoint, while network errors go to onFailure
                // instead.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val body = response.body()
                            // string() consumes the body, so it can be read only once. The text is
                            // kept and parsed from this variable.
                            val responseData = body!!.string()
                            val jsonObj = JSONObject(responseData)

                            // Every getString call throws JSONException when the key is missing,
                            // which lands in the catch below with a generic message.
                            if (jsonObj.getString("status") == "success") {
                                // otpsent is turned into text and parsed again, so it works
                                // whether the server sends a nested object or a JSON string.
                                // Example:
                                // {"status":"success","otpsent":{"status":"success","otpcode":"1234"},"verify_otp":"0"}
                                // leads to VerifyOTP("1234", Phone).
                                val text = jsonObj["otpsent"].toString()
                                val jsonOtpSent = JSONObject(text)
                                if (jsonOtpSent.getString("status")=="success"){
                                    val otp = jsonOtpSent.getString("otpcode")
                                    // A verify_otp of "0" verifies at once with the code the
                                    // server sent back. Any other value opens OTP_Activity, with
                                    // no extras attached to the intent.
                                    if (jsonObj.getString("verify_otp").equals("0")){
                                        VerifyOTP(otp,Phone)
                                    }else{
                                        val intent = Intent(this@RegisterActivity, OTP_Activity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                } else {
                                    showSnackBarRed(jsonOtpSent.getString("message"))
                                }
                            } else {
                                // Unlike the later variants, this branch shows the server's own
                                // message.
                                showSnackBarRed(jsonObj.getString("message"))
                            }
                        } catch (e: JSONException) {
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                   // Fall back to the next registration endpoint
                   Register1(Username, Phone, Password)
                }
            }

            // A transport failure only shows a message. It does not fall back to Register1, so the
            // chain moves on only after an actual non-200 reply.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }


    /**
     * Second registration endpoint, with the same body and success handling as Register. It
     * differs in showing fixed text when status is not success and in falling back to Register2 on
     * a non-200 reply.
     */
    fun Register1(Username: String, Phone: String, Password: String) {

        var retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("appkey", getAppKey(this@RegisterActivity))
        jsonObject.addProperty("mid", getMid(this@RegisterActivity))
        jsonObject.addProperty("username", Username)
        jsonObject.addProperty("pass", Password)
        jsonObject.addProperty("phone", Phone)
        jsonObject.addProperty("pin", "0000")


        val call: Call<ResponseBody> = retrofitAPI.Register1(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val body = response.body()
                            val responseData = body!!.string()
                            val jsonObj = JSONObject(responseData)

                            if (jsonObj.getString("status") == "success") {
                                val text = jsonObj["otpsent"].toString()
                                val jsonOtpSent = JSONObject(text)
                                if (jsonOtpSent.getString("status")=="success"){
                                    val otp = jsonOtpSent.getString("otpcode")
                                    if (jsonObj.getString("verify_otp").equals("0")){
                                        VerifyOTP(otp,Phone)
                                    }else{
                                        val intent = Intent(this@RegisterActivity, OTP_Activity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                } else {
                                    showSnackBarRed(jsonOtpSent.getString("message"))
                                }
                            } else {
                                // A fixed text replaces the server message, which makes it
                                // possible to tell which endpoint rejected the user.
                                showSnackBarRed("User not Register1")
                            }
                        } catch (e: JSONException) {
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                   // The same username, phone and password move on to the third endpoint.
                   Register2(Username, Phone, Password)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }


    /**
     * Third registration endpoint, otherwise identical to Register1. A non-200 reply falls back to
     * Register3.
     */
    fun Register2(Username: String, Phone: String, Password: String) {

        var retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("appkey", getAppKey(this@RegisterActivity))
        jsonObject.addProperty("mid", getMid(this@RegisterActivity))
        jsonObject.addProperty("username", Username)
        jsonObject.addProperty("pass", Password)
        jsonObject.addProperty("phone", Phone)
        jsonObject.addProperty("pin", "0000")


        val call: Call<ResponseBody> = retrofitAPI.Register2(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val body = response.body()
                            val responseData = body!!.string()
                            val jsonObj = JSONObject(responseData)

                            if (jsonObj.getString("status") == "success") {
                                val text = jsonObj["otpsent"].toString()
                                val jsonOtpSent = JSONObject(text)
                                if (jsonOtpSent.getString("status")=="success"){
                                    val otp = jsonOtpSent.getString("otpcode")
                                    if (jsonObj.getString("verify_otp").equals("0")){
                                        VerifyOTP(otp,Phone)
                                    }else{
                                        val intent = Intent(this@RegisterActivity, OTP_Activity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                } else {
                                    showSnackBarRed(jsonOtpSent.getString("message"))
                                }
                            } else {
                                showSnackBarRed("User not Register2")
                            }
                        } catch (e: JSONException) {
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    // The chain continues to the last endpoint with the same arguments.
                    Register3(Username, Phone, Password)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Last registration endpoint. A non-200 reply here ends the chain with an error instead of
     * trying again.
     */
    fun Register3(Username: String, Phone: String, Password: String) {

        var retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("appkey", getAppKey(this@RegisterActivity))
        jsonObject.addProperty("mid", getMid(this@RegisterActivity))
        jsonObject.addProperty("username", Username)
        jsonObject.addProperty("pass", Password)
        jsonObject.addProperty("phone", Phone)
        jsonObject.addProperty("pin", "0000")


        val call: Call<ResponseBody> = retrofitAPI.Register3(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val body = response.body()
                            val responseData = body!!.string()
                            val jsonObj = JSONObject(responseData)

                            if (jsonObj.getString("status") == "success") {
                                val text = jsonObj["otpsent"].toString()
                                val jsonOtpSent = JSONObject(text)
                                if (jsonOtpSent.getString("status")=="success"){
                                    val otp = jsonOtpSent.getString("otpcode")
                                    if (jsonObj.getString("verify_otp").equals("0")){
                                        VerifyOTP(otp,Phone)
                                    }else{
                                        val intent = Intent(this@RegisterActivity, OTP_Activity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                } else {
                                    showSnackBarRed(jsonOtpSent.getString("message"))
                                }
                            } else {
                                showSnackBarRed("User not Register3")
                            }
                        } catch (e: JSONException) {
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    // No further endpoint remains, so a non-200 reply from Register3 is reported
                    // to the user.
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Sends only appkey, mid, phone and the OTP code, without username or password. The server
     * must find the account from the phone, so phone must match what was registered.
     */
    fun VerifyOTP(otp: String, phone: String) {
        var retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()
        jsonObject.addProperty("appkey", getAppKey(this@RegisterActivity))
        jsonObject.addProperty("mid", getMid(this@RegisterActivity))
        jsonObject.addProperty("phone", phone)
        jsonObject.addProperty("otpcode", otp)

        val call: Call<ResponseBody> = retrofitAPI.VerifyOTP(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val body = response.body()
                            val responseData = body!!.string()
                            val jsonObj = JSONObject(responseData)

                            // On success, data is expected to be an object whose values each hold
                            // an id and an apikey.
                            if (jsonObj.getString("status") == "success") {
                                showSnackBarGreen("Verify Success")
                                val text = jsonObj["data"].toString()
                                val jsonData = JSONObject(text)
                                val keys = jsonData.keys()
                                // Each entry overwrites the stored id and apikey and then starts a
                                // CheckUserAccount request. With one entry, exactly one check
                                // runs.
                                while(keys.hasNext()){
                                    var key = keys.next()
                                    val textid = jsonData[key].toString()
                                    val jsonUserId = JSONObject(textid)
                                    // Both values are saved before CheckUserAccount is called,
                                    // because that method reads them back from shared preferences
                                    // to build its request.
                                    setUserid(this@RegisterActivity,jsonUserId.get("id").toString())
                                    setApikey(this@RegisterActivity,jsonUserId.get("apikey").toString())
                                    CheckUserAccount()
                                }
                            } else {
                                // A non-success status shows fixed text, not the server's message.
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
     * Asks the server for the stored user's account state and opens the matching dashboard. It
     * depends on VerifyOTP having saved the user id and apikey first.
     */
    fun CheckUserAccount() {

          // The Retrofit instance is built here from the stored base URL rather than through
          // ApiClient. Retrofit requires the base URL to end with "/", which the appended path
          // provides.
          val retrofit =
            Retrofit.Builder().baseUrl(getBaseUrl(this@RegisterActivity) + "/appapi/api/")
                .addConverterFactory(GsonConverterFactory.create()).build()

        val retrofitAPI = retrofit.create(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()

        // These four values come from shared preferences. The apikey and userid were written by
        // VerifyOTP just before this call.
        jsonObject.addProperty("apikey", getApikey(this@RegisterActivity))
        jsonObject.addProperty("appkey", getAppKey(this@RegisterActivity))
        jsonObject.addProperty("mid", getMid(this@RegisterActivity))
        jsonObject.addProperty("userid", getUserid(this@RegisterActivity))

        val call: Call<ResponseBody> = retrofitAPI.checkUserAccount(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val body = response.body()
                            val responseData = body!!.string()
                            val jsonObj = JSONObject(responseData)
                            if (jsonObj.getString("status") == "success") {

                                // The reply must contain data."0" (the user) and
                                // data.appsetting."0". If either is missing, JSONException is
                                // thrown and "Catch" is shown before any navigation.
                                val text = jsonObj["data"].toString()
                                val jsonraw = JSONObject(text)
                                val textuser = jsonraw.get("0").toString()
                                val json = JSONObject(textuser)

                                val textsetting = jsonraw.get("appsetting").toString()
                                val jsonsetting = JSONObject(textsetting)
                                val text0 = jsonsetting.get("0").toString()
                                val jsontext = JSONObject(text0)

                                // Only the exact string "1" opens DemoDashboard. Any other
                                // user_demo value opens MainDashboard, and both branches finish
                                // this screen.
                                if (json.getString("user_demo") == "1") {
                                    startActivity(
                                        Intent(
                                            this@RegisterActivity,
                                            DemoDashboard::class.java
                                        )
                                    )
                                    finish()
                                } else {
                                    startActivity(
                                        Intent(
                                            this@RegisterActivity,
                                            MainDashboard::class.java
                                        )
                                    )
                                    finish()
                                }
                            } else {
                                // A non-success account check shows the server's message and
                                // leaves the user on this screen.
                                showSnackBarRed(jsonObj.getString("message"))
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
     * After the default back handling, finish ensures this screen is closed and not kept in the
     * back stack.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
