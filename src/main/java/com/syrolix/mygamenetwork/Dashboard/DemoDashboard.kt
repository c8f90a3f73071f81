/*
 * Shows a demo user's list of games and a side drawer with profile, share, rate, change-password,
 * delete-account and logout actions. onCreate binds the views and click handlers, then starts two
 * separate Retrofit requests that both send the same four stored values (apikey, appkey, mid,
 * userid). CheckUserAccount fills the share text and app link, and sends the user on to
 * MainDashboard when the account is not a demo one. getDemoDashboardData rebuilds the list and
 * sets a new adapter. A tap on a game row comes back through the adapter's senddata interface into
 * Dashdata, which opens DemoMainBazar for that game.
 */
package com.syrolix.mygamenetwork.Dashboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.Adapter.DemoDashboardAdapter
import com.syrolix.mygamenetwork.Dashboard.Model.DemoDashboardModel
import com.syrolix.mygamenetwork.Game.DemoMainBazar
import com.syrolix.mygamenetwork.Login.LoginActivity
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.SideBarActivity.Chang_Password
import com.syrolix.mygamenetwork.SideBarActivity.DemoProfile
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Implements DemoDashboardAdapter.senddata so that each adapter built in getDemoDashboardData can
 * pass row taps back to this activity through Dashdata.
 */
class DemoDashboard : BaseActivity(), DemoDashboardAdapter.senddata {
    /**
     * Assigned only in the CheckUserAccount success branch, from the "app_link" setting. The
     * rate-app click reads it, and does nothing until it is assigned.
     */
    private lateinit var applink: String
    /**
     * Created once in onCreate, then cleared and refilled on each successful game-list response.
     * The same instance is handed to every adapter built from it.
     */
    private lateinit var demodashboardlist: ArrayList<DemoDashboardModel>
    private lateinit var demorv: RecyclerView
    private lateinit var demoDashboardAdapter: DemoDashboardAdapter

    private lateinit var navigationView: NavigationView
    /**
     * Header view at index 0 of the NavigationView. All drawer action rows below are looked up
     * inside this header, not in the activity layout, so their ids must exist in the header
     * layout.
     */
    private lateinit var navView: View
    private lateinit var drawerLayout: DrawerLayout

    /**
     * Lives in the activity layout, not the drawer header, and toggles the drawer open or closed.
     */
    private lateinit var open_header: ImageView
    private lateinit var profile_cl: ConstraintLayout

    private lateinit var changepass_cl: ConstraintLayout
    private lateinit var sharefriends_cl: ConstraintLayout
    private lateinit var rateapp_cl: ConstraintLayout
    private lateinit var deleteacc_cl: ConstraintLayout
    private lateinit var logout_cl: ConstraintLayout

