/*
 * Loads the Starline and the Gali Desawar rate tables and shows each one in its own grid. onCreate
 * builds one request body from the stored account keys and hands a call for each route to
 * GameRate. GameRate enqueues the call and fills the given RecyclerView when the answer parses.
 * The two requests run independently, so either grid can appear without the other, and in either
 * order. Any failure only shows a snackbar and leaves that grid empty.
 */
package com.syrolix.mygamenetwork.SideBarActivity

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.GaliDesawar.Model.GalidesawarGameRateModel
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import com.valnodex.gotomatkaapps.GaliDesawar.Adapter.GalidesawarGameRateAdapter
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The game rates page, opened from the dashboard drawer: the Starline and the Gali Desawar rates
 * the backend gives, each under its heading. No route gives market rates.
 */
class GameRates : BaseActivity() {
    private lateinit var backbtn: ImageView
    private lateinit var starlineraterv: RecyclerView
    private lateinit var galiraterv: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_rates)
        backbtn = findViewById(R.id.backbtn)
        starlineraterv = findViewById(R.id.gameraterv)
        galiraterv = findViewById(R.id.galidesawarrv)
        backbtn.setOnClickListener {
            finish()
        }

        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        // One body serves both requests and is not changed after this point.
        val jsonObject = JsonObject().apply {
            addProperty("apikey", SharedPrefUtils.getApikey(this@GameRates))
            addProperty("appkey", SharedPrefUtils.getAppKey(this@GameRates))
            addProperty("mid", SharedPrefUtils.getMid(this@GameRates))
            addProperty("userid", SharedPrefUtils.getUserid(this@GameRates))
        }
        GameRate(retrofitAPI.getStarlineGameRates(jsonObject), starlineraterv)
        GameRate(retrofitAPI.getGaliGameRates(jsonObject), galiraterv)
    }

    /**
     * Fetches one rate table and shows it in [raterv] as a two-column grid, one cell per entry in
     * rates, in the server's order.
     */
    fun GameRate(call: Call<ResponseBody>, raterv: RecyclerView) {
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val jsonObject = JSONObject(response.body()!!.string())
                            if (jsonObject.getString("status").equals("success")) {
                                val ratesjson = JSONObject(jsonObject.get("rates").toString())
                                val gameratelist = ArrayList<GalidesawarGameRateModel>()
                                // keys() walks every entry of rates whatever its key name. Each
                                // entry must hold id, game_type, value and rate.
                                for (key in ratesjson.keys()) {
                                    val ratejson = JSONObject(ratesjson.get(key).toString())
                                    // getString throws JSONException when a field is missing, so
                                    // one bad entry drops the whole table and shows "Catch".
                                    gameratelist.add(GalidesawarGameRateModel(
                                        ""+ratejson.getString("id"),
                                        ""+ratejson.getString("game_type"),
                                        ""+ratejson.getString("value"),
                                        ""+ratejson.getString("rate")
                                    ))
                                }
                                // The adapter and a two-column GridLayoutManager are set only
                                // after the whole list is built. A grid whose request fails never
                                // gets an adapter.
                                raterv.adapter = GalidesawarGameRateAdapter(gameratelist)
                                raterv.layoutManager = GridLayoutManager(this@GameRates, 2)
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
}
