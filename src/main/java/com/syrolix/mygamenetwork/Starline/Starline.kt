/*
 * Shows the Starline game list and a two-column grid of game rates, both filled from server
 * replies. Each of the four requests posts the same stored apikey, appkey, mid and userid as a
 * JSON body. onCreate binds the views and starts getStarlineData, CheckUserAccount and GetURL,
 * then wires the click handlers and finally starts GameRate; onStart runs the account check and
 * list load again. The replies fill starlinelist, galigameratelist and url, and the account check
 * can replace this screen with DemoDashboard. Tapping a game row comes back through
 * StarlineAdapter.senddata, which stores the game id and opens StarlineGame.
 */
package com.syrolix.mygamenetwork.Starline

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
import com.valnodex.gotomatkaapps.GaliDesawar.Adapter.GaliGameNameAdapter
import com.valnodex.gotomatkaapps.GaliDesawar.Adapter.GalidesawarGameRateAdapter
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.GaliDesawar.Model.GalidesawarGameRateModel
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Starline.Adapter.StarlineAdapter
import com.syrolix.mygamenetwork.Starline.Model.StarlineModel
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import com.syrolix.mygamenetwork.Utils.WebViewActivity

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Implements StarlineAdapter.senddata so that the adapter built in getStarlineData can hand tapped
 * rows back to Starlinedata.
 */
