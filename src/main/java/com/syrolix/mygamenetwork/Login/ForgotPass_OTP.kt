/*
 * Second step of password recovery: it checks an OTP code for the stored phone and, on success,
 * saves the returned user id and api key before opening ChangePassword. A 60-second countdown
 * starts in onCreate. When it ends, the resend button appears; tapping it hides the button,
 * restarts the countdown and asks the server for a new code. VerifyOTP and ResendOTP each build a
 * JSON body from stored app values, send it asynchronously and accept only an HTTP 200 whose
 * "status" is "success"; other outcomes show a red message. The single countDownTimer is cancelled
 * before each restart and in onDestroy.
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
import com.google.gson.JsonObject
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

class ForgotPass_OTP : BaseActivity() {

    private lateinit var otp : EditText
    private lateinit var verify_otp : TextView
    private lateinit var resend_otp : TextView
    private lateinit var timer : TextView
    private lateinit var phone : TextView
    /**
     * Null until the first countDownFun call; it holds the running countdown so a restart or
     * onDestroy can cancel it.
     */
    private var countDownTimer : CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pass_otp)

        otp = findViewById(R.id.otp)
        verify_otp = findViewById(R.id.verify_otp)
        resend_otp = findViewById(R.id.resend_otp)
        timer = findViewById(R.id.timer)
        phone = findViewById(R.id.phone)
        phone.setText(SharedPrefUtils.getWhatsapp(this))

        phone.setOnClickListener {
            // Open a WhatsApp chat with the support number
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("http://api.whatsapp.com/send?phone=" + SharedPrefUtils.getWhatsapp(this))
            startActivity(intent)
        }
        countDownFun()

        verify_otp.setOnClickListener {
            // Only emptiness is checked; the length and format of the code are left to the server,
            // and an empty field sends nothing.
            if (otp.text.toString().length == 0){
                otp.error = "Enter OTP"
            }else{
                // The phone is read from SharedPrefUtils rather than typed here, so VerifyOTP uses
                // whatever number was stored earlier.
                VerifyOTP(otp.text.toString()+"",SharedPrefUtils.getPhone(this)+"")
            }

        }

        resend_otp.setOnClickListener {
            // The countdown restarts before the request goes out, so the 60 s wait starts again on
            // each tap, and resend stays hidden until it ends.
            resend_otp.visibility = View.GONE
            countDownFun()
            ResendOTP()
        }
    }

    private fun countDownFun() {
        // The countdown runs for 60000 ms and ticks every 1000 ms. onTick shows whole seconds,
        // truncated: 45300 ms left shows "45 s". A countdown still running is cancelled first.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timer.text = "" + (millisUntilFinished / 1000) + " s"
            }

            // CountDownTimer.cancel does not call onFinish, so a restarted countdown keeps the
            // resend button hidden for another full 60 s.
            override fun onFinish() {
                timer.setTextColor(Color.RED)
                resend_otp.visibility  = View.VISIBLE

            }
        }.start()

    }
    /**
     * The parameters otp and phone shadow the fields of the same name, so inside this method they
     * are plain strings, not views.
     */
    fun VerifyOTP(otp : String,phone : String) {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("appkey",SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid",SharedPrefUtils.getMid(this))
        jsonObject.addProperty("phone",phone)
        jsonObject.addProperty("otpcode",otp)

        val call: Call<ResponseBody>?=retrofitAPI.VerifyOTP(jsonObject)
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if(response.code().equals(200)){
                    if (response.body()!=null){
                        try {
                            val responsed=response.body()!!.string()
                            val jsonObject= JSONObject(responsed)
                            if (jsonObject.getString("status").equals("success")){
                                // "data" is parsed again from its string form, so it must be a
                                // JSON object; an array or plain value throws JSONException and
                                // lands in the catch.
                                val data=JSONObject(jsonObject.get("data").toString())

                                // Each value under data must be an object with "id" and "apikey".
                                // For {"data":{"0":{"id":"7","apikey":"k"}}}, user id "7" and api
                                // key "k" are stored and ChangePassword opens. An empty data
                                // object stores nothing and leaves this screen open with no
                                // message.
                                val iter: Iterator<String> = data.keys()
                                while (iter.hasNext()) {
                                    val key = iter.next()
                                    val dataObj=JSONObject(data.get(key).toString())
                                  // ChangePassword later reads these two saved values as "userid"
                                  // and "apikey" in its request.
                                  SharedPrefUtils.setUserid(this@ForgotPass_OTP,dataObj.get("id").toString())
                                    SharedPrefUtils.setApikey(this@ForgotPass_OTP,dataObj.get("apikey").toString())

                                    val intent = Intent(this@ForgotPass_OTP,ChangePassword::class.java)
                                    startActivity(intent)
                                    finish()
                                }

                            }else{
                                showSnackBarRed(jsonObject.getString("message"))
                            }
                        }catch (e : JSONException){
                            showSnackBarRed("Catch")
                        }
                    }else{
                        showSnackBarRed("Response Body Error")
                    }
                } else showSnackBarRed("Response 200 Error")
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }
    fun ResendOTP() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("appkey",SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid",SharedPrefUtils.getMid(this))
        // This is the same stored phone that VerifyOTP sends, so the new code is tied to the
        // number being verified.
        jsonObject.addProperty("phone",SharedPrefUtils.getPhone(this))
        val call: Call<ResponseBody>?=retrofitAPI.ResendOTP(jsonObject)
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if(response.code().equals(200)){
                    if (response.body()!=null){
                        try {
                            val responsed=response.body()!!.string()
                            val jsonObject= JSONObject(responsed)
                            if (jsonObject.getString("status").equals("success")){
                                // "otpsent" carries its own status. The buttons change only when
                                // the outer and inner status are both "success". An inner failure
                                // shows its own message.
                                val dataObj=JSONObject(jsonObject.get("otpsent").toString())
                                if (dataObj.getString("status").equals("success")) {
                                    // After a successful resend, the resend button stays hidden
                                    // until the countdown restarted by the tap ends.
                                    resend_otp.visibility = View.GONE
                                    verify_otp.visibility = View.VISIBLE
                                } else {
                                    showSnackBarRed(dataObj.getString("message"))
                                }
                            }else{
                                showSnackBarRed(jsonObject.getString("message"))
                            }
                        }catch (e : JSONException){
                            showSnackBarRed("Catch")
                        }
                    }else{
                        showSnackBarRed("Response Body Error")
                    }
                } else showSnackBarRed("Response 200 Error")
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Back explicitly starts Forgot_Password again and finishes this screen, so the user returns
     * to the phone entry step even if it is not below this one on the stack.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this,Forgot_Password::class.java)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // Cancelling before super stops onTick from writing to the timer view after the activity
        // is destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }

}
