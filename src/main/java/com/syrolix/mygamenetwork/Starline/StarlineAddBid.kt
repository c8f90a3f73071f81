/*
 * Lets the user collect bids for one Starline game type and send them as one batch. onCreate reads
 * the GameName, Title and Tag extras, builds the numbers the tag accepts and wires the add and
 * submit buttons. An add tap runs one ordered chain of checks on points, digit and wallet_amt.
 * CheckUserAccount fills wallet_amt, minbid and maxbid asynchronously on create and on every
 * onStart. A passing tap makes addView append a row and raise count and amt. Submit reads the rows
 * back into JSON for AddMultipleBid, which on success clears them and stores the returned wallet
 * balance.
 */
package com.syrolix.mygamenetwork.Starline

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import com.syrolix.mygamenetwork.Wallet.Add_Cash

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bid entry screen for one Starline bid type. Rows are collected in list and submitted together.
 * Starline games have no sessions.
 */
class StarlineAddBid : BaseActivity() {
    private lateinit var backbtn: ImageView
    private lateinit var currentdate: TextView
    private lateinit var tvdigit: TextView
    private lateinit var pointerror: TextView
    private lateinit var digiterror: TextView
    private lateinit var gamename: TextView
    private lateinit var etdigit: AutoCompleteTextView
    private lateinit var etpoint: EditText
    private lateinit var list: LinearLayout
    private lateinit var bids: TextView
    private lateinit var total: TextView
    private lateinit var addbid: AppCompatButton
    private lateinit var submit: CircularProgressButton
    private lateinit var wallet_amount: TextView
    private lateinit var addpoint: TextView
    /**
     * Number of rows in list. addView raises it, a row's cross lowers it and a successful submit
     * resets it to 0, so it tracks list.childCount.
     */
    var count = 0
    /**
     * Sum of the points of the rows in list. Submit compares it with wallet_amt before sending.
     */
    var amt = 0
    // Filled by CheckUserAccount; until it answers the wallet counts as empty and there is no
    // min or max.
    private var wallet_amt = ""
    /**
     * Parsed on every add tap. Any non-numeric value the server sends counts as 0 for minbid and
     * as Int.MAX_VALUE for maxbid.
     */
    private var minbid = ""
    private var maxbid = ""
    // The numbers the digit field accepts for this tag.
    var validnumbers = ArrayList<String>()
    private lateinit var gametitle: String
    private lateinit var title: String
    /**
     * tag picks the accepted numbers and the field label, and it is sent as game_type.
     */
    private lateinit var tag: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline_add_bid)
        backbtn = findViewById(R.id.backbtn)
        gamename = findViewById(R.id.gamename)
        wallet_amount = findViewById(R.id.wallet_amount)
        currentdate = findViewById(R.id.current_date)
        tvdigit = findViewById(R.id.tv_digit)
        etdigit = findViewById(R.id.et_digit)
        digiterror = findViewById(R.id.digit_error)
        etpoint = findViewById(R.id.point)
        pointerror = findViewById(R.id.point_error)
        addbid = findViewById(R.id.add_bid)
        bids = findViewById(R.id.no_of_bids)
        total = findViewById(R.id.total)
        list = findViewById(R.id.list)
        submit = findViewById(R.id.bid_submit)
        addpoint = findViewById(R.id.text2)

        gamename.setSelected(true)

        // A missing extra becomes the text "null". Such a tag matches no case below, which leaves
        // validnumbers empty, so every digit is refused.
        gametitle = "" + intent.getStringExtra("GameName")
        title = "" + intent.getStringExtra("Title")
        tag = "" + intent.getStringExtra("Tag")

        gamename.setText("$gametitle" + "   >  " + "$title" + "                        ")
        backbtn.setOnClickListener { finish() }
        // onStart runs right after onCreate and calls CheckUserAccount again. Two requests go out
        // on first launch, and the later answer sets wallet_amt and the limits.
        CheckUserAccount()

        val c = Calendar.getInstance().getTime()
        val df = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val outFormat = SimpleDateFormat("EEEE", Locale.getDefault())
        // For example "Monday" becomes "Mon", so the default locale's full weekday name needs at
        // least three characters.
        currentdate.setText(outFormat.format(c).substring(0, 3) + " " + df.format(c))

        // A pana is three digits: all different for a single pana, exactly two alike for a double
        // pana, all alike for a triple pana.
        val allpana = (0..999).map { String.format(Locale.US, "%03d", it) }
        // Locale.US above keeps the digits ASCII, so 7 becomes "007". "123" has 3 distinct digits
        // and is a single pana, "112" is a double pana and "777" a triple pana, giving 720, 270
        // and 10 entries. Any other tag leaves the list empty.
        when (tag) {
            "singledigit" -> for (i in 0..9) validnumbers.add("$i")
            "singlepana" -> validnumbers.addAll(allpana.filter { it.toSet().size == 3 })
            "doublepana" -> validnumbers.addAll(allpana.filter { it.toSet().size == 2 })
            "triplepana" -> validnumbers.addAll(allpana.filter { it.toSet().size == 1 })
        }
        etdigit.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, validnumbers))
        // Suggestions open after the first typed character and come only from validnumbers.
        etdigit.setThreshold(1)
        // For pana tags the error names the bid type from title, so title "Triple Pana" gives
        // "Please enter valid triple pana".
        val kind = if (tag.endsWith("pana")) title.lowercase() else "digit"
        tvdigit.setText(if (tag.endsWith("pana")) "Pana" else "Digit")
        etdigit.setHint(tvdigit.text)

        addbid.setOnClickListener {
            pointerror.setVisibility(View.GONE)
            digiterror.setVisibility(View.GONE)

            // null for text that is not a whole number or is beyond Int range, such as "5.5",
            // which is reported as "Enter points".
            val points = etpoint.text.toString().toIntOrNull()
            val min = minbid.toIntOrNull() ?: 0
            // For example, minbid "10" and maxbid "500" accept 10 to 500, so 5 and 600 are
            // refused.
            val max = maxbid.toIntOrNull() ?: Int.MAX_VALUE

            // The checks are ordered, and only the first failing one shows its error on each tap.
            if (etpoint.text.toString().isEmpty() || points == null) {
                pointerror.setVisibility(View.VISIBLE)
                pointerror.setText("Enter points")
            } else if (points < min) {
                pointerror.setVisibility(View.VISIBLE)
                pointerror.setText("Minimum bid point $min")
            } else if (points > max) {
                pointerror.setVisibility(View.VISIBLE)
                pointerror.setText("Maximum bid point $max")
            } else if (etdigit.text.toString().isEmpty()) {
                // The digit is checked only after the points pass, so one tap shows at most one of
                // the two errors.
                digiterror.setVisibility(View.VISIBLE)
                digiterror.setText("Enter " + tvdigit.text.toString().lowercase())
            } else if (!validnumbers.contains(etdigit.text.toString())) {
                digiterror.setVisibility(View.VISIBLE)
                digiterror.setText("Please enter valid $kind")
            } else if ((wallet_amt.toDoubleOrNull() ?: 0.0) <= 0.0) {
                // Before CheckUserAccount answers, wallet_amt is "" and counts as 0.0, so adds are
                // refused and the top-up link is shown.
                noPoints("No sufficient balance in wallet")
            } else if (wallet_amt.toDouble() < points) {
                // Each row is checked alone against the wallet; the total of all rows is checked
                // only at submit.
                noPoints("Wallet doesn't have sufficient points")
            } else {
                addView(etdigit.text.toString(), points)
            }
        }

        // The rows of list are the only record of the batch. Each row becomes for example
        // {"digit":"123","point":"50"}, with no session property.
        submit.setOnClickListener {
            val jsonArray = JsonArray()
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                val jsonObject = JsonObject()
                jsonObject.addProperty("digit", row.findViewById<TextView>(R.id.digit).text.toString())
                jsonObject.addProperty("point", row.findViewById<TextView>(R.id.points).text.toString())
                jsonArray.add(jsonObject)
            }

            // Compares the whole batch: with a wallet of 100 and rows of 60 and 50, amt is 110 and
            // nothing is sent.
            if ((wallet_amt.toDoubleOrNull() ?: 0.0) >= amt) {
                AddMultipleBid(jsonArray)
            } else {
                showSnackBarRed("Wallet doesn't have sufficient points")
            }
        }
    }

    /**
     * Shows the add-points link to Add_Cash and keeps submit disabled.
     */
    private fun noPoints(msg: String) {
        addpoint.setVisibility(View.VISIBLE)
        showSnackBarRed(msg)
        // Each call sets the link's listener again. Submit stays disabled until addView enables
        // it.
        addpoint.setOnClickListener {
            startActivity(Intent(this, Add_Cash::class.java))
        }
        submit.setEnabled(false)
    }

    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // With no active network this is false, and AddMultipleBid then sends nothing.
        return cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
    }

    private fun AddMultipleBid(jsonArray: JsonArray) {

        val retrofitAPI: ApiPlaceHolder =
            ApiClient.buildService(ApiPlaceHolder::class.java)

        if (isNetworkConnected()) {
            // Submit is locked while the request is in flight, so the same batch cannot be sent
            // twice.
            submit.setEnabled(false)
            submit.startAnimation()

            val jsonObject = JsonObject()

            // The batch goes with the stored account keys and the stored game id, and game_type
            // carries tag.
            jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
            jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
            jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
            jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
            jsonObject.addProperty("gameid", SharedPrefUtils.getGameId(this))
            jsonObject.addProperty("game_type", tag)
            jsonObject.add("bid", jsonArray)

            val call: Call<ResponseBody> = retrofitAPI.submitStarlineMultipleBid(jsonObject)

            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // The button is restored before the body is read, so it is usable again
                    // whatever the outcome.
                    submit.stopAnimation()
                    submit.revertAnimation()
                    submit.setEnabled(true)
                    if (response.code() == 200 && response.body() != null) {
                        try {
                            // The body can be read only once. JSONException and IOException both
                            // end in "Catch", with the rows left in place.
                            val json = JSONObject(response.body()!!.string())
                            if (json.getString("status") == "success") {
                                Log.e("json res$json", "")
                                showSnackBarGreen(json.getString("message"))
                                // The returned balance replaces wallet_amt for later checks and is
                                // also written to the "gameapp" preferences under "walletbalance".
                                wallet_amt = json.getString("walletbalance")
                                wallet_amount.setText(wallet_amt)
                                val sharedPreference = getSharedPreferences("gameapp",
                                    Context.MODE_PRIVATE)
                                var editor = sharedPreference.edit()
                                editor.putString("walletbalance", wallet_amt)
                                editor.apply()

                                // Rows, count and amt are cleared together so the counters still
                                // match list. A non-success status keeps the batch for another
                                // try.
                                list.removeAllViews()
                                count = 0
                                amt = 0
                                submit.setVisibility(View.GONE)
                                bids.setVisibility(View.GONE)
                                total.setVisibility(View.GONE)
                            } else {
                                showSnackBarRed(json.getString("message"))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            showSnackBarRed("Catch")
                        } catch (e: IOException) {
                            e.printStackTrace()
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response 200 Error")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // On a network failure the rows stay in list, so the same batch can be
                    // submitted again.
                    submit.revertAnimation()
                    submit.setEnabled(true)
                    showSnackBarRed("Fail")
                }
            })

        } else {
            showSnackBarRed("No Internet!!")
        }
    }

    /**
     * Loads the wallet balance and the min/max bid limits, and redirects demo users.
     */
    fun CheckUserAccount() {
        val retrofitAPI: ApiPlaceHolder =
            ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))

        val call = retrofitAPI.checkUserAccount(jsonObject)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The expected shape is a data object whose key "0" holds the user and
                            // whose appsetting object has a key "0" holding min_bid and max_bid. A
                            // missing key throws JSONException, shown as "Catch".
                            val json = JSONObject(response.body()!!.string())

                            if (json.getString("status") == "success") {
                                val dataobj = JSONObject(json.get("data").toString())
                                val userobj = JSONObject(dataobj.get("0").toString())
                                val jsonsetting = JSONObject(dataobj.get("appsetting").toString())
                                val appSettings = JSONObject(jsonsetting.get("0").toString())

                                wallet_amt = userobj.getString("walletbalance")
                                wallet_amount.setText(wallet_amt)
                                minbid = appSettings.getString("min_bid")
                                maxbid = appSettings.getString("max_bid")

                                // onCreate and onStart both call this, so a demo user can get two
                                // answers. The isFinishing test stops the second answer from
                                // opening DemoDashboard again after finish().
                                if (userobj.getString("user_demo") == "1" && !isFinishing) {
                                    val intent = Intent(this@StarlineAddBid, DemoDashboard::class.java)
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
     * Adds one bid row for number and points, updates the row count and total, and wires up the
     * row's remove cross.
     */
    private fun addView(number: String, points: Int) {
        // Re-enables submit, which noPoints may have disabled.
        submit.setEnabled(true)
        submit.setVisibility(View.VISIBLE)
        // Inflated with attachToRoot false, so the row joins list only at the end, after its
        // fields and listener are set.
        val row: View = layoutInflater.inflate(R.layout.bid_value_list_item, list, false)

        // The row shows title alone and gets no tag, so submit sends no session for it.
        row.findViewById<TextView>(R.id.game_type).setText(title)
        row.findViewById<TextView>(R.id.digit).setText(number)
        row.findViewById<TextView>(R.id.points).setText("$points")
        val cross: ImageView = row.findViewById(R.id.cross2)
        cross.setVisibility(View.VISIBLE)

        // Two rows of 20 and 30 points show "2 Bids" and "50 Points use".
        count++
        amt += points
        bids.setVisibility(View.VISIBLE)
        list.setVisibility(View.VISIBLE)
        bids.setText("$count Bids")
        total.setVisibility(View.VISIBLE)
        total.setText("$amt Points use")

        // The inputs are cleared only after the row has been filled.
        etdigit.setText(null)
        etpoint.setText(null)

        // The listener captures row and points, so it always removes and subtracts its own row.
        cross.setOnClickListener {
            list.removeView(row)
            // Removing any row also hides the top-up link shown by noPoints.
            addpoint.setVisibility(View.GONE)
            count--
            amt -= points
            bids.setText("$count Bids")
            total.setText("$amt Points use")
            // The last removal hides the counters and submit again, as a successful submit does.
            if (count == 0) {
                bids.setVisibility(View.GONE)
                submit.setVisibility(View.GONE)
                total.setVisibility(View.GONE)
            }
        }

        list.addView(row)
    }

    /**
     * Returning from Add_Cash fetches the account again, which refreshes wallet_amt and the bid
     * limits.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
    }

}
