/*
 * Runs the screen where a user enters a one-time code sent to a stored phone number, then opens a
 * dashboard. onCreate wires the views and starts a 60-second countdown whose end reveals the
 * resend control. Verify sends the code to VerifyOTP. On success it stores a user id and apikey
 * through SharedPrefUtils and calls CheckUserAccount, which reads those stored values back and
 * chooses DemoDashboard or MainDashboard. Resend restarts the countdown and calls ResendOTP. The
 * countDownTimer field is shared by the countdown code, the resend click and onDestroy, so only
 * one timer runs at a time.
 */
package com.syrolix.mygamenetwork.Login

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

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

/**
 * Each network method builds its request body from values held in SharedPrefUtils and handles the
 * reply in an asynchronous Retrofit callback.
 */
class OTP_Activity : BaseActivity() {
    private lateinit var otp: EditText
    private lateinit var verify_otp: TextView
    private lateinit var resend_otp: TextView
    private lateinit var timer: TextView
    private lateinit var phone: TextView
    /**
     * Stays null until countDownFun first runs; it then holds the current timer so a restart or
     * onDestroy can cancel it.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        otp = findViewById(R.id.otp)
        verify_otp = findViewById(R.id.verify_otp)
        resend_otp = findViewById(R.id.resend_otp)
        timer = findViewById(R.id.timer)
        phone = findViewById(R.id.phone)
        // The label shows the stored WhatsApp number, while verification sends the separate value
        // from getPhone.
        phone.text = SharedPrefUtils.getWhatsapp(this)
        phone.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // The stored number is appended without encoding as the phone query parameter, and
            // ACTION_VIEW leaves the choice of handler to the system.
            intent.data = Uri.parse("http://api.whatsapp.com/send?phone=" + SharedPrefUtils.getWhatsapp(this))
            startActivity(intent)
        }
        // The first countdown starts with the screen, and its onFinish is what makes resend
        // visible.
        countDownFun()
        verify_otp.setOnClickListener {
            // Only empty text is rejected; any other text, including spaces, is sent unchanged.
            if (otp.text.toString().isEmpty()) {
                otp.setError("Enter OTP")
            } else {
                // Prefixing an empty string turns the stored phone into a String; a null value
                // would be sent as the text "null".
                VerifyOTP(otp.text.toString(), "" + SharedPrefUtils.getPhone(this))
            }
        }
        resend_otp.setOnClickListener {
            // The countdown restarts before the request, so it runs whatever the request's
            // outcome, and resend stays hidden until it ends.
            resend_otp.visibility = View.GONE
            countDownFun()
            ResendOTP()
        }
    }

    private fun countDownFun() {
        // Runs 60 000 ms with a 1 000 ms tick. Integer division truncates, for example 59 400 ms
        // shows as "59 s". A countdown still running is cancelled first.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timer.text = "" + (millisUntilFinished / 1000) + " s"
            }

            override fun onFinish() {
                timer.setTextColor(Color.RED)
                resend_otp.visibility = View.VISIBLE
            }

        }.start()
    }

    /**
     * Sends appkey, mid, phone and otpcode as one JSON body. enqueue returns at once, and on
     * Android Retrofit runs the callback on the main thread, so the callbacks can touch views and
     * show toasts.
     */
    fun VerifyOTP(otp: String, phone: String) {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        var jsonObject = JsonObject()
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("phone", phone)
        jsonObject.addProperty("otpcode", otp)
        val call: Call<ResponseBody> = retrofitAPI.VerifyOTP(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Only status 200 counts as a reply; any other code, including other 2xx codes,
                // gets the generic toast and no parsing.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // string() reads the whole body and uses it up, so it is read once
                            // into s1 and parsed from there.
                            val s1: String = response.body()!!.string()
                            val json: JSONObject = JSONObject(s1)
                            // getString throws JSONException when "status" is missing, and that
                            // path ends in the "Catch" toast.
                            val status = json.getString("status")
                            if (status == "success") {
                                // "data" must be an object whose values are objects with "id" and
                                // "apikey". For example, {"0":{"id":"7","apikey":"k"}} stores
                                // userid "7" and apikey "k" and then calls CheckUserAccount. An
                                // empty object does nothing and shows no message.
                                val jresult = json.get("data").toString()
                                val jb = JSONObject(jresult)
                                for (key in jb.keys()) {
                                    val object1 = jb.get(key).toString()
                                    val obj = JSONObject(object1)
                                    SharedPrefUtils.setUserid(this@OTP_Activity, obj.get("id").toString())
                                    SharedPrefUtils.setApikey(
                                        this@OTP_Activity,
                                        obj.get("apikey").toString()
                                    );
                                    // Runs inside the loop, once for each key in data, after that
                                    // entry's two setters, because CheckUserAccount reads userid
                                    // and apikey from SharedPrefUtils.
                                    CheckUserAccount()
                                }
                            } else {
                                Toast.makeText(
                                    this@OTP_Activity,
                                    "User not Register",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        } catch (e: JSONException) {
                            Toast.makeText(this@OTP_Activity, "Catch", Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        Toast.makeText(
                            this@OTP_Activity,
                            "Response Body Error",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@OTP_Activity,
                        "Response 200 Error",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Reached when no HTTP reply arrives, for example a network error, as opposed to a
            // reply with a non-200 code.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@OTP_Activity, "FailVerify", Toast.LENGTH_SHORT).show();
            }
        })
    }

    /**
     * Takes no arguments; the phone always comes from SharedPrefUtils.getPhone.
     */
    fun ResendOTP() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        var jsonObject = JsonObject()
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("phone", SharedPrefUtils.getPhone(this))
        val call: Call<ResponseBody> = retrofitAPI.ResendOTP(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val s1: String = response.body()!!.string()
                            val json: JSONObject = JSONObject(s1)
                            val status = json.getString("status")
                            if (status == "success") {
                                // Parsing the toString form of "otpsent" works whether the value
                                // is a nested object or a string holding JSON.
                                val otpsentText = json.get("otpsent").toString()
                                val otpsent = JSONObject(otpsentText)
                                val otpStatus = otpsent.getString("status")
                                // Both the outer status and the nested "otpsent" status must be
                                // "success" before the buttons swap. If the outer is success and
                                // the inner is not, the inner message is shown.
                                if (otpStatus == "success") {
                                    // The countdown started by the resend click keeps running, so
                                    // its onFinish will show resend again after 60 s.
                                    resend_otp.visibility = View.GONE
                                    verify_otp.visibility = View.VISIBLE
                                } else {
                                    Toast.makeText(this@OTP_Activity, otpsent.getString("message"), Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(
                                    this@OTP_Activity,
                                    "User not Register",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        } catch (e: JSONException) {
                            Toast.makeText(this@OTP_Activity, "Catch", Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        Toast.makeText(
                            this@OTP_Activity,
                            "Response Body Error",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@OTP_Activity,
                        "Response 200 Error",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@OTP_Activity, "FailVerify", Toast.LENGTH_SHORT).show();
            }
        })
    }

    /**
     * Needs the userid and apikey stored by VerifyOTP, along with appkey and mid. Its reply
     * decides which dashboard opens.
     */
    fun CheckUserAccount() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        var jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        val call: Call<ResponseBody> = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>

            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val s1: String = response.body()!!.string()
                            val json: JSONObject = JSONObject(s1)
                            val status = json.getString("status")
                            if (status == "success") {

                                // The expected shape has data."0" as the user object and
                                // data."appsetting"."0" as a settings object. If any of these keys
                                // is missing, a JSONException is thrown before navigation and
                                // "Catch" is shown.
                                val dataText = json.get("data").toString()
                                val data = JSONObject(dataText)
                                val userText = data.get("0").toString()
                                val user = JSONObject(userText)
                                val appsetting = data.get("appsetting").toString()
                                val jsonsetting = JSONObject(appsetting)
                                val settingText = jsonsetting.get("0").toString()
                                val setting = JSONObject(settingText)
                                // getString also turns a numeric 1 into "1", so a number and a
                                // string both reach the check below.
                                val user_demo_data= user.getString("user_demo")

                                // Only the exact text "1" opens DemoDashboard; any other value,
                                // such as "0" or an empty string, opens MainDashboard.
                                if(user_demo_data.equals("1")){
                                    startActivity(Intent(this@OTP_Activity, DemoDashboard::class.java))
                                    // finish removes this screen, so Back from the dashboard does
                                    // not come back to code entry.
                                    finish()
                                }else{
                                    startActivity(Intent(this@OTP_Activity, MainDashboard::class.java))
                                    finish()
                                }



                            } else {
                                // This method reports problems with BaseActivity's
                                // showSnackBarRed, while the other two methods use toasts.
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

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * super finishes this activity, and RegisterActivity is then started explicitly, so Back
     * always leads there, whatever screen lies below.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this@OTP_Activity, RegisterActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from updating this activity's views after it is
        // destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
