/*
 * Shows a Gali Desawar screen with a list of markets, a grid of game rates and a chart link, each
 * loaded by its own asynchronous Retrofit request. Every request posts the same four values read
 * from SharedPrefUtils: apikey, appkey, mid and userid. onCreate binds the views, starts the
 * account check, market list, chart URL and rate requests, and sets the tap handlers; onStart
 * repeats the account check and market list each time the screen becomes visible. Each callback
 * parses the raw body with org.json, refills a list field and puts a new adapter on its
 * RecyclerView. Responses can arrive in any order, so no callback may depend on another having
 * finished.
 */
package com.syrolix.mygamenetwork.GaliDesawar

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.valnodex.gotomatkaapps.GaliDesawar.Adapter.GalidesawarGameRateAdapter
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.GaliDesawar.Adapter.GalidesawarAdapter
import com.syrolix.mygamenetwork.GaliDesawar.Model.GalidesawarGameRateModel
import com.syrolix.mygamenetwork.GaliDesawar.Model.GalidesawarModel
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import com.syrolix.mygamenetwork.Utils.WebViewActivity
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

/**
 * Implements senddata because this activity is passed to GalidesawarAdapter as its listener, which
 * is how a tapped market row reaches Galidesawardata.
 */
class GaliDesawar : BaseActivity(), GalidesawarAdapter.senddata {
    /**
     * Rate rows for the grid. Only GameRate's callback clears and refills this list.
     */
    private lateinit var galigameratelist : ArrayList<GalidesawarGameRateModel>
    private lateinit var galidesawarGameRateAdapter: GalidesawarGameRateAdapter
    private lateinit var galidesawarAdapter: GalidesawarAdapter
    /**
     * Market rows. getGaliDesawarData clears and refills this list in place, and every new
     * GalidesawarAdapter is given this same instance.
     */
    private lateinit var galidesawarlist: ArrayList<GalidesawarModel>
    private lateinit var galidesawarrv : RecyclerView
    private lateinit var backbtn : ImageView
    private lateinit var swipeRefresh : SwipeRefreshLayout
    private lateinit var bidhistory : TextView
    private lateinit var winhistory : TextView
    private lateinit var chartimg : ImageView
    private lateinit var gameraterv : RecyclerView
    /**
     * Chart page address, assigned only inside GetURL's response loop and read by the chart tap
     * handler.
     */
    private lateinit var url : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gali_desawar)
        // Retrofit on Android delivers enqueue callbacks on the main thread after onCreate
        // returns, so the lateinit views bound below are ready before any response code runs.
        CheckUserAccount()
        // Both lists must exist before any request starts, because every success callback calls
        // clear and add on them.
        galigameratelist = ArrayList()
        galidesawarlist = ArrayList()
        galidesawarrv = findViewById(R.id.galidesawarrv)
        backbtn = findViewById(R.id.backbtn)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        bidhistory = findViewById(R.id.bidhistory)
        winhistory = findViewById(R.id.winhistory)
        chartimg = findViewById(R.id.gamechart)
        gameraterv = findViewById(R.id.gameraterv)
        // onStart also calls this on first launch, so two list requests overlap. Each response
        // clears the list before adding, so the screen shows only the rows of the response handled
        // last, not both sets.
        getGaliDesawarData()
        GetURL()
        winhistory.setOnClickListener {
            startActivity(Intent(this, GaliDesawarWinHistory::class.java))
        }
        bidhistory.setOnClickListener {
            startActivity(Intent(this, GaliDesawarBidHistory::class.java))
        }
        backbtn.setOnClickListener {
            finish()
        }
        // A pull refreshes only the market list; rates and the chart URL are not requested again.
        // Every branch of that callback resets isRefreshing, so the spinner stops on success, on
        // error and on network failure.
        swipeRefresh.setOnRefreshListener {
            getGaliDesawarData()
        }
        chartimg.setOnClickListener {
            // url is assigned only when the GetURL response arrives with at least one rates key;
            // until then a tap does nothing.
            if (!::url.isInitialized) return@setOnClickListener
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("chart_url", url)
            startActivity(intent)
        }
        GameRate()
    }

    /**
     * Unlike the other three calls, this one builds its own Retrofit client. Its base URL is the
     * stored base URL plus "/appapi/api/", so a stored value B becomes B/appapi/api/, and the
     * trailing slash is what Retrofit requires of a base URL.
     */
    fun GameRate() {
        val retrofit = Retrofit.Builder()
            .baseUrl(SharedPrefUtils.getBaseUrl(this@GaliDesawar)+"/appapi/api/")
            .addConverterFactory(GsonConverterFactory.create()).build()
        val retrofitAPI = retrofit.create(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@GaliDesawar))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@GaliDesawar))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@GaliDesawar))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@GaliDesawar))
        // The success path expects a body of the form
        // {"status":"success","rates":{key:{id,game_type,value,rate},…}}, with one object per rate
        // under any key names.
        val call = retrofitAPI.getGaliGameRates(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // string() reads and consumes the body stream, so the body can be read
                            // only once in this callback.
                            val result = response.body()!!.string()
                            val jsonObject = JSONObject(result)
                            val status = jsonObject.getString("status")
                            if (status == "success") {
                                // rates is turned back into text and parsed again as an object. If
                                // it is an array or a plain value, JSONObject throws and the
                                // "Catch" snackbar is shown instead.
                                val mainjsonObj= jsonObject.get("rates").toString()
                                val maindata= JSONObject(mainjsonObj)
                                val iterator: Iterator<String> = maindata.keys()
                                galigameratelist.clear()
                                while (iterator.hasNext()) {
                                    val key = iterator.next()
                                    val value = maindata[key].toString()
                                    val jsondata = JSONObject(value)
                                    // getString turns numeric fields into text, and it throws
                                    // JSONException when a field is absent, which ends the loop
                                    // and sends control to the "Catch" branch. Rows added before
                                    // that point stay in the list.
                                    val id = "" + jsondata.getString("id")
                                    val gametype = "" + jsondata.getString("game_type")
                                    val gamevalue = "" + jsondata.getString("value")
                                    val gamerate = "" + jsondata.getString("rate")

                                    galigameratelist.add(GalidesawarGameRateModel(id, gametype, gamevalue, gamerate))
                                    // A new adapter and a new two-column grid are set after each
                                    // key, so the adapter set last holds every row. With five
                                    // rates, for example, the grid shows three rows, and the last
                                    // row has one cell.
                                    galidesawarGameRateAdapter = GalidesawarGameRateAdapter(galigameratelist)
                                    gameraterv.setAdapter(galidesawarGameRateAdapter)
                                    gameraterv.setLayoutManager(GridLayoutManager(this@GaliDesawar, 2))
                                }
                            } else {
                                showSnackBarRed("Status Error")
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
     * Uses the shared ApiClient service. Success expects data to hold a "0" object with user_demo
     * and an appsetting object that has its own "0" entry. A status other than success shows "User
     * not Register".
     */
    fun CheckUserAccount() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@GaliDesawar))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@GaliDesawar))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@GaliDesawar))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@GaliDesawar))
        val call = retrofitAPI.checkUserAccount(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val result = response.body()!!.string()
                            val jsonObject = JSONObject(result)
                            val status = jsonObject.getString("status")
                            if (status == "success") {
                                val mainjsonObj= jsonObject.get("data").toString()
                                val maindata = JSONObject(mainjsonObj)
                                val uservalue = maindata.get("0").toString()
                                val jsondata = JSONObject(uservalue)
                                // appsetting is parsed before user_demo is checked. If appsetting
                                // or its "0" entry is missing, JSONException is thrown and no
                                // redirect happens, even for a demo user.
                                val mainjsonsettingObj= maindata.get("appsetting").toString()
                                val jsonsetting= JSONObject(mainjsonsettingObj)
                                val jsonsettingdata = jsonsetting.get("0").toString()
                                val settingdata = JSONObject(jsonsettingdata)
                                // Demo accounts are sent to the demo dashboard
                                if (jsondata.getString("user_demo") == "1" && !isFinishing) {
                                    val intent = Intent(this@GaliDesawar, DemoDashboard::class.java)
                                    startActivity(intent)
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
     * Posts the same credentials to the detail endpoint. The response needs a success status, a
     * rates object and a top-level chart_url.
     */
    fun GetURL(){
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@GaliDesawar))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@GaliDesawar))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@GaliDesawar))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@GaliDesawar))
        // Errors in this call use the same snackbars as the account check, so a non-success status
        // here also shows "User not Register".
        val call = retrofitAPI.getGalidesawarDetail(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val result = response.body()!!.string()
                            val jsonObject = JSONObject(result)
                            val status = jsonObject.getString("status")
                            if (status == "success") {
                                val mainjsonObj= jsonObject.get("rates").toString()
                                val maindata= JSONObject(mainjsonObj)
                                val iterator: Iterator<String> = maindata.keys()
                                while (iterator.hasNext()) {
                                    val key = iterator.next()
                                    val value = maindata[key].toString()
                                    val jsondata = JSONObject(value)
                                    Log.e("json2"+jsondata,"")
                                    // chart_url is read from the top-level response, not from the
                                    // per-key entry, so each key assigns the same value. An empty
                                    // rates object leaves url unassigned, and the chart closed.
                                    url = jsonObject.getString("chart_url")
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
     * Loads the market list. Success expects a top-level data array with one object per market; an
     * empty array gives an empty list and a new empty adapter.
     */
    fun getGaliDesawarData() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@GaliDesawar))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@GaliDesawar))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@GaliDesawar))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@GaliDesawar))
        val call = retrofitAPI.GalidesawarList(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val result = response.body()!!.string()
                            val jsonObject = JSONObject(result)
                            val status = jsonObject.getString("status")
                            if (status == "success") {
                                val mainjsonArray: JSONArray = jsonObject.getJSONArray("data")
                                galidesawarlist.clear()
                                for (j in 0 until mainjsonArray.length()) {
                                    val jsondata = mainjsonArray.getJSONObject(j)
                                    // Indexing a JSONObject calls get, which throws JSONException
                                    // when a key is missing. Concatenating with "" turns any value
                                    // into text, so a JSON null becomes the text "null".
                                    val gameid = "" + jsondata["gameid"]
                                    val gamename = "" + jsondata["name"]
                                    val nameHindi = "" + jsondata["name_hindi"]
                                    val opentime = "" + jsondata["open_time"]
                                    val opentime_label = "" + jsondata["opentime_label"]
                                    val gamestatus = "" + jsondata["game_status"]
                                    val marketstatus = "" + jsondata["market_status"]
                                    val openresultstatus = "" + jsondata["open_result_status"]
                                    val result = "" + jsondata["result"]

                                    galidesawarlist.add(GalidesawarModel(gameid, gamename, nameHindi, opentime, opentime_label, gamestatus, marketstatus, openresultstatus, result))
                                }
                                // A new LinearLayoutManager and a new adapter are set on every
                                // successful response, with no change notification to an existing
                                // adapter.
                                galidesawarrv.setLayoutManager(LinearLayoutManager(this@GaliDesawar))
                                galidesawarAdapter = GalidesawarAdapter(this@GaliDesawar, galidesawarlist)
                                galidesawarrv.setAdapter(galidesawarAdapter)
                                swipeRefresh.isRefreshing = false
                            } else {
                                // The message key must exist. If it does not, getString throws,
                                // and the JSONException handler shows "Fail" and stops the
                                // spinner.
                                Toast.makeText(this@GaliDesawar, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                                swipeRefresh.isRefreshing = false
                            }
                        } catch (e: IOException) {
                            Toast.makeText(this@GaliDesawar, "Fail", Toast.LENGTH_SHORT).show()
                            swipeRefresh.isRefreshing = false
                        } catch (e: JSONException) {
                            Toast.makeText(this@GaliDesawar, "Fail", Toast.LENGTH_SHORT).show()
                            swipeRefresh.isRefreshing = false
                        }
                    } else {
                        Toast.makeText(this@GaliDesawar,"Fail", Toast.LENGTH_SHORT).show()
                        swipeRefresh.isRefreshing = false
                    }
                } else {
                    Toast.makeText(this@GaliDesawar,"Fail", Toast.LENGTH_SHORT).show()
                    swipeRefresh.isRefreshing = false
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@GaliDesawar,"Fail", Toast.LENGTH_SHORT).show()
                swipeRefresh.isRefreshing = false
            }
        })
    }

    /**
     * Called by the adapter when a market is tapped. The game id is passed to the next screen
     * through shared preferences and the game name through the "Gamename" extra, so setGameId must
     * run before the game screen starts.
     */
    override fun Galidesawardata(itemviewmodel: GalidesawarModel, pos: Int) {
        val intent = Intent(this, GaliDesawarGame::class.java)
        SharedPrefUtils.setGameId(this, itemviewmodel.gameid)
        intent.putExtra("Gamename", itemviewmodel.gamename)
        startActivity(intent)
    }

    /**
     * Runs after onCreate on the first show and again whenever the user comes back from the
     * history or game screens, so the market list and the demo-account check are refreshed on
     * every return. Rates and the chart URL are not requested again here.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
        getGaliDesawarData()
    }
}
