/*
 * Shows the user's Gali Desawar win history for a date range picked on screen. onCreate fills both
 * date fields with today's date in dd-MM-yyyy format, and tapping either field opens a date picker
 * that overwrites it. The submit button passes both field texts to WinHistoryList, which posts
 * them with the stored credentials and parses the server's data array into galiwinhistorylist for
 * a new GaliWinHistoryAdapter. An image replaces the list when no rows come back. CheckUserAccount
 * posts the same credentials to another endpoint and moves to DemoDashboard when the profile marks
 * a demo user.
 */
package com.syrolix.mygamenetwork.GaliDesawar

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
import com.syrolix.mygamenetwork.GaliDesawar.Adapter.GaliWinHistoryAdapter
import com.syrolix.mygamenetwork.GaliDesawar.Model.GaliWinHistoryModel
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

class GaliDesawarWinHistory : BaseActivity() {
    /**
     * Holds the parsed rows. The same instance is reused and is cleared only after a successful
     * response with a data array, so a failed request leaves the earlier rows on screen.
     */
    private lateinit var galiwinhistorylist: ArrayList<GaliWinHistoryModel>
    /**
     * Today's date string, set once in onCreate and used only as the starting text of both date
     * fields.
     */
    private  lateinit var formattedDate: String
    private  lateinit var start: EditText
    private  lateinit var end: EditText
    private  lateinit var btn: AppCompatButton
    private  lateinit var winhistoryrv: RecyclerView
    private  lateinit var galiWinHistoryAdapter: GaliWinHistoryAdapter
    private  lateinit var  emptyimg: ImageView
    private lateinit var progressbar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gali_desawar_win_history)
        galiwinhistorylist = ArrayList<GaliWinHistoryModel>()
        start = findViewById(R.id.et_start_date)
        end = findViewById(R.id.et_end_date)
        btn=findViewById(R.id.submit_win_history)
        winhistoryrv=findViewById(R.id.winhistoryrv)
        emptyimg=findViewById(R.id.emptyimg)
        progressbar = findViewById(R.id.progressbar)

        val c = Calendar.getInstance().time
        // Uses the same dd-MM-yyyy pattern as showDateDialog, so both fields reach the server in
        // one format whether or not the user picks a date.
        val df = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        formattedDate = df.format(c)
        start.setText(formattedDate)
        end.setText(formattedDate)

        start.setOnClickListener { showDateDialog(start) }
        end.setOnClickListener { showDateDialog(end)}
        btn.setOnClickListener {
            // Reads the field texts at click time and sends them unchanged, with no check that the
            // start date comes before the end date.
            WinHistoryList(start.getText().toString(), end.getText().toString())

        }




    }
    /**
     * Opens a picker at the current date rather than at the date already in the field. On confirm
     * it writes the chosen day into the given field as dd-MM-yyyy.
     */
    fun showDateDialog(date_in: EditText) {
        // on below line we are getting instance of a calendar.
        val calendar: Calendar = Calendar.getInstance()

        // on below line we are creating a variable for date picker dialog.
        val datePickerDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth -> // on below line we are setting date to our edit text.
                calendar.set(Calendar.YEAR, year);
                // The picker's month is zero-based, as is Calendar.MONTH, so it is stored
                // unchanged. The MM pattern prints it one-based, so the picker's month 0 becomes
                // 01.
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                val myFormat = "dd-MM-yyyy"
                // No locale is given, so this uses the default locale, like the formatter in
                // onCreate.
                val sdf = SimpleDateFormat(myFormat)
                date_in.setText(sdf.format(calendar.getTime()));
            },
            // on below line we are passing year,
            // month and day for selected date in our date picker.
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // at last we are calling show to
        // display our date picker dialog.
        datePickerDialog.show()
    }

    /**
     * Builds a JSON body from four stored credential values plus from and to, then sends it
     * asynchronously. Every outcome below hides the progress bar that is shown here.
     */
    fun WinHistoryList(startdate:String, enddate:String) {
        progressbar.visibility = View.VISIBLE
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@GaliDesawarWinHistory))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@GaliDesawarWinHistory))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@GaliDesawarWinHistory))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@GaliDesawarWinHistory))
        jsonObject.addProperty("from", startdate)
        jsonObject.addProperty("to", enddate)

        val call = retrofitAPI.getGalidesawarWinList(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Only an exact 200 is processed. Any other status code, even another 2xx, shows
                // the error snackbar.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The body stream is read once here. Calling string() a second time on
                            // the same body would not return the text again.
                            val string = response.body()!!.string()
                            val json = JSONObject(string)
                            // A missing status or data key throws JSONException, which sends
                            // control to the catch block below.
                            val status = json.getString("status")
                            if (status == "success") {
                                val mainjsonArray = json.getJSONArray("data")
                                // Clearing before the refill stops repeated submits from adding
                                // rows on top of the previous result.
                                galiwinhistorylist.clear()
                                for (i in 0 until mainjsonArray.length()) {
                                    val winJson = mainjsonArray.getJSONObject(i)
                                    // Each of the seven fields is read with getString. A missing
                                    // key throws, which stops the loop part-way and goes to the
                                    // catch block.
                                    galiwinhistorylist.add(GaliWinHistoryModel(
                                        "" + winJson.getString("win_id"),
                                        "" + winJson.getString("win_message"),
                                        "" + winJson.getString("win_amount"),
                                        "" + winJson.getString("win_referenceno"),
                                        "" + winJson.getString("win_date"),
                                        "" + winJson.getString("win_time"),
                                        "" + winJson.getString("win_datetime"),
                                    ))

                                }

                                // A new layout manager and a new adapter are attached on every
                                // successful fetch instead of updating the existing adapter.
                                winhistoryrv.setLayoutManager(LinearLayoutManager(this@GaliDesawarWinHistory))
                                galiWinHistoryAdapter = GaliWinHistoryAdapter(galiwinhistorylist)
                                winhistoryrv.adapter = galiWinHistoryAdapter
                                // Comparing the size as text has the same effect as checking size
                                // == 0.
                                if (galiwinhistorylist.size.toString() == "0") {
                                    emptyimg.visibility = View.VISIBLE
                                    winhistoryrv.visibility = View.GONE
                                } else {
                                    emptyimg.visibility = View.GONE
                                    winhistoryrv.visibility = View.VISIBLE
                                }

                                progressbar.visibility = View.GONE
                            } else {
                                // Any status other than success shows this one message, whatever
                                // reason the server gave.
                                showSnackBarRed("User not Register")
                                progressbar.visibility = View.GONE
                            }
                        } catch (e: JSONException) {
                            // Asks the adapter left by an earlier success, if there is one, to
                            // redraw from the list as it stands after the failed parse.
                            winhistoryrv.adapter?.notifyDataSetChanged()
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

            // Reached when the request could not be sent or no response arrived, as opposed to a
            // non-200 reply.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
                progressbar.visibility = View.GONE
            }
        })
    }

    /**
     * Sends only the four credential values. On success it reads a profile stored under key 0 of
     * the data object and an app setting stored under key 0 of its appsetting object.
     */
    fun CheckUserAccount() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@GaliDesawarWinHistory))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@GaliDesawarWinHistory))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@GaliDesawarWinHistory))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@GaliDesawarWinHistory))
        val call = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val string = response.body()!!.string()
                            val json = JSONObject(string)
                            val status = json.getString("status")
                            if (status == "success") {
                                val data = json.get("data").toString()
                                val mainjsonobject = JSONObject(data)
                                // The profile is nested as a JSON object under the string key 0.
                                // get throws JSONException when that key is missing.
                                val profiledata = mainjsonobject.get("0").toString()
                                val localProfile = JSONObject(profiledata)
                                // The settings are parsed but not used afterwards. Even so, a
                                // missing appsetting or key 0 throws before the demo check, so
                                // that check runs only when both are present.
                                val appsetting =
                                    mainjsonobject.get("appsetting").toString()
                                val jsonsetting = JSONObject(appsetting)
                                val settingdata = jsonsetting.get("0").toString()
                                val settingobj = JSONObject(settingdata)
                               // Only the exact string 1 counts as a demo user. Any other value
                               // leaves the user on this screen.
                               if (localProfile.getString("user_demo") == "1") {
                                    startActivity(
                                        Intent(
                                            this@GaliDesawarWinHistory,
                                            DemoDashboard::class.java
                                        )
                                    )
                                    // Finishing removes this screen from the back stack, so the
                                    // back button does not return here from DemoDashboard.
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
}
