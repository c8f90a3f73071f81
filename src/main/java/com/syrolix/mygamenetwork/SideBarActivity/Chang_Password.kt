/*
 * Lets a signed-in user change their password, and on every start checks whether the account is a
 * demo account. The submit handler validates the three fields in order and stops at the first
 * failure; only when all pass does ChangePassword post the old and new password along with the
 * stored credentials from SharedPrefUtils. Retrofit delivers the callbacks on the main thread, so
 * each result is shown directly as a snackbar or dialog. A successful change opens a popup whose
 * button sends the user to LoginActivity. Separately, onStart calls CheckUserAccount, which may
 * redirect to DemoDashboard and finish this screen.
 */
package com.syrolix.mygamenetwork.SideBarActivity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.Login.LoginActivity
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

class Chang_Password : BaseActivity() {
    /**
     * The old-password field is read twice: once by the submit validation and again inside
     * ChangePassword when the request body is built.
     */
    private lateinit var oldpass: EditText
    private lateinit var newpass: EditText
    private lateinit var confpass: EditText
    private lateinit var submit: TextView
    private lateinit var backbtn: ImageView



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chang_password)
        oldpass = findViewById(R.id.oldpass)
        newpass = findViewById(R.id.newpass)
        confpass = findViewById(R.id.confpass)
        submit = findViewById(R.id.submit)
        backbtn = findViewById(R.id.backbtn)

        backbtn.setOnClickListener {
            finish()

        }
        // Only the first failing check is reported. For example, old "a", new "" and confirm "b"
        // marks only newpass. Old "a", new "x" and confirm "y" passes every empty check, shows the
        // mismatch snackbar and sends no request.
        submit.setOnClickListener {
            if(oldpass.text.toString().length == 0){
                oldpass.setError("Enter old password")
            }else if(newpass.text.toString().length == 0){
                newpass.setError("Enter new password")
            }else if(confpass.text.toString().length == 0){
                confpass.setError("Enter confirm password")
            }else if(newpass.text.toString()!=confpass.text.toString()){
                showSnackBarRed("Password does not match")
            }
            else{


                // By this point confirm equals new, so passing confpass sends the same text as
                // newpass.
                ChangePassword(confpass.text.toString())
            }


        }
    }
    /**
     * Builds a JSON body from the four stored identifiers plus "oldpass" and "pass", then sends it
     * asynchronously. The method returns before any result arrives.
     */
    fun ChangePassword(pass:String) {

        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid",  SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        jsonObject.addProperty("oldpass", oldpass.text.toString())
        jsonObject.addProperty("pass",pass)


        val call = retrofitAPI.changePassword(jsonObject)

        call.enqueue(object : Callback<ResponseBody?> {

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Only HTTP 200 counts; any other status goes straight to the red snackbar without
                // reading the body.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The body stream is consumed by string(), so it is read exactly once
                            // here.
                            val jsonObject1 = JSONObject(response.body()!!.string())
                            // The status must equal "success" exactly. Both branches require a
                            // "message" key, and getString throws JSONException if it is absent.
                            if (jsonObject1.getString("status").equals("success")) {

                                showSnackBarGreen(jsonObject1.getString("message"))
                               // The success snackbar and the popup are shown together. Nothing
                               // further happens until the user taps the popup's button.
                               showChangePassPopup()
                            }else{
                                showSnackBarRed(jsonObject1.getString("message"))
                            }

                        } catch (e: JSONException) {
                            // Malformed JSON, or a missing "status" or "message" key, ends up
                            // here.
                            showSnackBarRed("Catch")
                        }

                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t:Throwable) {
                // Reached on network or conversion failures, where no HTTP response was received.
                showSnackBarRed("Fail")

            }

        })
    }
    /**
     * Posts the stored identifiers and inspects the returned account record. The expected shape is
     * a "data" object holding the user record under key "0" and an "appsetting" object that also
     * has a "0" entry. If either part is missing, the JSONException branch is taken.
     */
    fun CheckUserAccount() {

        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid",  SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))


        val call = retrofitAPI.checkUserAccount(jsonObject)

        call.enqueue(object : Callback<ResponseBody?> {

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val jsonObject1 = JSONObject(response.body()!!.string())
                            if (jsonObject1.getString("status").equals("success")) {
                                val Data = jsonObject1.get("data").toString()
                                val jsonData = JSONObject(Data)

                                val Root = jsonData.get("0").toString()
                                val jsonRoot = JSONObject(Root)


                                val Settings = jsonData.get("appsetting").toString()
                                val jsonsetting = JSONObject(Settings)
                                val SettingRoot = jsonsetting.get("0").toString()
                                val jsonSettingRoot = JSONObject(SettingRoot)

                                // Demo accounts are sent to the demo dashboard
                                if(jsonRoot.getString("user_demo").equals("1")){
                                    // finish() removes this screen so that Back does not return to
                                    // the password form.
                                    val intent = Intent(this@Chang_Password, DemoDashboard::class.java)
                                    startActivity(intent)
                                    finish()
                                }

                            }else{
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

            override fun onFailure(call: Call<ResponseBody?>, t:Throwable) {
                showSnackBarRed("Fail")

            }

        })
    }

    /**
     * Inflates the custom popup layout; its yesButton is the only action wired up.
     */
    private fun showChangePassPopup() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.change_pass_popup, null)
        dialogBuilder.setView(dialogView)
        val yesButton = dialogView.findViewById<TextView>(R.id.yesButton)

        val alertDialog = dialogBuilder.create()
        yesButton.setOnClickListener {
            // Moves to the login screen and closes this activity; the dialog belongs to this
            // activity and goes away with it.
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
        alertDialog.show()

    }
    /**
     * Runs every time the screen becomes visible, including a return from the background, so the
     * demo check repeats each time.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
    }

}
