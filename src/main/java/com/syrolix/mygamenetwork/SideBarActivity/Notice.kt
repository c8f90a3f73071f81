/*
 * Lists notices fetched from the server in a RecyclerView. onCreate binds the list and the back
 * button, then enqueues two independent requests. CheckUserAccount sends demo accounts to
 * DemoDashboard, and getNoticeData rebuilds noticelist from the response and attaches a
 * NoticeAdapter over it. Both requests carry the four stored credential fields and report failures
 * with red snackbars. Because the calls are enqueued together, their callbacks can arrive in
 * either order, so notices may appear just before a demo redirect closes the screen.
 */
package com.syrolix.mygamenetwork.SideBarActivity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.SideBarActivity.Adapter.NoticeAdapter
import com.syrolix.mygamenetwork.SideBarActivity.Model.NoticeModel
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

class Notice : BaseActivity() {

    private lateinit var noticerv: RecyclerView
    private lateinit var noticeAdapter: NoticeAdapter
    /**
     * Holds the models shown by the adapter; it is cleared at the start of each successful load
     * and refilled from the response.
     */
    private lateinit var noticelist: ArrayList<NoticeModel>
    private lateinit var backbtn: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        noticerv = findViewById(R.id.noticerv)
        // Must be created before getNoticeData is called, because the callback clears and fills
        // it.
        noticelist = ArrayList()
        backbtn = findViewById(R.id.backbtn)
        backbtn.setOnClickListener {
            finish()
        }
        // Runs only from onCreate, so the demo redirect is not rechecked when the screen returns
        // to the foreground.
        CheckUserAccount()
        getNoticeData()
    }

    /**
     * Reads data."0" as the user record and also parses data.appsetting."0"; only user_demo is
     * used, but a missing settings entry still throws and shows "Catch".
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
                                val data = jsonObject.get("data").toString()
                                val dataobj = JSONObject(data)
                                val userdata = dataobj.get("0").toString()
                                val insideobj = JSONObject(userdata)
                                val appsetting = dataobj.get("appsetting").toString()
                                val settingobje = JSONObject(appsetting)
                                val settingobjedata = settingobje.get("0").toString()
                                val settingdata = JSONObject(settingobjedata)
                                // Demo accounts are sent to the demo dashboard
                                if (insideobj.getString("user_demo") == "1") {
                                    startActivity(
                                        Intent(this@Notice, DemoDashboard::class.java)
                                    )
                                    // Finishing keeps Back on DemoDashboard from returning to this
                                    // screen.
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
     * Fetches the notices with the stored credentials and turns each value of the data object into
     * a NoticeModel.
     */
    fun getNoticeData() {
        val api = ApiClient.buildService(ApiPlaceHolder::class.java)
        val requestBody = JsonObject()
        requestBody.addProperty("apikey", SharedPrefUtils.getApikey(this))
        requestBody.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        requestBody.addProperty("mid", SharedPrefUtils.getMid(this))
        requestBody.addProperty("userid", SharedPrefUtils.getUserid(this))
        val call = api.getNotice(requestBody)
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
                                val data = jsonObject.get("data").toString()
                                val dataobj = JSONObject(data)
                                // Values are reached through keys() rather than by index, so any
                                // key names work, and the list follows the order keys() returns.
                                var keys = dataobj.keys()
                                // Clearing first keeps a repeated load from duplicating entries;
                                // when data is empty, the list is cleared but no adapter is
                                // attached, since that happens inside the loop.
                                noticelist.clear()
                                while (keys.hasNext()) {
                                    val strKey = keys.next()
                                    val noticedata = dataobj.get(strKey).toString()
                                    val insideobj = JSONObject(noticedata)
                                    Log.e("json2$insideobj", "")
                                    // Every field is read with getString, so a record missing any
                                    // of the five keys throws and stops the loop at that record.
                                    val id = "" + insideobj.getString("id")
                                    val title = "" + insideobj.getString("title")
                                    val content = "" + insideobj.getString("content")
                                    val notice_date =
                                        "" + insideobj.getString("notice_date")
                                    val notice_time =
                                        "" + insideobj.getString("notice_time")
                                    noticelist.add(
                                        NoticeModel(
                                            noticeId = id,
                                            noticeTitle = title,
                                            noticeContent = content,
                                            noticeDate = notice_date,
                                            noticetime = notice_time
                                        )
                                    )
                                    // The adapter and layout manager are rebuilt after each item.
                                    // With three notices where the second lacks a title, the first
                                    // pass has already attached an adapter showing notice one
                                    // before the exception shows "Catch".
                                    noticeAdapter = NoticeAdapter(noticelist)
                                    noticerv.adapter = noticeAdapter
                                    noticerv.layoutManager = LinearLayoutManager(this@Notice)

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


}
