/*
 * Shows the user's starline win records for a chosen date range. The two date fields start on
 * today's date, and tapping either one opens a picker that writes the chosen day back as
 * dd-MM-yyyy text. Submit posts the stored credentials and both dates to getStarlineWinList. A
 * success response rebuilds the list, sets a new adapter, and switches between the RecyclerView
 * and the empty image. CheckUserAccount is a separate call that sends demo accounts to
 * DemoDashboard. All views are lateinit and bound in onCreate, so both requests need onCreate to
 * have run first.
 */
package com.syrolix.mygamenetwork.Starline

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Starline.Adapter.StarlineWinHistoryAdapter
import com.syrolix.mygamenetwork.Starline.Model.StarlineWinHistoryModel
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class StarlineWinHistory : BaseActivity() {
    /**
     * Holds the start date as dd-MM-yyyy text, which is sent unchanged as the "from" value; end
     * does the same for "to".
     */
    private lateinit var start: EditText
    private lateinit var end: EditText
    private lateinit var btn: AppCompatButton
    private lateinit var winhistoryrv: RecyclerView
    private lateinit var progressbar: ProgressBar
    /**
     * One list is reused across searches and cleared only once a success status has been read, so
     * a failed request leaves the earlier rows in it.
     */
    private lateinit var starlinewinhistorylist: ArrayList<StarlineWinHistoryModel>
    /**
     * A new adapter is created on every successful response rather than refreshing the old one.
     */
    private lateinit var starlineWinHistoryAdapter: StarlineWinHistoryAdapter
    /**
     * Today's date, formatted once in onCreate and used only to prefill both fields.
     */
    private lateinit var formattedDate: String
    private lateinit var emptyimg: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline_win_history)

        // The list must exist before any response arrives, because the callback clears it without
        // a null check.
        starlinewinhistorylist = ArrayList()
        start = findViewById(R.id.et_start_date)
        end = findViewById(R.id.et_end_date)
        btn = findViewById(R.id.submit_win_history)
        winhistoryrv = findViewById(R.id.winhistoryrv)
        emptyimg = findViewById(R.id.emptyimg)
        progressbar = findViewById(R.id.progressbar)

        val c: Date = Calendar.getInstance().time
        val df = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        formattedDate = df.format(c)
        start.setText(formattedDate)
        end.setText(formattedDate)

        // Both fields open the same picker and differ only in which EditText receives the result.
        start.setOnClickListener {
            showDateDialog(start)
        }
        end.setOnClickListener {
            showDateDialog(end)
        }
        btn.setOnClickListener {
            // The texts are read at click time, so the last picked values are sent as they stand,
            // with no ordering between start and end.
            WinHistoryList(start.text.toString(), end.text.toString())
        }
    }

    /**
     * Each time, the picker opens on today's date, not on the date already in the field. Choosing
     * a date overwrites only the EditText passed in.
     */
    fun showDateDialog(date_in: EditText) {
        val newCalendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                newCalendar[year, monthOfYear] = dayOfMonth
                // The set operator above calls Calendar.set(year, month, day) with a zero-based
                // month, so month index 2 and day 5 format as 05-03-<year>.
                val dateFormatter = SimpleDateFormat("dd-MM-yyyy")
                date_in.setText(dateFormatter.format(newCalendar.time))
            },
            newCalendar[Calendar.YEAR],
            newCalendar[Calendar.MONTH],
            newCalendar[Calendar.DAY_OF_MONTH]
        )
        datePickerDialog.show()
    }

    /**
     * Shows the progress bar before the request starts. Every branch of the callback hides it
     * again, so each new exit path must do the same.
     */
    fun WinHistoryList(startdate: String, enddate: String) {
        progressbar.visibility = View.VISIBLE
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        // The same four credential fields from SharedPrefUtils are sent by CheckUserAccount; here
        // "from" and "to" are added after them.
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@StarlineWinHistory))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@StarlineWinHistory))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@StarlineWinHistory))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@StarlineWinHistory))
        jsonObject.addProperty("from", startdate)
        jsonObject.addProperty("to", enddate)
        val call = retrofitAPI.getStarlineWinList(jsonObject)
        // The request runs asynchronously; Retrofit on Android runs these callbacks on the main
        // thread, which is why they touch views directly.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Only an exact 200 is treated as success, so any other code, including other 2xx
                // codes, takes the error snackbar branch.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // string() reads the body stream once, so the body cannot be read a
                            // second time.
                            val jsonString: String = response.body()!!.string()
                            val json = JSONObject(jsonString)
                            // A missing "status" key throws JSONException and ends in the "Catch"
                            // branch.
                            val status: String = json.getString("status")
                            if (status == "success") {
                                // The list is cleared only after "data" parses as an array, so a
                                // bad "data" value keeps the previous rows.
                                val mainjsonArray: JSONArray = json.getJSONArray("data")
                                starlinewinhistorylist.clear()
                                for (i in 0 until mainjsonArray.length()) {
                                    val jsonObject1: JSONObject = mainjsonArray.getJSONObject(i)
                                    // getString turns numeric values into text, so an amount of 50
                                    // becomes "50". Any missing key throws and stops the loop
                                    // partway, with the list already cleared.
                                    val win_id: String = "" + jsonObject1.getString("win_id")
                                    val win_message: String = "" +
                                            jsonObject1.getString("win_message")
                                    val win_amount: String = "" +
                                            jsonObject1.getString("win_amount")
                                    val win_referenceno: String = "" +
                                            jsonObject1.getString("win_referenceno")
                                    val win_date: String = "" +
                                            jsonObject1.getString("win_date")
                                    val win_time: String = "" +
                                            jsonObject1.getString("win_time")
                                    val win_datetime: String = "" +
                                            jsonObject1.getString("win_datetime")
                                    starlinewinhistorylist.add(
                                        StarlineWinHistoryModel(
                                            win_id,
                                            win_message,
                                            win_amount,
                                            win_referenceno,
                                            win_date,
                                            win_time,
                                            win_datetime
                                        )
                                    )
                                }
                                // The layout manager is replaced on each success together with the
                                // adapter.
                                winhistoryrv.layoutManager = LinearLayoutManager(
                                    this@StarlineWinHistory
                                )
                                starlineWinHistoryAdapter = StarlineWinHistoryAdapter(
                                    starlinewinhistorylist
                                )
                                winhistoryrv.adapter = starlineWinHistoryAdapter
                                // The size is compared as text, so this branch runs only when the
                                // data array had zero entries.
                                if (starlinewinhistorylist.size.toString() == "0") {
                                    emptyimg.visibility = View.VISIBLE
                                    winhistoryrv.visibility = View.GONE
                                } else {
                                    emptyimg.visibility = View.GONE
                                    winhistoryrv.visibility = View.VISIBLE
                                }
                                progressbar.visibility = View.GONE
                            } else {
                                // A missing "message" key throws inside the try and ends in the
                                // catch, which also hides the progress bar.
                                showSnackBarRed(json.getString("message"))
                                progressbar.visibility = View.GONE
                            }
                        } catch (e: JSONException) {
                            // Before the first successful search no adapter is set, so the ?. call
                            // does nothing then.
                            winhistoryrv.adapter?.notifyDataSetChanged()
                            showSnackBarRed("Catch")
                            progressbar.visibility = View.GONE
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                        progressbar.visibility = View.GONE
                    }
                } else {
                    // Shown for every non-200 status, whatever the server returned in the body.
                    showSnackBarRed("Response 200 Error")
                    progressbar.visibility = View.GONE
                }
            }

            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                // Reached when no HTTP response was received, for example on a network error.
                showSnackBarRed("Fail")
                progressbar.visibility = View.GONE
            }
        })
    }

    /**
     * Sends the same credential fields to checkUserAccount. Only demo accounts lead to a visible
     * change, and the progress bar is never touched.
     */
    fun CheckUserAccount() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@StarlineWinHistory))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@StarlineWinHistory))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@StarlineWinHistory))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@StarlineWinHistory))
        val call = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val jsonString: String = response.body()!!.string()
                            val json = JSONObject(jsonString)
                            val status: String = json.getString("status")
                            if (status == "success") {
                                // "data" must be a JSON object holding a user under key "0" and an
                                // "appsetting" object; anything else throws into the catch.
                                val jsondata: String = json["data"].toString()
                                val dataObj = JSONObject(jsondata)
                                val jsonuser: String = dataObj["0"].toString()
                                val userObj = JSONObject(jsonuser)
                                val jsonsetting: String = dataObj["appsetting"].toString()
                                val settingObj = JSONObject(jsonsetting)
                                val jsonapp: String = settingObj["0"].toString()
                                // Parsed only so that malformed app settings end in the JSONException path
                                JSONObject(jsonapp)
                                // Any value other than "1" leaves the user on this screen with
                                // nothing shown.
                                if (userObj.getString("user_demo") == "1") {
                                    val intent = Intent(
                                        this@StarlineWinHistory,
                                        DemoDashboard::class.java
                                    )
                                    startActivity(intent)
                                    // Finishing removes this screen, so Back from the demo
                                    // dashboard does not return here.
                                    finish()
                                }
                            } else {
                                // Any status other than "success" shows this fixed message,
                                // whatever the server sent.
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

            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                showSnackBarRed("Fail")
            }
        })
    }
}
