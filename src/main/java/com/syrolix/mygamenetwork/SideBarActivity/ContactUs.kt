/*
 * Shows the support phone, WhatsApp number and email fetched from the server, and opens the
 * matching app when one is tapped. onCreate wires the views and starts getContactUs before setting
 * the click listeners. Because the request is asynchronous, the three nullable fields stay unset
 * until the response fills them. Each listener reads those fields at tap time, not when it was
 * registered. The request goes through a Retrofit instance built here from the stored base URL,
 * not through ApiClient.
 */
package com.syrolix.mygamenetwork.SideBarActivity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.R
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

class ContactUs : BaseActivity() {
    private lateinit var callno: TextView
    private lateinit var whatsapp: TextView
    private lateinit var email: TextView
    private lateinit var backbtn:ImageView
    /**
     * These hold the raw values from the server, without the "Call us at" style prefixes shown in
     * the TextViews.
     */
    private var scall: String? = null
    private var swhatsapp: String? = null
    private var sgmail: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        backbtn= findViewById(R.id.backbtn)
        callno = findViewById(R.id.call)
        whatsapp = findViewById(R.id.whatsapp)
        email = findViewById(R.id.email)
        // The response can arrive before or after the listeners below are set. Either way, the
        // listeners read the fields only when tapped.
        getContactUs()

        callno.setOnClickListener { view: View? ->
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only fills in the dialer with the number and does not place the call.
            intent.data = Uri.parse("tel:$scall")
            startActivity(intent)
        }
        whatsapp.setOnClickListener {

                val intent = Intent(Intent.ACTION_VIEW)
                // The number is appended as the phone query parameter, so it is sent in whatever
                // format the server returned.
                intent.data = Uri.parse("http://api.whatsapp.com/send?phone="+ swhatsapp)
                startActivity(intent)
            }
        email.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped in one.
            val recipients = arrayOf(sgmail.toString())
            intent.putExtra(Intent.EXTRA_EMAIL, recipients)
            intent.putExtra(Intent.EXTRA_SUBJECT, "")
            intent.putExtra(Intent.EXTRA_TEXT, "")
            intent.putExtra(Intent.EXTRA_CC, "")
            intent.type = "text/html"
            // Limits the send intent to the package named here; the chooser then offers only that
            // app's handlers.
            intent.setPackage("com.google.android.gm")
            startActivity(Intent.createChooser(intent, "Send mail"))
        }
        backbtn.setOnClickListener {


            finish()
        }
    }
    fun getContactUs() {

        // The path "/appapi/api/" is appended to the stored base URL, and Retrofit requires the
        // result to end with "/".
        val retrofit = Retrofit.Builder().baseUrl(SharedPrefUtils.getBaseUrl(this) + "/appapi/api/").addConverterFactory(
            GsonConverterFactory.create()).build()


        val retrofitAPI = retrofit.create(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid",  SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))


        val call = retrofitAPI.contactList(jsonObject)

        call.enqueue(object : Callback<ResponseBody?> {

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val jsonObject1 = JSONObject(response.body()!!.string())
                            // A status other than "success" shows "User not Register"; a missing
                            // "status" key throws and shows "Catch".
                            if (jsonObject1.getString("status").equals("success")) {
                                val Data = jsonObject1.get("data").toString()
                                val jsonData = JSONObject(Data)
                                // Every entry under "data" goes through the same assignments, so
                                // the texts and fields keep the values of the last key iterated.
                                // An empty "data" object leaves them unchanged.
                                val itr1 = jsonData.keys()
                                while (itr1.hasNext()) {
                                    val key1 = itr1.next()
                                    val Root = jsonData.get(key1).toString()
                                    val jsonRoot = JSONObject(Root)
                                    Log.e("json2$jsonRoot", "")

                                    // If any of "mobile1", "whatsapp" or "email1" is missing,
                                    // getString throws, and the loop stops with whatever was
                                    // already set.
                                    callno.setText("Call us at " + jsonRoot.getString("mobile1"))
                                    whatsapp.setText("Whatsapp us at  " + jsonRoot.getString("whatsapp"))
                                    email.setText("Email us at " + jsonRoot.getString("email1"))
                                    scall = jsonRoot.getString("mobile1")
                                    swhatsapp = jsonRoot.getString("whatsapp")
                                    sgmail = jsonRoot.getString("email1")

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
                // Called when no HTTP response arrives. The three fields then stay null.
                showSnackBarRed("Fail")

            }

        })

    }
}