class Starline : BaseActivity(), StarlineAdapter.senddata {
    private lateinit var backbtn: ImageView
    private lateinit var gameraterv: RecyclerView
    private lateinit var starlinerv: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var bidhistory: TextView
    private lateinit var winhistory: TextView
    private lateinit var chartimg: ImageView
    /**
     * Rate rows parsed by GameRate; the same list instance is kept and cleared before each refill.
     */
    private lateinit var galigameratelist: ArrayList<GalidesawarGameRateModel>
    /**
     * Game rows parsed by getStarlineData; it is cleared before each fill, so a pull-to-refresh
     * replaces the rows instead of appending to them.
     */
    private lateinit var starlinelist: ArrayList<StarlineModel>
    private lateinit var galidesawarGameRateAdapter: GalidesawarGameRateAdapter
    private lateinit var galiGameNameAdapter: GaliGameNameAdapter
    private lateinit var starlineAdapter: StarlineAdapter
    /**
     * Assigned only inside GetURL's reply handler, from the top-level chart_url field.
     */
    private lateinit var url: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline)

        gameraterv = findViewById(R.id.gameraterv)
        galigameratelist = arrayListOf()
        starlinelist = arrayListOf()
        starlinerv = findViewById(R.id.starlinerv)
        backbtn = findViewById(R.id.backbtn)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        bidhistory = findViewById(R.id.bidhistory)
        winhistory = findViewById(R.id.winhistory)
        chartimg = findViewById(R.id.gamechart)

        // All three calls are enqueued, so their replies can arrive in any order; none of them
        // depends on another's result.
        getStarlineData()
        CheckUserAccount()
        GetURL()


        // A pull reloads only the game list; the rates and the chart url stay as first loaded.
        // Every outcome branch of getStarlineData clears the spinner.
        swipeRefresh.setOnRefreshListener {
            getStarlineData()
        }

        winhistory.setOnClickListener {
            val intent= Intent(this@Starline,StarlineWinHistory::class.java)
            startActivity(intent)
        }
        bidhistory.setOnClickListener {
            val intent= Intent(this@Starline,StarlineBidHistory::class.java)
            startActivity(intent)
        }

        chartimg.setOnClickListener {
            // url comes from GetURL's answer; until it is assigned a tap does nothing.
            if (!::url.isInitialized) return@setOnClickListener
            val intent = Intent(this@Starline,WebViewActivity::class.java)
            intent.putExtra("chart_url", url)
            startActivity(intent)
        }
        // Closes this screen and returns to the previous one in the back stack.
        backbtn.setOnClickListener {
            finish()
        }

        GameRate()
    }

    /**
     * Builds its own Retrofit instance on the saved base url plus "/appapi/api/", unlike the other
     * three calls, which use ApiClient.buildService.
     */
    fun GameRate(){
        val retrofit = Retrofit.Builder()
            .baseUrl(SharedPrefUtils.getBaseUrl(this) + "/appapi/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val retrofitAPI = retrofit.create(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject().apply {
            addProperty("apikey",SharedPrefUtils.getApikey(this@Starline))
            addProperty("appkey",SharedPrefUtils.getAppKey(this@Starline))
            addProperty("mid",SharedPrefUtils.getMid(this@Starline))
            addProperty("userid",SharedPrefUtils.getUserid(this@Starline))
        }

        val call = retrofitAPI.getStarlineGameRates(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only an exact 200 code is parsed; any other code, including other 2xx codes,
                // shows the red snackbar.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The body stream can be read only once, so the text is kept in data
                            // and parsed from there.
                            val data = response.body()!!.string()
                            val jsonObject = JSONObject(data)
                            // A missing status key makes getString throw; that lands in the
                            // JSONException branch and shows "Catch" rather than "Status Error".
                            if (jsonObject.getString("status").equals("success")) {
                                // rates must be a JSON object keyed by anything, each value itself
                                // an object; an array here fails the JSONObject parse and ends in
                                // the catch.
                                val ratesText = jsonObject.get("rates").toString()
                                val ratesjson = JSONObject(ratesText)
                                val keys: Iterator<String> = ratesjson.keys()
                                // Cleared only after the status check, so a failed reply leaves
                                // the previous rows in the list.
                                galigameratelist.clear()
                                while (keys.hasNext()){
                                    val key = keys.next()
                                    val value = ratesjson.get(key).toString()
                                    val ratejson = JSONObject(value)
                                    // Example:
                                    // {"rates":{"k1":{"id":"1","game_type":"A","value":"10","rate":"95"}}}
                                    // adds one model with the fields ("1","A","10","95"). A
                                    // missing field throws and stops the loop partway through.
                                    galigameratelist.add(GalidesawarGameRateModel(
                                        ""+ratejson.getString("id"),
                                        ""+ratejson.getString("game_type"),
                                        ""+ratejson.getString("value"),
                                        ""+ratejson.getString("rate")
                                    ))
                                    // The adapter wraps galigameratelist directly and is rebuilt
                                    // on each key, so after the last key it shows every parsed
                                    // row.
                                    galidesawarGameRateAdapter = GalidesawarGameRateAdapter(galigameratelist)
                                    gameraterv.adapter = galidesawarGameRateAdapter
                                    // Two cards per grid row.
                                    gameraterv.layoutManager = GridLayoutManager(this@Starline,2)
                                }
                            }
                            else{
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

            // Covers network errors and Retrofit setup failures; no HTTP reply was received.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")

            }

        })
    }


    /**
     * Asks the server whether the stored user is a demo account. If so, this screen gives way to
     * DemoDashboard.
     */
    fun CheckUserAccount(){
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject().apply {
            addProperty("apikey",SharedPrefUtils.getApikey(this@Starline))
            addProperty("appkey",SharedPrefUtils.getAppKey(this@Starline))
            addProperty("mid",SharedPrefUtils.getMid(this@Starline))
            addProperty("userid",SharedPrefUtils.getUserid(this@Starline))
        }
        val call = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val data = response.body()!!.string()
                            val jsonObject = JSONObject(data)
                            if (jsonObject.getString("status").equals("success")) {
                                // Expected shape: data holds key "0" with the user object and key
                                // "appsetting" whose own key "0" holds the settings.
                                val mainobject = jsonObject.get("data").toString()
                                val mainjsonobject = JSONObject(mainobject)
                                val userText = mainjsonobject.get("0").toString()
                                val userjson = JSONObject(userText)
                                val appsettingText = mainjsonobject.get("appsetting").toString()
                                val jsonsetting = JSONObject(appsettingText)
                                // The settings object must be present and parseable even though
                                // only user_demo decides the outcome; a missing one ends in
                                // "Catch".
                                val settingText = jsonsetting.get("0").toString()
                                val appjson = JSONObject(settingText)

                                // Compared as the string "1". Because onCreate and onStart both
                                // call this method, two replies can each say demo. The first one
                                // starts DemoDashboard and finishes this screen; the second then
                                // sees isFinishing and does nothing.
                                if (userjson.getString("user_demo") == "1" && !isFinishing) {
                                    val intent = Intent(this@Starline, DemoDashboard::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                            else{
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
     * Loads the chart link that the chart image opens.
     */
    fun GetURL(){
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject().apply {
            addProperty("apikey",SharedPrefUtils.getApikey(this@Starline))
            addProperty("appkey",SharedPrefUtils.getAppKey(this@Starline))
            addProperty("mid",SharedPrefUtils.getMid(this@Starline))
            addProperty("userid",SharedPrefUtils.getUserid(this@Starline))
        }

        val call = retrofitAPI.getStarlineDetail(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val data = response.body()!!.string()
                            val jsonObject = JSONObject(data)
                            if (jsonObject.getString("status").equals("success")) {
                                val ratesText = jsonObject.get("rates").toString()
                                val ratesjson = JSONObject(ratesText)
                                val keys: Iterator<String> = ratesjson.keys()
                                // url is set inside the loop, so a rates object with no keys
                                // leaves url unassigned. Each pass writes the same top-level
                                // value.
                                while (keys.hasNext()){
                                    val key = keys.next()
                                    val value = ratesjson.get(key).toString()
                                    val ratejson = JSONObject(value)
                                    // Logs each rate object, built into the tag, at error level.
                                    Log.e("json2"+ratejson,"")
                                    // Reads chart_url from the outer reply, not from the per-rate
                                    // object. If the key is missing, getString throws and ends in
                                    // "Catch".
                                    url = jsonObject.getString("chart_url")
                                }
                            }
                            else{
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
     * Loads the game list, and also runs on pull-to-refresh and on every onStart.
     */
    fun getStarlineData(){
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject().apply {
            addProperty("apikey",SharedPrefUtils.getApikey(this@Starline))
            addProperty("appkey",SharedPrefUtils.getAppKey(this@Starline))
            addProperty("mid",SharedPrefUtils.getMid(this@Starline))
            addProperty("userid",SharedPrefUtils.getUserid(this@Starline))
        }

        val call = retrofitAPI.StarlineList(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val data = response.body()!!.string()
                            val jsonObject = JSONObject(data)
                            if (jsonObject.getString("status").equals("success")) {

                                // data must be a JSON array of game objects; an empty array clears
                                // the list and shows no rows.
                                val mainjsonArray = jsonObject.getJSONArray("data")
                                starlinelist.clear()
                                for (j in 0 until mainjsonArray.length()) {
                                    val gamejson = mainjsonArray.getJSONObject(j)
                                    // Each field is taken with get and prefixed with "", so
                                    // numbers become text and a JSON null becomes "null". A
                                    // missing key throws JSONException, which shows the "Fail"
                                    // toast.
                                    starlinelist.add(
                                        StarlineModel(
                                            "" + gamejson.get("gameid"),
                                            "" + gamejson.get("name"),
                                            "" + gamejson.get("open_time"),
                                            ""+gamejson.get("game_status"),
                                            "" + gamejson.get("market_status"),
                                            "" + gamejson.get("result"),
                                            "" + gamejson.get("open_result_status")
                                        )
                                    )
                                }
                                // A new layout manager and adapter are attached on every
                                // successful load, so the adapter always wraps the current
                                // starlinelist.
                                starlinerv.layoutManager = LinearLayoutManager(this@Starline)
                                starlineAdapter = StarlineAdapter(this@Starline, starlinelist)
                                starlinerv.adapter = starlineAdapter



                                swipeRefresh.isRefreshing = false
                            }
                            else{
                                // Shows the server's own message. If message is absent, getString
                                // throws and the JSONException branch below shows "Fail" instead.
                                Toast.makeText(this@Starline, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                                swipeRefresh.isRefreshing = false
                            }
                        } catch (e: IOException) {
                            Toast.makeText(this@Starline, "Fail", Toast.LENGTH_SHORT).show()
                            swipeRefresh.isRefreshing = false

                        } catch (e: JSONException) {
                            Toast.makeText(this@Starline, "Fail", Toast.LENGTH_SHORT).show()
                            swipeRefresh.isRefreshing = false

                        }
                    } else {
                        Toast.makeText(this@Starline, "Fail", Toast.LENGTH_SHORT).show()
                        swipeRefresh.isRefreshing = false

                    }
                } else {
                    Toast.makeText(this@Starline, "Fail", Toast.LENGTH_SHORT).show()
                    swipeRefresh.isRefreshing = false

                }
            }

            // Clears the refresh spinner here too, so a pull never leaves it spinning after a
            // network failure.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@Starline, "Fail", Toast.LENGTH_SHORT).show()
                swipeRefresh.isRefreshing = false
            }

        })
    }

    /**
     * Called by StarlineAdapter when a row is tapped; pos is not used.
     */
    override fun Starlinedata(itemviewmodel: StarlineModel, pos: Int) {

        val intent = Intent(this@Starline,StarlineGame::class.java)
        // The game id is written to shared preferences before StarlineGame starts, while the name
        // travels as the "Gamename" extra.
        SharedPrefUtils.setGameId(this@Starline,itemviewmodel.gameid)
        intent.putExtra("Gamename",itemviewmodel.gamename)
        startActivity(intent)
    }
    /**
     * Runs on first show right after onCreate, and again whenever the user comes back from another
     * screen. Each time it rechecks demo status and reloads the list, but it does not reload rates
     * or the chart url.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
        getStarlineData()
    }
}