    /**
     * Assigned only in the CheckUserAccount success branch, from the "share_message" setting. The
     * share click reads it, and does nothing until it is assigned.
     */
    private lateinit var share_msg: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_dashboard)

        demorv = findViewById(R.id.demorv)
        demodashboardlist = ArrayList<DemoDashboardModel>()

        navigationView = findViewById(R.id.demo_nav_view);
        navView = navigationView.getHeaderView(0);
        drawerLayout = findViewById(R.id.demo_drawer_layout);

        open_header = findViewById(R.id.open_header)
        profile_cl = navView.findViewById<ConstraintLayout>(R.id.profile_cl)
        sharefriends_cl = navView.findViewById<ConstraintLayout>(R.id.sharefrind_cl)
        rateapp_cl = navView.findViewById<ConstraintLayout>(R.id.rateapp_cl)
        changepass_cl = navView.findViewById<ConstraintLayout>(R.id.changepass_cl)
        deleteacc_cl = navView.findViewById<ConstraintLayout>(R.id.delacc_cl)
        logout_cl = navView.findViewById<ConstraintLayout>(R.id.logout_cl)

        // Opens the drawer when it is closed and closes it when it is open, so the same button
        // serves both ways.
        open_header.setOnClickListener {
            if (drawerLayout.isOpen) {
                drawerLayout.close()
            } else {
                drawerLayout.open()
            }
        }

        profile_cl.setOnClickListener {
            val intent = Intent(this, DemoProfile::class.java)
            startActivity(intent)
        }

        sharefriends_cl.setOnClickListener {
            // Reading an unassigned lateinit property throws UninitializedPropertyAccessException.
            // This check makes a tap before CheckUserAccount has succeeded do nothing instead of
            // crashing.
            if (!::share_msg.isInitialized) return@setOnClickListener
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, share_msg)
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        }

        rateapp_cl.setOnClickListener{
            // Same guard as the share row: applink has no value until the account check succeeds.
            if (!::applink.isInitialized) return@setOnClickListener
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(applink)
            startActivity(i)
        }

        changepass_cl.setOnClickListener{
            val intent = Intent(this, Chang_Password::class.java)
            startActivity(intent)
        }

        deleteacc_cl.setOnClickListener{
            DeleteAccPopup()
        }

        logout_cl.setOnClickListener{
            showLogoutPopup()
        }

        // The two requests are not chained. Both start at once and their responses may come back
        // in either order, so a non-demo user can see the game list begin to load before being
        // sent to MainDashboard.
        CheckUserAccount()
        getDemoDashboardData()
    }

    /**
     * Builds a confirmation dialog from a custom layout. "Yes" closes it and then calls
     * DeleteAccount; "no" only closes it.
     */
    private fun DeleteAccPopup() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.popup_delete_acc, null)
        dialogBuilder.setView(dialogView)

        val yesButton =
            dialogView.findViewById<TextView>(R.id.yesButton)
        val noButton =
            dialogView.findViewById<TextView>(R.id.noButton)

        // The dialog is created before the button listeners are set, because both listeners close
        // this same instance.
        val alertDialog = dialogBuilder.create()

        yesButton.setOnClickListener() {
            alertDialog.dismiss()
            DeleteAccount()
        }

        noButton.setOnClickListener() {
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    /**
     * Same dialog pattern as DeleteAccPopup, but "yes" signs the user out on the device only and
     * makes no network call.
     */
    private fun showLogoutPopup() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.popup_logout, null)
        dialogBuilder.setView(dialogView)

        val yesButton =
            dialogView.findViewById<TextView>(R.id.yesButton)
        val noButton =
            dialogView.findViewById<TextView>(R.id.noButton)

        val alertDialog = dialogBuilder.create()

        yesButton.setOnClickListener() {
            // Only the app key and user id are overwritten here. The API key and mid stay stored
            // and are sent again by the next request that reads them.
            SharedPrefUtils.setAppKey(this, "")
            SharedPrefUtils.setUserid(this, "");

            alertDialog.dismiss()
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            // Finishing this activity means Back from LoginActivity does not return to the
            // dashboard.
            finish()
        }

        noButton.setOnClickListener() {
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    /**
     * Posts the four stored values to deleteUserAccount. Only an HTTP 200 with a body whose
     * "status" is "success" signs the user out and moves to login. Every other result shows a red
     * snackbar with fixed text and stays on this screen.
     */
    fun DeleteAccount() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call = retrofitAPI.deleteUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Only exactly 200 is treated as a reply. Any other code, including other 2xx
                // codes, goes to the "Response 200 Error" branch.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // A body that is not JSON, or that has no "status" key, throws
                            // JSONException and lands in the "Catch" branch below.
                            val jsonobject = JSONObject(response.body()!!.string())

                            val status = jsonobject.getString("status")
                            if (status == "success") {
                                val message = jsonobject.getString("message")
                                showSnackBarGreen(message)

                                // Unlike logout, only the user id is overwritten here. The stored
                                // app key is kept.
                                SharedPrefUtils.setUserid(this@DemoDashboard, "");
                                val intent = Intent(this@DemoDashboard, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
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

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Expects a reply shaped like
     * {"status":"success","data":{"0":{…,"user_demo":…},"appsetting":{"0":{"share_message":…,"app_link":…}}}}.
     * The user and the settings are each objects stored under the key "0", not array elements.
     */
    fun CheckUserAccount() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        // Both lines log under the same tag at error level, so the mid and the user id show up in
        // the device log on every call.
        Log.e("APIKEEYYY", SharedPrefUtils.getMid(this))
        Log.e("APIKEEYYY", SharedPrefUtils.getUserid(this))


        val call = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val jsonobject = JSONObject(response.body()!!.string())

                            val status = jsonobject.getString("status")
                            if (status == "success") {
                                // The bracket access uses JSONObject.get, which throws
                                // JSONException when the key is missing. Each nested value is
                                // turned back into a string and parsed again into its own
                                // JSONObject.
                                val data = jsonobject["data"].toString()
                                val jsonData = JSONObject(data)
                                val user = jsonData["0"].toString()
                                val jsonUser = JSONObject(user)

                                val appsetting = jsonData["appsetting"].toString()
                                val jsonsetting = JSONObject(appsetting)

                                val settingdata = jsonsetting["0"].toString()
                                val jsonSettingData = JSONObject(settingdata)

                                // Both settings are assigned before the demo check. A missing key
                                // here throws before the redirect, so the user then stays on this
                                // screen.
                                share_msg = jsonSettingData.getString("share_message")
                                applink = jsonSettingData.getString("app_link")

                                // Non-demo users are sent to the full dashboard
                                if (jsonUser.getString("user_demo") == "0") {
                                    val intent = Intent(this@DemoDashboard, MainDashboard::class.java)
                                    startActivity(intent)
                                    finish()
                                }

                                // Runs on both paths, including right after finish() has been
                                // called for a non-demo user.
                                showSnackBarGreen("Success")
                            } else {
                                showSnackBarRed("User not Register")
                            }
                        } catch (e: JSONException) {
                            // A missing key in the user or settings object ends up here. share_msg
                            // and applink then stay unassigned, and share and rate do nothing.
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

    /**
     * Loads the game list. Each element of the "data" array becomes one DemoDashboardModel, and
     * the list then replaces whatever the RecyclerView showed before.
     */
    fun getDemoDashboardData() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call = retrofitAPI.GameList(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val jsonobject = JSONObject(response.body()!!.string())
                            val status = jsonobject.getString("status")
                            if (status == "success") {
                                // getJSONArray throws JSONException when "data" is missing or is
                                // not an array, so mainjsonArray is never null past this line. The
                                // `!!` below only satisfies the nullable type.
                                val mainjsonArray: JSONArray? = jsonobject.getJSONArray("data")

                                // Clearing first means a repeated call replaces the list instead
                                // of adding the games a second time.
                                demodashboardlist.clear()

                                val max: Int = mainjsonArray?.length()!!

                                for (i in 0 until max) {
                                    val jsonGame = mainjsonArray.getJSONObject(i)

                                    // Prefixing "" turns every value into a String, whether it is
                                    // a number, a string or JSON null. For example, gameid 7
                                    // becomes "7". A game missing any of the thirteen keys makes
                                    // get throw JSONException, which ends the loop partway and
                                    // skips the adapter setup below.
                                    demodashboardlist.add(
                                        DemoDashboardModel(
                                            "" + jsonGame.get("gameid"),
                                            "" + jsonGame.get("name"),
                                            "" + jsonGame.get("name_hindi"),
                                            "" + jsonGame.get("open_time"),
                                            "" + jsonGame.get("opentime_label"),
                                            "" + jsonGame.get("close_time"),
                                            "" + jsonGame.get("closetime_label"),
                                            "" + jsonGame.get("game_status"),
                                            "" + jsonGame.get("market_status"),
                                            "" + jsonGame.get("result"),
                                            "" + jsonGame.get("open_result_status"),
                                            "" + jsonGame.get("close_result_status"),
                                            "" + jsonGame.get("chart_url")
                                        )
                                    )
                                }
                                // A new layout manager and adapter are set on every successful
                                // response rather than notifying an existing adapter. This is also
                                // the first place demoDashboardAdapter gets a value.
                                demorv.layoutManager = LinearLayoutManager(this@DemoDashboard)
                                demoDashboardAdapter = DemoDashboardAdapter(this@DemoDashboard, demodashboardlist)
                                demorv.adapter = demoDashboardAdapter
                            } else {
                                // Shows the server's own "message" text for a non-success status.
                                // If that key is missing, getString throws and the generic "Fail"
                                // toast appears instead.
                                Toast.makeText(
                                    this@DemoDashboard,
                                    jsonobject.getString("message"),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } catch (e: IOException) {
                            // Reached when reading the response body with string() fails partway.
                            Toast.makeText(this@DemoDashboard, "Fail", Toast.LENGTH_SHORT).show()
                        } catch (e: JSONException) {
                            Toast.makeText(this@DemoDashboard, "Fail", Toast.LENGTH_SHORT).show()

                        }
                    } else {
                        Toast.makeText(this@DemoDashboard, "Fail", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@DemoDashboard, "Fail", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@DemoDashboard, "Fail", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Called by the adapter when a row is tapped; pos is not used. It starts DemoMainBazar with
     * the row's chart_url under "ChartUrl" and its gamename under "Title".
     */
    override fun Dashdata(itemviewmodel: DemoDashboardModel, pos: Int) {
        val intent = Intent(this, DemoMainBazar::class.java)
        intent.putExtra("ChartUrl", itemviewmodel.chart_url)
        intent.putExtra("Title", itemviewmodel.gamename)
        startActivity(intent)
    }
}
