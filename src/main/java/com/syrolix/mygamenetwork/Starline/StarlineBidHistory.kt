/*
 * Lets the user pick a start date and an end date, both prefilled with today in dd-MM-yyyy form.
 * On submit it posts them with the stored account keys to the starline bid list endpoint. The
 * asynchronous reply is parsed into StarlineBidHistoryModel rows in one shared list, which a newly
 * built adapter then displays; an empty-state image takes its place when no rows come back. The
 * progress bar is shown before the request and hidden on every exit of the callbacks. A separate
 * account check sends the same stored keys without dates and moves to DemoDashboard when the user
 * record is flagged as demo.
 */
package com.syrolix.mygamenetwork.Starline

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
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Starline.Adapter.StarlineBidHistoryAdapter
import com.syrolix.mygamenetwork.Starline.Model.StarlineBidHistoryModel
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

class StarlineBidHistory : BaseActivity() {

    private lateinit var start: EditText
    private lateinit var end: EditText
    private lateinit var btn: AppCompatButton
    private lateinit var bidhistoryrv: RecyclerView
    private lateinit var emptyimg: ImageView
    private lateinit var progressbar: ProgressBar
        private lateinit var starlineBidHistoryAdapter: StarlineBidHistoryAdapter
    /**
     * One list instance is reused across requests. It is cleared before each successful parse, and
     * every adapter built here wraps this same object.
     */
    private lateinit var starlinebidhistorylist: ArrayList<StarlineBidHistoryModel>
    /**
     * Today's date, formatted once in onCreate and used only to prefill both date fields.
     */
    private lateinit var formattedDate: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline_bid_history)

        starlinebidhistorylist = ArrayList()
        start = findViewById(R.id.et_start_date)
        end = findViewById(R.id.et_end_date)
        btn = findViewById(R.id.submit_win_history)
        bidhistoryrv = findViewById(R.id.bidhistoryrv)
        emptyimg = findViewById(R.id.emptyimg)
        progressbar = findViewById(R.id.progressbar)


        val c = Calendar.getInstance().time

        // The pattern gives a two-digit day, a two-digit month and a four-digit year separated by
        // dashes. The picker below writes the same pattern, so both ways of setting a field agree.
        val df = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        formattedDate = df.format(c)

        start.setText(formattedDate)
        end.setText(formattedDate)

        start.setOnClickListener {
            showDateDialog(start)
        }

        end.setOnClickListener {
            showDateDialog(end)
        }

        // The field texts are sent unchanged, so the server receives exactly what the fields hold
        // when the button is tapped.
        btn.setOnClickListener {
            BidHistoryList(start.text.toString(),end.text.toString())
        }
    }

    /**
     * Opens a picker that starts on today, whatever date_in already holds. When the user confirms,
     * it writes the chosen date back into date_in.
     */
    fun showDateDialog(date_in: EditText) {
        val calendar = Calendar.getInstance()
        val dateSetListener: DatePickerDialog.OnDateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                // DatePickerDialog reports a zero-based month, the same convention as
                // Calendar.MONTH, so it is stored without adjustment.
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // No locale is passed here, unlike in onCreate, so the default locale applies.
                val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")

                date_in.setText(simpleDateFormat.format(calendar.time))
            }

        DatePickerDialog(
            this,
            dateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * Builds a JSON body from the stored apikey, appkey, mid and userid plus the two date strings,
     * then enqueues it. All list and view updates happen later in the callback.
     */
    fun BidHistoryList(startdate: String, enddate: String) {

        progressbar.visibility = View.VISIBLE
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        jsonObject.addProperty("from", startdate)
        jsonObject.addProperty("to", enddate)
        val call = retrofitAPI.getStarlineBidList(jsonObject)

        call.enqueue(object : Callback<ResponseBody?> {

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Only status code 200 is treated as a usable reply; any other code shows an error
                // and hides the progress bar.
                if (response.code() == 200) {
                    val resObj = response.body()
                    if (resObj != null) {

                        try {
                            // The body can be read only once, so it is turned into a string here
                            // and parsed from that.
                            val json = JSONObject(resObj.string())
                            // Any status other than success is reported as an unregistered user
                            // and leaves the current list and adapter as they were.
                            if (json.getString("status") == "success") {
                            val mainjsonArray = json.getJSONArray("data")  // for Main data
                            // Clearing first stops rows from an earlier search from piling up when
                            // the button is pressed again.
                            starlinebidhistorylist.clear()
                            for (j in 0 until mainjsonArray.length()) {
                                val json1 = mainjsonArray.getJSONObject(j)
                                // Each field is read as a string. A missing key throws
                                // JSONException and jumps to the catch, leaving the list holding
                                // only the rows added so far.
                                val bid_id="" + json1.getString("bid_id")
                                val bid_text="" + json1.getString("bid_text")
                                val bid_amount="" + json1.getString("bid_amount")
                                val bid_refid="" + json1.getString("bid_refid")
                                val bid_date="" + json1.getString("bid_date")
                                val bid_time="" + json1.getString("bid_time")
                                val bid_datetime="" + json1.getString("bid_datetime")

                                starlinebidhistorylist.add(StarlineBidHistoryModel(bid_id, bid_text, bid_amount, bid_refid, bid_date, bid_time, bid_datetime))
                            }

                            // A fresh layout manager and adapter are attached on every successful
                            // reply, rather than the old adapter being notified.
                            bidhistoryrv.layoutManager = LinearLayoutManager(this@StarlineBidHistory)
                            starlineBidHistoryAdapter = StarlineBidHistoryAdapter(starlinebidhistorylist)
                            bidhistoryrv.adapter = starlineBidHistoryAdapter
                            // The size turned into text equals "0" only when the list is empty,
                            // which switches to the empty image.
                            if (starlinebidhistorylist.size.toString().equals("0")) {
                                emptyimg.visibility = View.VISIBLE
                                bidhistoryrv.visibility = View.GONE
                            } else {
                                emptyimg.visibility = View.GONE
                                bidhistoryrv.visibility = View.VISIBLE
                            }

                            progressbar.visibility = View.GONE

                        } else {
                            showSnackBarRed("User not Register")
                            progressbar.visibility = View.GONE
                        }
                    } catch (e: JSONException) {
                            // An adapter left from an earlier search wraps this same list, so this
                            // refresh shows whatever rows were added before parsing failed.
                            // Without an earlier adapter, the safe call does nothing.
                            bidhistoryrv.adapter?.notifyDataSetChanged()
                            showSnackBarRed("Catch")
                            progressbar.visibility = View.GONE
                        }

                    } else {
                        showSnackBarRed("Response Body Error")
                        progressbar.visibility = View.GONE

                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                    progressbar.visibility = View.GONE
                }
            }

            // Network and conversion failures end here. Only the progress bar changes; the list
            // and the other views keep their previous state.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
                progressbar.visibility = View.GONE
            }

        })

    }
    /**
     * Posts the four stored keys without dates and, on a success status, decides from the user
     * record whether to leave for the demo dashboard.
     */
    fun CheckUserAccount() {

        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        val call = retrofitAPI.checkUserAccount(jsonObject)

        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (response.code() == 200) {
                    val resObj = response.body()
                    if (resObj != null) {

                        try {
                            val json = JSONObject(resObj.string())
                            if (json.getString("status") == "success") {
                                // data must be an object whose "0" key holds the user record, and
                                // its appsetting object must also hold a "0" entry. If any of
                                // these is missing, the code throws into the catch before the demo
                                // flag is checked.
                                val maindata = json.get("data").toString()
                                val maindataobj = JSONObject(maindata)
                                val getdata = maindataobj.get("0").toString()
                                val userObj = JSONObject(getdata)

                                val jsonsetting = maindataobj.get("appsetting").toString()
                                val settingsObj = JSONObject(jsonsetting)
                                val getsetting = settingsObj.get("0").toString()
                                val settingObj = JSONObject(getsetting)


                                // Only the exact string "1" counts as demo. In that case the
                                // activity opens DemoDashboard and finishes itself so Back does
                                // not return here; any other value leaves the screen unchanged.
                                if (userObj.getString("user_demo") =="1") {
                                    val i= Intent(this@StarlineBidHistory, DemoDashboard::class.java)
                                    startActivity(i)
                                    finish()

                                }





                            } else {
                                // A non-success status shows the same unregistered-user message
                                // used by the bid history request.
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

}
