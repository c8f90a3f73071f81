/*
 * Requests a password reset by phone number. The send button rejects an empty field, then posts
 * the app key, mid and phone to ResetPass, and opens ForgotPass_OTP only when both the outer
 * status and the nested "otpsent" status equal "success". The phone is saved with
 * SharedPrefUtils.setPhone just before that switch, because the Intent carries no extras. Other
 * links open login, registration or a WhatsApp chat with the stored number. Each failure shows a
 * red snackbar and leaves the user on this screen.
 */
package com.syrolix.mygamenetwork.Login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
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

class Forgot_Password : BaseActivity() {
    private lateinit var forgot_btn : TextView
    private lateinit var phone : EditText
    private lateinit var login: TextView
    private lateinit var register: TextView
    private lateinit var whatsappphone: TextView


    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setContentView(R.layout.activity_forgot_password)
        phone = findViewById<EditText>(R.id.phone)
        forgot_btn = findViewById<TextView>(R.id.forgot_btn)
        login = findViewById<TextView>(R.id.login)
        register = findViewById<TextView>(R.id.register)
        whatsappphone = findViewById<TextView>(R.id.whatsappphone)


        // The label shows the same stored number that the click handler below puts into the chat
        // URL.
        whatsappphone.text = SharedPrefUtils.getWhatsapp(this)

        whatsappphone.setOnClickListener {
            // The stored number is appended as read, without URL encoding, so any spaces or
            // symbols in it pass straight into the query.
            val url =
                "http://api.whatsapp.com/send?phone=" + SharedPrefUtils.getWhatsapp(this@Forgot_Password)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

        login.setOnClickListener {
            val i=Intent(this@Forgot_Password,LoginActivity::class.java)
            startActivity(i)
            // Finishing here keeps this screen off the back stack once the user moves to login.
            finish()
        }

        register.setOnClickListener {
            val i=Intent(this@Forgot_Password,RegisterActivity::class.java)
            startActivity(i)
            finish()
        }

        forgot_btn.setOnClickListener {
            // Only an exact empty string is rejected, so input of spaces alone is sent as typed.
            if (phone.text.toString() == "") {
                phone.setError("Enter Phone")
            } else {
                ForgotPassword(phone.text.toString())
            }
        }
    }

    /**
     * enqueue returns at once. Retrofit on Android runs these callbacks on the main thread, so
     * they can show snackbars and start activities directly.
     */
    fun ForgotPassword(phone: String) {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("phone", phone)
        val call: Call<ResponseBody>? = retrofitAPI.ResetPass(jsonObject)
        // The !! throws NullPointerException if ResetPass returns null, before any request is
        // made.
        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Only status 200 counts as success. Other 2xx codes fall through to the error
                // branch.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // string() consumes the response body, so it can be read only once.
                            val json: JSONObject = JSONObject(response.body()!!.string())
                            // getString throws JSONException when "status" or "message" is
                            // missing, and that is handled by the catch below.
                            if (json.getString("status") == "success") {
                                // "otpsent" holds a nested JSON object with its own status
                                val otpsent: JSONObject =
                                    JSONObject(json.get("otpsent").toString())
                                if (otpsent.getString("status") == "success") {
                                    SharedPrefUtils.setPhone(
                                        this@Forgot_Password,
                                        "" + phone
                                    )
                                    val i = Intent(this@Forgot_Password, ForgotPass_OTP::class.java)
                                    startActivity(i)
                                    finish()
                                } else {
                                    // A failed OTP send shows the message from the nested object,
                                    // not the outer one.
                                    showSnackBarRed(otpsent.getString("message"))
                                }
                            } else {
                                showSnackBarRed(json.getString("message"))
                            }
                        } catch (e: JSONException) {
                            // Malformed JSON and missing keys both end here, with a generic
                            // message.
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

    override fun onBackPressed() {
        super.onBackPressed()

        finish()
    }
}
