/*
 * Lets a user set a new password by typing it twice, sends it with stored credentials to the
 * server, and returns to the login screen when the server reports success. onCreate binds the
 * views, shows the support number and wires two taps: the number opens a WhatsApp chat, and the
 * button calls PasswordChange only when both fields match. PasswordChange builds a JSON body from
 * SharedPrefUtils values plus the new password and sends it asynchronously. Only an HTTP 200 whose
 * body has "status" equal to "success" opens LoginActivity; every other outcome shows a red
 * message.
 */
package com.syrolix.mygamenetwork.Login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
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

class ChangePassword : BaseActivity() {

    private lateinit var password: EditText
    private lateinit var confirmpassword: EditText
    private lateinit var changepass_btn : TextView

    private lateinit var phone : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        password = findViewById(R.id.password)
        confirmpassword = findViewById(R.id.confirmpassword)
        changepass_btn = findViewById(R.id.changepass_btn)
        phone = findViewById(R.id.phone)
        phone.setText(SharedPrefUtils.getWhatsapp(this))


        phone.setOnClickListener {
            // Open a WhatsApp chat with the support number
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("http://api.whatsapp.com/send?phone=" + SharedPrefUtils.getWhatsapp(this))
            startActivity(intent)
        }
        changepass_btn.setOnClickListener{
            // The check is exact string equality, so a case or whitespace difference counts as a
            // mismatch, while two empty fields match and still reach PasswordChange.
            if (password.text.toString() == confirmpassword.text.toString()){
                PasswordChange(password.text.toString())
            }else{
                Toast.makeText(this, "Password Not Match", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * The other four fields are read from SharedPrefUtils at call time, so the user id and api key
     * stored by ForgotPass_OTP must already be saved.
     */
    fun PasswordChange(Password : String) {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey",SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid",SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid",SharedPrefUtils.getUserid(this))
        jsonObject.addProperty("pass",Password)
        val call: Call<ResponseBody>?=retrofitAPI.ChangePass(jsonObject)
        // On Android, Retrofit delivers these callbacks on the main thread, which is why they can
        // touch views and start activities directly.
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
          // Only code 200 counts as success; any other status, including other 2xx codes, falls
          // through to the generic error.
          if(response.code().equals(200)){
              if (response.body()!=null){
                  try {
                      val responsed=response.body()!!.string()
                      val jsonObject= JSONObject(responsed)
                      // getString throws JSONException when "status" or "message" is missing, and
                      // that lands in the catch below.
                      if (jsonObject.getString("status").equals("success")){
                          val intent = Intent(this@ChangePassword,LoginActivity::class.java)
                          startActivity(intent)
                          // Finishing removes this screen, so pressing back on the login screen
                          // does not return here.
                          finish()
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
            // Runs when no HTTP response arrives at all, such as on a network error.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })


    }
}
