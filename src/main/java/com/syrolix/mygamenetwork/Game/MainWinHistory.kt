/*
 * Shows a screen where the user picks a start and end date, sends them with stored credentials to
 * a win-history request, and lists the returned entries or an empty-state image. onCreate binds
 * the views, fills both date fields with today's date, and wires the date pickers and the submit
 * button. The submit button calls WinHistoryList, whose asynchronous callback refills the shared
 * list and attaches a new adapter built on it. The progress bar is shown when that request starts
 * and hidden on each callback branch. A second request method reads the account record and opens
 * DemoDashboard when its user_demo flag is "1".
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
import com.syrolix.mygamenetwork.Game.Adapter.MainWinHistoryAdapter
import com.syrolix.mygamenetwork.Game.Model.MainWinHistoryModel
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

class MainWinHistory : BaseActivity() {


    private lateinit var backbtn: ImageView
    private lateinit var emptyimg: ImageView
    private lateinit var winhistoryrv: RecyclerView
    private lateinit var btn: AppCompatButton
    private lateinit var end: EditText
    private lateinit var start: EditText
    /**
     * Today's date in the dd-MM-yyyy pattern, used only as the starting text of both date fields.
     */
    private lateinit var formattedDate: String
    /**
     * The one list object behind the adapter, created in onCreate; each successful response clears
     * and refills it in place, so an adapter built earlier sees the same rows.
     */
    private lateinit var mainwinhistorylist: ArrayList<MainWinHistoryModel>
    private lateinit var mainWinHistoryAdapter: MainWinHistoryAdapter
    /**
     * Made visible when a win-history request starts; each branch of that request's callback hides
     * it again.
     */
    private  lateinit var progressbar:ProgressBar



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_win_history)



        // Must exist before any request, since the response callback clears it and the catch path
        // may refresh an adapter that holds it.
        mainwinhistorylist = ArrayList<MainWinHistoryModel>()

        start = findViewById<EditText>(R.id.et_start_date)
        end = findViewById<EditText>(R.id.et_end_date)
        btn = findViewById(R.id.submit)
        winhistoryrv = findViewById(R.id.winrv)
        backbtn = findViewById(R.id.backbtn)
        emptyimg = findViewById(R.id.emptyimg)
        progressbar=findViewById(R.id.progressbar)


        backbtn.setOnClickListener {
            finish()
        }


        // Uses the device's current time and default time zone, so the prefilled day is the local
        // day.
        val c = Calendar.getInstance().time

        val df = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        formattedDate = df.format(c)

        // Both fields start on the same day, so submitting without picking anything asks for a
        // single day's wins.
        start.setText(formattedDate)
        end.setText(formattedDate)



        start.setOnClickListener {
            showDateDialog(start);
        }

        end.setOnClickListener {
            showDateDialog(end);
        }

       btn.setOnClickListener {

           // Sends the field text exactly as shown, with no check that the start comes before the
           // end or that the text still matches the pattern.
           WinHistoryList(start.text.toString(),end.text.toString())

       }


    }

    /**
     * Opens a date picker and, on confirm, writes the chosen day into the given field in the same
     * dd-MM-yyyy pattern used for the prefilled dates.
     */
    fun showDateDialog(date_in: EditText) {

        var calendar = Calendar.getInstance();

        val date =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                calendar[Calendar.YEAR] = year
                // DatePickerDialog gives a zero-based month, the same range Calendar.MONTH uses,
                // so it is stored unchanged; January arrives as 0.
                calendar[Calendar.MONTH] = monthOfYear
                calendar[Calendar.DAY_OF_MONTH] = dayOfMonth



                val myFormat = "dd-MM-yyyy"


                // Same pattern as in onCreate, so picked and prefilled dates reach the request in
                // one format.
                val sdf = SimpleDateFormat(myFormat)

                date_in.setText(sdf.format(calendar.time))


            }


        // The calendar was just created, so the picker always opens on today rather than on the
        // date already in the field.
        DatePickerDialog(
            this,
            date,
            // set DatePickerDialog to point to today's date when it loads up
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ).show()

    }


    /**
     * Posts the four stored credential values plus from and to, then handles the reply on the main
     * thread through Retrofit's callback. The status must be 200 and the body non-null before
     * parsing begins.
     */
    fun WinHistoryList(startdate:String,enddate:String) {

        progressbar.visibility=View.VISIBLE

        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        jsonObject.addProperty("from",startdate)
        jsonObject.addProperty("to",enddate)
        val call: Call<ResponseBody> = retrofitAPI.marketGetWins(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The body can be read only once, so it is taken as one string and
                            // parsed from there.
                            val mainres = response.body()!!.string()
                            val json = JSONObject(mainres)
                            // A missing status key, or text that is not JSON, throws before the
                            // list is cleared, so the catch path then leaves the earlier rows in
                            // place.
                            val jsonstatus = json.getString("status")
                            // Any status other than "success" is reported as "User not Register"
                            // and leaves the list untouched.
                            if (jsonstatus == "success") {

                                val mainjsonArray = json.getJSONArray("data")
                                // Clearing first makes a repeated submit replace the shown rows
                                // instead of appending to them.
                                mainwinhistorylist.clear()
                                for (i in 0 until mainjsonArray.length()) {
                                    val jsonObjectdata = mainjsonArray.getJSONObject(i)


                                    // getString throws JSONException when a key is missing, so one
                                    // incomplete entry ends parsing of the whole response in the
                                    // catch below. That path keeps the adapter and tells it of
                                    // the rows parsed so far.
                                    val winid = "" + jsonObjectdata.getString("win_id")
                                    val winmessage = "" + jsonObjectdata.getString("win_message")
                                    val winamount = "" + jsonObjectdata.getString("win_amount")
                                    val winreferenceno = "" + jsonObjectdata.getString("win_referenceno")
                                    val windate = "" + jsonObjectdata.getString("win_date")
                                    val wintime = "" + jsonObjectdata.getString("win_time")
                                    val windatetime = "" + jsonObjectdata.getString("win_datetime")

                                    mainwinhistorylist.add(
                                        MainWinHistoryModel(
                                            winid,
                                            winmessage,
                                            winamount,
                                            winreferenceno,
                                            windate,
                                            wintime,
                                            windatetime
                                        )
                                    )

                                }
                                // A fresh layout manager and adapter are attached on every
                                // successful response rather than reusing the previous ones.
                                winhistoryrv.layoutManager =
                                    LinearLayoutManager(this@MainWinHistory)
                                mainWinHistoryAdapter =
                                    MainWinHistoryAdapter(mainwinhistorylist)
                                winhistoryrv.adapter = mainWinHistoryAdapter
                                // Comparing the size as text against "0" is the same as checking
                                // that the list is empty; a request with no matches hides the list
                                // and shows the image.
                                if (mainwinhistorylist.size.toString() == "0"){
                                    emptyimg.visibility = View.VISIBLE
                                    winhistoryrv.visibility = View.GONE

                                }else{
                                    emptyimg.visibility = View.GONE
                                    winhistoryrv.visibility = View.VISIBLE
                                }

                                progressbar.visibility=View.GONE

                            } else {
                                showSnackBarRed("User not Register")
                                progressbar.visibility=View.GONE
                            }
                        } catch (ex: JSONException) {
                            // When no earlier response succeeded, no adapter is attached yet, so
                            // this null-aware call does nothing and the partly parsed rows stay
                            // hidden.
                            winhistoryrv.adapter?.notifyDataSetChanged()
                            showSnackBarRed("Catch")
                            progressbar.visibility=View.GONE
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                        progressbar.visibility=View.GONE
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                    progressbar.visibility=View.GONE
                }
            }

            // Called for network errors or a request that could not be made; the list and its
            // visibility stay as the last response left them.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
                progressbar.visibility=View.GONE
            }
        })
    }

