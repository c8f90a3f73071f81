/*
 * Lets the user collect bids for one market game type and send them as one batch. onCreate reads
 * the GameName, Title and Tag extras, builds the numbers the tag accepts, shapes the form and
 * wires the add and submit buttons. An add tap checks the points against minbid, maxbid and
 * wallet_amt, which CheckUserAccount fills asynchronously on create and on every onStart.
 * bidNumber then yields the number, and addView appends a row and keeps count and amt in step with
 * the rows of list. Submit reads the rows back into JSON for AddMultipleBid, which on success
 * clears them and stores the returned wallet balance. The timing rules come from isOpenOver and
 * the stored close result status.
 */
package com.syrolix.mygamenetwork.Game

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
import android.widget.RadioButton
import android.widget.RadioGroup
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
import java.text.ParseException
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

/**
 * Bid entry screen for one market bid type. Rows are collected in list and submitted together,
 * each with the session it was added for.
 */
class AddMarketBid : BaseActivity() {
    private lateinit var backbtn: ImageView
    private lateinit var currentdate: TextView
    private lateinit var tvdigit: TextView
    private lateinit var pointerror: TextView
    private lateinit var digiterror: TextView
    private lateinit var openpanaerror: TextView
    private lateinit var closepanaerror: TextView
    private lateinit var gamename: TextView
    private lateinit var etdigit: AutoCompleteTextView
    private lateinit var etopenpana: AutoCompleteTextView
    private lateinit var etclosepana: AutoCompleteTextView
    private lateinit var etpoint: EditText
    private lateinit var layoutdigit: LinearLayout
    private lateinit var layoutopenpana: LinearLayout
    private lateinit var layoutclosepana: LinearLayout
    private lateinit var session: RadioGroup
    private lateinit var radioOpen: RadioButton
    private lateinit var radioClose: RadioButton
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
     * Sum of the points of the rows in list, updated together with count. Submit compares it with
     * wallet_amt before sending.
     */
    var amt = 0
    // Filled by CheckUserAccount; until it answers the wallet counts as empty and there is no
    // min or max.
    private var wallet_amt = ""
    /**
     * Kept as text and parsed on every add tap. Any non-numeric value the server sends is treated
     * like the empty one: 0 for minbid and Int.MAX_VALUE for maxbid.
     */
    private var minbid = ""
    private var maxbid = ""
    // The numbers the digit field accepts for this tag, and every pana for the sangam fields.
    var validnumbers = ArrayList<String>()
    /**
     * The 1000 three-digit strings "000" to "999", filled once in onCreate. The open and close
     * pana fields accept only these.
     */
    var allpana = ArrayList<String>()
    private lateinit var gametitle: String
    private lateinit var title: String
    /**
     * tag picks the accepted numbers, the form layout and the sangam rules, and it is sent as
     * game_type.
     */
    private lateinit var tag: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_market_bid)
        backbtn = findViewById(R.id.backbtn)
        gamename = findViewById(R.id.gamename)
        wallet_amount = findViewById(R.id.wallet_amount)
        currentdate = findViewById(R.id.current_date)
        session = findViewById(R.id.session)
        radioOpen = findViewById(R.id.radioOpen)
        radioClose = findViewById(R.id.radioClose)
        layoutdigit = findViewById(R.id.layout_digit)
        tvdigit = findViewById(R.id.tv_digit)
        etdigit = findViewById(R.id.et_digit)
        digiterror = findViewById(R.id.digit_error)
        layoutopenpana = findViewById(R.id.layout_open_pana)
        etopenpana = findViewById(R.id.et_open_pana)
        openpanaerror = findViewById(R.id.open_pana_error)
        layoutclosepana = findViewById(R.id.layout_close_pana)
        etclosepana = findViewById(R.id.et_close_pana)
        closepanaerror = findViewById(R.id.close_pana_error)
        etpoint = findViewById(R.id.point)
        pointerror = findViewById(R.id.point_error)
        addbid = findViewById(R.id.add_bid)
        bids = findViewById(R.id.no_of_bids)
        total = findViewById(R.id.total)
        list = findViewById(R.id.list)
        submit = findViewById(R.id.bid_submit)
        addpoint = findViewById(R.id.text2)

        gamename.setSelected(true)

        // Concatenating with "" turns a missing extra into the text "null". Such a tag matches no
        // case below, so the form shows a plain digit field whose valid list is empty, and every
        // digit is refused.
        gametitle = "" + intent.getStringExtra("GameName")
        title = "" + intent.getStringExtra("Title")
        tag = "" + intent.getStringExtra("Tag")

        gamename.setText("$gametitle" + "   >  " + "$title" + "                        ")
        backbtn.setOnClickListener { finish() }
        // onStart runs right after onCreate and calls CheckUserAccount again. On first launch two
        // requests go out, and the later answer sets wallet_amt, minbid and maxbid.
        CheckUserAccount()

        val c = Calendar.getInstance().getTime()
        val df = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val outFormat = SimpleDateFormat("EEEE", Locale.getDefault())
        // The weekday is cut to its first three letters, for example "Monday" becomes "Mon". The
        // default locale's full weekday name must therefore have at least three characters.
        currentdate.setText(outFormat.format(c).substring(0, 3) + " " + df.format(c))

        // A pana is three digits: all different for a single pana, exactly two alike for a double
        // pana, all alike for a triple pana.
        for (i in 0..999) {
            // Locale.US keeps the digits ASCII on any device, so 7 becomes "007" and these strings
            // match both typed input and the values sent.
            allpana.add(String.format(Locale.US, "%03d", i))
        }
        // Worked sets: "123" has 3 distinct digits and is a single pana, "112" has 2 and is a
        // double pana, and "777" has 1 and is a triple pana, giving 720, 270 and 10 entries. Jodi
        // takes "00" to "99", and single digit and half sangam take "0" to "9". Full sangam or an
        // unknown tag leaves the list empty.
        when (tag) {
            "singledigit", "halfsangam" -> for (i in 0..9) validnumbers.add("$i")
            "jodidigit" -> for (i in 0..99) validnumbers.add(String.format(Locale.US, "%02d", i))
            "singlepana" -> validnumbers.addAll(allpana.filter { it.toSet().size == 3 })
            "doublepana" -> validnumbers.addAll(allpana.filter { it.toSet().size == 2 })
            "triplepana" -> validnumbers.addAll(allpana.filter { it.toSet().size == 1 })
        }
        etdigit.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, validnumbers))
        // With threshold 1 the suggestion list opens after the first typed character.
        etdigit.setThreshold(1)
        etopenpana.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, allpana))
        etopenpana.setThreshold(1)
        etclosepana.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, allpana))
        etclosepana.setThreshold(1)

        // Jodi and full sangam span both sessions, so they have no session choice. Full sangam
        // takes two panas and no digit.
        if (tag == "jodidigit" || tag == "fullsangam") {
            // With session hidden, addView sets no row tag, so these rows are sent without a
            // "session" property.
            session.setVisibility(View.GONE)
        }
        if (tag == "fullsangam") {
            layoutdigit.setVisibility(View.GONE)
            layoutopenpana.setVisibility(View.VISIBLE)
            layoutclosepana.setVisibility(View.VISIBLE)
        } else {
            layoutopenpana.setVisibility(View.GONE)
            layoutclosepana.setVisibility(View.GONE)
            // Tags ending in "pana" get the label Pana. bidNumber reuses this label in its "Enter
            // ..." message.
            tvdigit.setText(if (tag.endsWith("pana")) "Pana" else "Digit")
            etdigit.setHint(tvdigit.text)
        }
        // Half sangam: the session names the digit. Open takes an open digit and a close pana,
        // Close an open pana and a close digit.
        session.setOnCheckedChangeListener { _, checkedId ->
            if (tag == "halfsangam") {
                val open = checkedId == R.id.radioOpen
                tvdigit.setText(if (open) "Open Digit" else "Close Digit")
                etdigit.setHint(tvdigit.text)
                layoutopenpana.setVisibility(if (open) View.GONE else View.VISIBLE)
                layoutclosepana.setVisibility(if (open) View.VISIBLE else View.GONE)
            }
        }
        // Once the open session is over only Close can be chosen.
        if (isOpenOver()) {
            radioOpen.setEnabled(false)
            radioClose.setChecked(true)
        } else {
            radioOpen.setChecked(true)
        }

        addbid.setOnClickListener {
            pointerror.setVisibility(View.GONE)
            digiterror.setVisibility(View.GONE)
            openpanaerror.setVisibility(View.GONE)
            closepanaerror.setVisibility(View.GONE)

            // toIntOrNull gives null for text that is not a whole number or is beyond Int range,
            // such as "5.5" or "99999999999", and that is reported as "Enter points".
            val points = etpoint.text.toString().toIntOrNull()
            val min = minbid.toIntOrNull() ?: 0
            // For example, minbid "10" and maxbid "500" accept 10 to 500, so 5 shows the minimum
            // error and 600 the maximum error.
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
            } else if (isDeclared(SharedPrefUtils.getClose_Result_Status(this))
                || tag in listOf("jodidigit", "halfsangam", "fullsangam") && isOpenOver()) {
                // The close result ends the market, and jodi and sangams close with the open.
                showSnackBarRed("Bid can't be place!!")
            } else if (radioOpen.isChecked() && isOpenOver()) {
                // Reached only for tags other than jodi and the sangams, since the branch above
                // stops those once the open is over. The choice moves to Close and no row is
                // added, so the next tap bids for Close.
                radioOpen.setEnabled(false)
                radioClose.setChecked(true)
                showSnackBarRed("Open session is closed, bid for Close")
            } else {
                // bidNumber shows the error under the field that is empty or of the wrong kind.
                val number = bidNumber() ?: return@setOnClickListener
                // Before CheckUserAccount answers, wallet_amt is "" and counts as 0.0, so every
                // add is refused with the top-up link. Each row is checked alone against the
                // wallet; the total of all rows is checked only at submit.
                if ((wallet_amt.toDoubleOrNull() ?: 0.0) <= 0.0) {
                    noPoints("No sufficient balance in wallet")
                } else if (wallet_amt.toDouble() < points) {
                    noPoints("Wallet doesn't have sufficient points")
                } else {
                    addView(number, points)
                }
            }
        }

        // The rows of list are the only record of the batch, so the request is built from their
        // text. A full sangam row becomes for example {"digit":"123-456","point":"50"}, and a
        // single digit row {"digit":"5","point":"20","session":"open"}.
        submit.setOnClickListener {
            val jsonArray = JsonArray()
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                val jsonObject = JsonObject()
                jsonObject.addProperty("digit", row.findViewById<TextView>(R.id.digit).text.toString())
                jsonObject.addProperty("point", row.findViewById<TextView>(R.id.points).text.toString())
                // Each row keeps the session it was added for in its tag.
                if (row.getTag() != null) {
                    jsonObject.addProperty("session", row.getTag().toString())
                }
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
     * A result status reads "false" until the result is declared; an empty one was never stored.
     */
    private fun isDeclared(status: String) = status.isNotEmpty() && status != "false"

    /**
     * True once the open result of the tapped game is declared or its open time has passed. Both
     * were stored by MainDashboard when the game was tapped.
     */
    private fun isOpenOver(): Boolean {
        // A declared open result ends the open session whatever the clock says.
        if (isDeclared(SharedPrefUtils.getOpen_Result_Status(this))) {
            return true
        }
        // Both times go through the same "HH:mm:ss" format, so the current time is reduced to a
        // time of day on the same base date as the stored open time, and only the clock is
        // compared. For example 14:05:00 against "13:30:00" gives true, while exactly 13:30:00
        // gives false because the test is strict. A stored time that does not parse throws
        // ParseException and counts as not over.
        val format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        return try {
            format.parse(format.format(Date()))!! > format.parse(SharedPrefUtils.getOpenTime(this))
        } catch (e: ParseException) {
            false
        }
    }

    /**
     * The number of the row as it is sent: the digit or pana, or "open-close" for the sangams.
     * Returns null after showing the error of the field that is empty or not of this kind.
     */
    private fun bidNumber(): String? {
        val digit = etdigit.text.toString()
        val openpana = etopenpana.text.toString()
        val closepana = etclosepana.text.toString()
        // For pana tags the error names the bid type from title, so title "Double Pana" gives
        // "Please enter valid double pana". Other tags say digit.
        val kind = if (tag.endsWith("pana")) title.lowercase() else "digit"
        // Only the fields that onCreate and the session listener left visible are checked, in the
        // order digit, open pana, close pana, and the first failure ends the call.
        if (layoutdigit.getVisibility() == View.VISIBLE) {
            if (digit.isEmpty()) {
                return fieldError(digiterror, "Enter " + tvdigit.text.toString().lowercase())
            } else if (!validnumbers.contains(digit)) {
                return fieldError(digiterror, "Please enter valid $kind")
            }
        }
        if (layoutopenpana.getVisibility() == View.VISIBLE) {
            if (openpana.isEmpty()) {
                return fieldError(openpanaerror, "Enter open pana")
            } else if (!allpana.contains(openpana)) {
                return fieldError(openpanaerror, "Please enter valid pana")
            }
        }
        if (layoutclosepana.getVisibility() == View.VISIBLE) {
            if (closepana.isEmpty()) {
                return fieldError(closepanaerror, "Enter close pana")
            } else if (!allpana.contains(closepana)) {
                return fieldError(closepanaerror, "Please enter valid pana")
            }
        }
        // Examples: full sangam with "123" and "456" gives "123-456". Half sangam on Open with
        // digit "5" and close pana "456" gives "5-456", and on Close with open pana "123" and
        // digit "6" gives "123-6".
        return when {
            tag == "fullsangam" -> "$openpana-$closepana"
            tag == "halfsangam" && radioOpen.isChecked() -> "$digit-$closepana"
            tag == "halfsangam" -> "$openpana-$digit"
            else -> digit
        }
    }

    /**
     * Returns null so a caller can show the error and leave in one return statement.
     */
    private fun fieldError(error: TextView, msg: String): String? {
        error.setVisibility(View.VISIBLE)
        error.setText(msg)
        return null
    }

    /**
     * Shows the add-points link to Add_Cash and keeps submit disabled.
     */
    private fun noPoints(msg: String) {
        addpoint.setVisibility(View.VISIBLE)
        showSnackBarRed(msg)
        // Each call sets the link's listener again, replacing the previous one. A row's cross
        // hides the link, and submit stays disabled until addView enables it.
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

            // The batch goes with the stored account keys and the stored game id. game_type
            // carries tag, which decides how the digit values of the rows were built.
            jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
            jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
            jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
            jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
            jsonObject.addProperty("gameid", SharedPrefUtils.getGameId(this))
            jsonObject.addProperty("game_type", tag)
            jsonObject.add("bid", jsonArray)

            val call: Call<ResponseBody> = retrofitAPI.marketSubmitBidMultiple(jsonObject)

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
                            // end in the "Catch" message, with the rows left in place.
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
                                // match list. A non-success status leaves the batch in place for
                                // another try.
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
                            // missing key throws JSONException, shown as "Catch", and the fields
                            // not yet assigned keep their values.
                            val json = JSONObject(response.body()!!.string())

                            if (json.getString("status") == "success") {
                                val data = JSONObject(json.get("data").toString())
                                val user = JSONObject(data.get("0").toString())
                                val jsonsetting = JSONObject(data.get("appsetting").toString())
                                val appsetting = JSONObject(jsonsetting.get("0").toString())

                                wallet_amt = user.getString("walletbalance")
                                wallet_amount.setText(wallet_amt)
                                minbid = appsetting.getString("min_bid")
                                maxbid = appsetting.getString("max_bid")

                                // Because onCreate and onStart both call this, a demo user can get
                                // two answers. The isFinishing test stops the second answer from
                                // opening DemoDashboard again after the first has called finish().
                                if (user.getString("user_demo") == "1" && !isFinishing) {
                                    val intent = Intent(this@AddMarketBid, DemoDashboard::class.java)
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
        // Inflated with attachToRoot false, so the row gets list's layout params but joins list
        // only at the end, after its fields and listener are set.
        val row: View = layoutInflater.inflate(R.layout.bid_value_list_item, list, false)

        // Rows of a type with a session remember it for the request.
        var type = title
        // For example, title "Single Digit" on Open gives the label "Single Digit (Open)" and the
        // row tag "open", which submit sends as session.
        if (session.getVisibility() == View.VISIBLE) {
            row.setTag(if (radioOpen.isChecked()) "open" else "close")
            type = title + " (" + (if (radioOpen.isChecked()) "Open" else "Close") + ")"
        }
        row.findViewById<TextView>(R.id.game_type).setText(type)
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
        etopenpana.setText(null)
        etclosepana.setText(null)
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
