/*
 * Lets the user choose a start and end day, both prefilled with today as dd-MM-yyyy, and on submit
 * posts them with stored credentials to the bid-history endpoint, then lists the returned bids.
 * onCreate binds every view before any listener can fire, so the lateinit fields are set before
 * showDateDialog or BidHistoryList touch them. showDateDialog writes a picked day back into one
 * field. The submit button passes both fields' text, as shown, to BidHistoryList, whose async
 * callback clears and refills one shared list, rebinds the RecyclerView and swaps between the list
 * and an empty image. CheckUserAccount is a separate request that sends demo users to
 * DemoDashboard.
 */
package com.syrolix.mygamenetwork.Game

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.Game.Adapter.MainBidHistoryAdapter
import com.syrolix.mygamenetwork.Game.Model.MainBidHistoryModel
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainBidHistory : BaseActivity() {
    private lateinit var mainBidHistoryAdapter: MainBidHistoryAdapter
    /**
     * Created once in onCreate and reused by every BidHistoryList response; each success clears
     * and refills this same instance and hands it to a new adapter.
     */
    private lateinit var mainbidhistorylist: ArrayList<MainBidHistoryModel>
    private lateinit var start: EditText
    private lateinit var end: EditText
    private lateinit var btn: AppCompatButton
    private lateinit var bidhistoryrv: RecyclerView
    private lateinit var backbtn: ImageView
    private lateinit var emptyimg: ImageView
    private lateinit var progressbar: ProgressBar
    /**
     * Today's date text, computed once in onCreate and used only as the initial value of both date
     * fields.
     */
    private lateinit var formattedDate: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_bid_history)
        mainbidhistorylist = ArrayList()
        start = findViewById(R.id.et_start_date)
        end = findViewById(R.id.et_end_date)
        btn = findViewById(R.id.submit)
        bidhistoryrv = findViewById(R.id.bidrv)
        backbtn = findViewById(R.id.backbtn)
        emptyimg = findViewById(R.id.emptyimg)
        progressbar = findViewById(R.id.progressbar)

        backbtn.setOnClickListener(View.OnClickListener { finish() })

        val c = Calendar.getInstance().getTime()
        // This pattern matches the one in showDateDialog, so both fields hold the same text form,
        // which is sent to the server unchanged.
        val df = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        formattedDate = df.format(c)

        start.setText(formattedDate)
        end.setText(formattedDate)
        start.setOnClickListener(View.OnClickListener { showDateDialog(start) })
        end.setOnClickListener(View.OnClickListener { showDateDialog(end) })

        // The field text is read at click time, so a request uses whatever the fields show then,
        // whether prefilled or picked.
        btn.setOnClickListener(View.OnClickListener {
            BidHistoryList(
                start.getText().toString(),
                end.getText().toString()
            )
        })
    }

    /**
     * Opens a picker starting at the current day, not at the date already in date_in, and on
     * confirm overwrites date_in with the picked day in dd-MM-yyyy.
     */
    fun showDateDialog(date_in: EditText) {
        val myCalendar = Calendar.getInstance()
        val date =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                // DatePicker and Calendar both count months from zero, so the value is stored
                // unchanged; the MM pattern then prints it one higher, so monthOfYear 0 prints 01.
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                val myFormat = "dd-MM-yyyy"
                val sdf = SimpleDateFormat(myFormat)
                date_in.setText(sdf.format(myCalendar.getTime()))
            }

        // The three initial values are read from myCalendar before the listener has changed it, so
        // the picker opens on today.
        DatePickerDialog(
            this@MainBidHistory,
            date,
            myCalendar[Calendar.YEAR],
            myCalendar[Calendar.MONTH],
            myCalendar[Calendar.DAY_OF_MONTH]
        ).show()
    }

    /**
     * Posts the range plus the stored apikey, appkey, mid and userid through marketGetBids and
     * handles the reply asynchronously; each click enqueues a new call, and each reply refills the
     * same list when it returns.
     */
    fun BidHistoryList(startdate: String?, enddate: String?) {
        // Shown here and hidden again in each handled branch of the callback, including onFailure.
        progressbar.setVisibility(View.VISIBLE)
        val retrofitAPI = ApiClient.buildService(
            ApiPlaceHolder::class.java
        )
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        jsonObject.addProperty("from", startdate)
        jsonObject.addProperty("to", enddate)
        val call =
            retrofitAPI.marketGetBids(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Retrofit calls onResponse for any HTTP reply, so non-200 codes are handled here
                // with a generic error; on Android the callback runs on the main thread, which is
                // why views are updated directly.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // string() reads the whole body; a body that is not JSON, or lacks a
                            // status key, throws JSONException into the catch below.
                            val responseData = response.body()!!.string()
                            val jsonObject = JSONObject(responseData)
                            val status = jsonObject.getString("status")
                            // Any status other than exactly "success" shows the server's message
                            // instead, leaving the current list on screen.
                            if (status == "success") {
                                val mainjsonArray = jsonObject.getJSONArray("data")
                                // Old results are dropped so each response replaces, rather than
                                // appends to, the rows.
                                mainbidhistorylist.clear()
                                for (i in 0 until mainjsonArray.length()) {
                                    val jsonObject1 = mainjsonArray.getJSONObject(i)
                                    // Each of the seven keys must be present in every item; a
                                    // missing one throws, stops the loop and reaches the catch.
                                    mainbidhistorylist.add(
                                        MainBidHistoryModel(
                                            "" + jsonObject1.getString("bid_id"),
                                            "" + jsonObject1.getString("bid_text"),
                                            "" + jsonObject1.getString("bid_amount"),
                                            "" + jsonObject1.getString("bid_refid"),
                                            "" + jsonObject1.getString("bid_date"),
                                            "" + jsonObject1.getString("bid_time"),
                                            "" + jsonObject1.getString("bid_datetime")
                                        )
                                    )
                                }

                                // A new layout manager and adapter are attached on every success,
                                // wrapping the same list, so the view redraws from scratch rather
                                // than through change notifications.
                                bidhistoryrv.setLayoutManager(LinearLayoutManager(this@MainBidHistory))
                                mainBidHistoryAdapter =
                                    MainBidHistoryAdapter(mainbidhistorylist)
                                bidhistoryrv.setAdapter(mainBidHistoryAdapter)

                                // The string compare is true only for an empty list: size 0 gives
                                // "0" and shows the empty image, while size 3 gives "3" and shows
                                // the list.
                                if (mainbidhistorylist.size.toString().equals("0")) {
                                    emptyimg.setVisibility(View.VISIBLE)
                                    bidhistoryrv.setVisibility(View.GONE)
                                } else {
                                    emptyimg.setVisibility(View.GONE)
                                    bidhistoryrv.setVisibility(View.VISIBLE)
                                }

                                progressbar.setVisibility(View.GONE)
                            } else {
                                // getString throws if the error reply has no message key, which
                                // also lands in the catch.
                                showSnackBarRed(jsonObject.getString("message"))
                                progressbar.setVisibility(View.GONE)
                            }
                        } catch (ignored: JSONException) {
                            // The list may already be cleared and partly refilled: the shown
                            // adapter is told, so the screen matches it.
                            bidhistoryrv.adapter?.notifyDataSetChanged()
                            showSnackBarRed("Catch")
                            progressbar.setVisibility(View.GONE)
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                        progressbar.setVisibility(View.GONE)
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                    progressbar.setVisibility(View.GONE)
                }
            }

            // Runs for network errors or a request that could not be made, not for HTTP error
            // codes; the reason in t is not shown to the user.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
                progressbar.setVisibility(View.GONE)
            }
        })
    }

    /**
     * Sends only the four stored credentials through checkUserAccount; its reply changes no field
     * of this screen and only decides whether to leave it.
     */
    fun CheckUserAccount() {
        val retrofitAPI = ApiClient.buildService(
            ApiPlaceHolder::class.java
        )
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        val call =
            retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val responseData = response.body()!!.string()
                            val jsonObject = JSONObject(responseData)
                            val status = jsonObject.getString("status")
                            if (status == "success") {
                                // data is read as an object keyed by strings, so the user record
                                // sits under key "0" and the settings under appsetting, whose own
                                // "0" entry is parsed as well; any missing key throws into the
                                // catch.
                                val data = jsonObject.get("data").toString()
                                val datajsonObject = JSONObject(data)
                                val usermodel = datajsonObject.get("0").toString()
                                val userjsonObject = JSONObject(usermodel)
                                val appsetting =
                                    datajsonObject.get("appsetting").toString()
                                val appsettingjsonObject =
                                    JSONObject(appsetting)
                                val app = appsettingjsonObject.get("0").toString()
                                val appjsonObject = JSONObject(app)

                                // Demo users are sent to the demo dashboard
                                if (userjsonObject.getString("user_demo") == "1") {
                                    // user_demo is compared as text, so only the exact string "1"
                                    // redirects; any other value leaves the user here with no
                                    // message.
                                    val it = Intent(
                                        this@MainBidHistory,
                                        DemoDashboard::class.java
                                    )
                                    startActivity(it)
                                    // Finishing removes this screen from the back stack, so
                                    // pressing back in DemoDashboard does not return here.
                                    finish()
                                }
                            } else {
                                // A non-success status is always reported as an unregistered user,
                                // whatever message the server sent.
                                showSnackBarRed("User not Register")
                            }
                        } catch (ignored: JSONException) {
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
}