//    ----------------------------- Check User Account ------------------------------------------
    fun CheckUserAccount() {
        // Sends the same four credential values to the account check; the reply is handled on the
        // main thread and does not touch the progress bar.
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call: Call<ResponseBody> = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val mainres = response.body()!!.string()
                            val json = JSONObject(mainres)
                            val jsonstatus = json.getString("status")
                            if (jsonstatus == "success") {

                                // data is turned into text and parsed again; the user record sits
                                // under the key "0" and the settings under appsetting's own "0",
                                // and any missing key throws into the catch below.
                                val data = json["data"].toString()
                                val jsondata = JSONObject(data)

                                val jsonuser =
                                    JSONObject(jsondata["0"].toString())

                                val jsonappsetting =
                                    JSONObject(jsondata["appsetting"].toString())

                                // Parsing the settings comes before the demo check, so a reply
                                // without appsetting ends in "Catch" and never reaches the
                                // redirect.
                                val jsonobjectsetting =
                                    JSONObject(jsonappsetting["0"].toString())


                                // Only the exact string "1" opens the demo dashboard and closes
                                // this screen; any other value leaves the user here with no
                                // message.
                                if (jsonuser.getString("user_demo") == "1") {
                                    val intent = Intent(this@MainWinHistory, DemoDashboard::class.java)
                                    startActivity(intent)
                                    finish()
                                }


                            } else {
                                showSnackBarRed( "User not Register")

                            }
                        } catch (ex: JSONException) {
                            showSnackBarRed( "Catch")
                        }
                    } else {
                        showSnackBarRed( "Response Body Error")

                    }
                } else {
                    showSnackBarRed( "Response 200 Error")

                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }


}
