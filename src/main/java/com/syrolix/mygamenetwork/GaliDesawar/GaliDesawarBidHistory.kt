/*
 * Lets the user pick a start and end date, posts them with stored credentials to the bids
 * endpoint, and shows the returned bids in a list. onCreate fills both date fields with today's
 * date in dd-MM-yyyy, sends field taps to showDateDialog, and sends the submit button to
 * BidHistoryList. Each network callback refills galibidhistorylist, attaches a fresh adapter, and
 * switches between the list and the empty image. Every callback branch hides the progress bar.
 * CheckUserAccount queries the account with the same credentials and sends demo users to
 * DemoDashboard.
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
import com.syrolix.mygamenetwork.GaliDesawar.Adapter.GalidesawarBidHistoryAdapter
import com.syrolix.mygamenetwork.GaliDesawar.Model.GalidesawarBidHistoryModel
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GaliDesawarBidHistory : BaseActivity() {
    /**
     * The text in start and end is what the submit button sends, so the query range is whatever
     * the default or the picker last wrote there.
     */
    private lateinit var start: EditText
    private lateinit var end: EditText
    private lateinit var btn:AppCompatButton
    /**
     * Holds today's date, formatted once in onCreate and written to both fields as their default.
     */
    private lateinit var formattedDate:String
    private lateinit var galidesawarBidHistoryAdapter: GalidesawarBidHistoryAdapter
    /**
     * This is the backing list handed to every adapter. It is cleared and refilled on each
     * successful response.
     */
    private lateinit var galibidhistorylist:ArrayList<GalidesawarBidHistoryModel>
    private lateinit var bidhistoryrv:RecyclerView
    private lateinit var emptyimg: ImageView
    private lateinit var progressbar:ProgressBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gali_desawar_bid_history)
        // The list is created here so that a callback can clear it before any adapter exists.
        galibidhistorylist = ArrayList()
        start = findViewById(R.id.et_start_date)
        end = findViewById(R.id.et_end_date)
        btn = findViewById(R.id.submit_win_history)
        bidhistoryrv = findViewById(R.id.bidhistoryrv)
        emptyimg = findViewById(R.id.emptyimg)
        progressbar = findViewById(R.id.progressbar)

        val c: Date = Calendar.getInstance().getTime()
        val df = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        formattedDate = df.format(c)
        // Both fields start on the same day, so an untouched submit asks for a single day of bids.
        start.setText(formattedDate)
        end.setText(formattedDate)

        // Tapping a field opens a picker whose result overwrites only that field.
        start.setOnClickListener {
            showDateDialog(start)
        }
        end.setOnClickListener {
            showDateDialog(end)
        }
        // Dates are sent as raw field text, and this code never checks that start comes before
        // end.
        btn.setOnClickListener {
            val startdate = start.text.toString()
            val enddate = end.text.toString()
            BidHistoryList(startdate,enddate)
        }
    }
    /**
     * The picker opens on the current day, not on the date already in the field. On confirm, the
     * chosen year, month and day are set on a Calendar and formatted as dd-MM-yyyy into date_in.
     * monthOfYear is zero-based like Calendar.MONTH, so it is set without adjustment.
     */
    fun showDateDialog(date_in: EditText) {
        val calendar = Calendar.getInstance()
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val myFormat = "dd-MM-yyyy"
            val sdf = SimpleDateFormat(myFormat)
            date_in.setText(sdf.format(calendar.time))
        }
        DatePickerDialog(
            this, dateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
    /**
     * Shows the progress bar, then builds a JSON body from four stored values plus from and to,
     * and enqueues the request asynchronously. Retrofit on Android delivers onResponse and
     * onFailure on the main thread, so the views can be touched directly there.
     */
    fun BidHistoryList(startdate:String,enddate:String) {
        progressbar.visibility = View.VISIBLE
        val retrofitAPI: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)
        val `object` = JsonObject()
        `object`.addProperty("apikey", SharedPrefUtils.getApikey(this))
        `object`.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        `object`.addProperty("mid", SharedPrefUtils.getMid(this))
        `object`.addProperty("userid", SharedPrefUtils.getUserid(this))
        `object`.addProperty("from", startdate)
        `object`.addProperty("to", enddate)
        val call: Call<ResponseBody> = retrofitAPI.getGalidesawarBidsList(`object`)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Only an exact 200 takes the parsing path. Any other code, including other 2xx
                // codes, shows an error instead.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        val responsebody: String
                        try {
                            // string() consumes the body stream, so the body is read once into
                            // responsebody and parsed from that.
                            responsebody = response.body()!!.string()
                            val jsonObject = JSONObject(responsebody)
                            val status = jsonObject.getString("status")
                            // Any status other than "success" is reported as an unregistered user,
                            // whatever the server meant.
                            if (status == "success") {
                                val mainjsonArray = jsonObject.getJSONArray("data")
                                // The list is cleared before refilling so that repeated submits do
                                // not pile up earlier results.
                                galibidhistorylist.clear()
                                for (k in 0 until mainjsonArray.length()) {
                                    val bidJson = mainjsonArray.getJSONObject(k)
                                    // getString throws JSONException when a key is missing. That
                                    // jumps to the catch with the list only partly filled, for
                                    // example holding two of three bids.
                                    val bid_id = "" + bidJson.getString("bid_id")
                                    val bid_text = "" + bidJson.getString("bid_text")
                                    val bid_amount = "" + bidJson.getString("bid_amount")
                                    val bid_refid = "" + bidJson.getString("bid_refid")
                                    val bid_date = "" + bidJson.getString("bid_date")
                                    val bid_time = "" + bidJson.getString("bid_time")
                                    val bid_datetime = "" + bidJson.getString("bid_datetime")
                                    galibidhistorylist.add(
                                        GalidesawarBidHistoryModel(
                                            bid_id,
                                            bid_text,
                                            bid_amount,
                                            bid_refid,
                                            bid_date,
                                            bid_time,
                                            bid_datetime
                                        )
                                    )
                                }

                                // The layout manager and adapter are rebuilt on every success
                                // rather than updated in place.
                                bidhistoryrv.layoutManager = LinearLayoutManager(this@GaliDesawarBidHistory)
                                galidesawarBidHistoryAdapter = GalidesawarBidHistoryAdapter(galibidhistorylist)
                                bidhistoryrv.adapter = galidesawarBidHistoryAdapter
                                // The size is compared as text, and "0" means no bids came back.
                                // In that case the empty image shows and the list is hidden.
                                if (galibidhistorylist.size.toString() == "0") {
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
                            // This only refreshes an adapter left over from an earlier success.
                            // Such an adapter shares the list, which may now be cleared or partly
                            // filled.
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

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
                progressbar.visibility = View.GONE

            }
        })
    }
    /**
     * Posts the same four stored credentials to the account endpoint. On success, it walks data
     * then "0" to reach the user record, and data then appsetting then "0" to reach the settings.
     */
    fun CheckUserAccount() {
        val retrofitAPI: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)
        val `object` = JsonObject()
        `object`.addProperty("apikey", SharedPrefUtils.getApikey(this))
        `object`.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        `object`.addProperty("mid", SharedPrefUtils.getMid(this))
        `object`.addProperty("userid", SharedPrefUtils.getUserid(this))
        val call: Call<ResponseBody> = retrofitAPI.checkUserAccount(`object`)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        val responsebody: String
                        try {
                            responsebody = response.body()!!.string()
                            val jsonObject = JSONObject(responsebody)
                            val status = jsonObject.getString("status")
                            if (status == "success") {

                                // Each nested object is read by converting it to a string and
                                // parsing it again. A missing key throws JSONException, which the
                                // catch below handles.
                                val maindata = jsonObject["data"].toString()
                                val maindataJsonObject = JSONObject(maindata)
                                val userdata = maindataJsonObject["0"].toString()
                                val userdataJsonObject = JSONObject(userdata)
                                // A response that lacks appsetting or its "0" entry throws here
                                // and ends in the catch before user_demo is read.
                                val appsetting = maindataJsonObject["appsetting"].toString()
                                val appsettingJsonObject = JSONObject(appsetting)
                                val appsetting0 = appsettingJsonObject["0"].toString()
                                val appsetting0JsonObject = JSONObject(appsetting0)

                                val userdemo = userdataJsonObject.getString("user_demo")

                                // Demo accounts are sent to the demo dashboard
                                if (userdemo == "1") {
                                    // finish() removes this screen from the back stack, so
                                    // pressing back from the demo dashboard does not return here.
                                    val i = Intent(this@GaliDesawarBidHistory, DemoDashboard::class.java)
                                    startActivity(i)
                                    finish()
                                }
                            } else {
                                // Non-success here only shows a message; no views are changed.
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

            // A network failure only shows a message, because this call never shows the progress
            // bar.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }
}
