/*
 * Builds a list of bids for one game and sends them to the server in a single request. Each bid is
 * a digit and a point amount. The account request fills the wallet balance and the min and max
 * bid. The Add bid listener checks one entry against these limits and the balance, then addView
 * appends a row and updates the running total kept in count and amt. The submit listener reads the
 * digit and points back from the rows on screen and calls AddMultipleBid, which locks the inputs
 * during the request. On success it clears the rows; on any other outcome unlockBids restores
 * them.
 */
package com.syrolix.mygamenetwork.GaliDesawar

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
import androidx.appcompat.widget.LinearLayoutCompat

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

class GaliDesawarAddBid : BaseActivity() {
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
    /**
     * Number of rows currently in list. addView raises it, a row's cross lowers it, and a
     * successful submit sets it to 0. The submit listener declares its own local count, which
     * hides this field inside that listener.
     */
    var count = 0
    private lateinit var addpoint: TextView
    private lateinit var wallet_amt:String
    /**
     * Strings accepted as a digit for the current tag, filled once in onCreate. Entered text must
     * equal one of them exactly, so no trimming or padding is applied.
     */
    var validnumbers =  ArrayList<String>()
    /**
     * Running total of points across all rows, kept as a String and parsed on every change. It is
     * first assigned when the first row is added, and the submit listener compares it against the
     * wallet before sending.
     */
    lateinit var amt: String
    /**
     * Last value parsed from the points field. min and max hold the parsed min_bid and max_bid as
     * of the last tap with non-empty points.
     */
    var points = 0
    var min = 0
    var max = 0
    private lateinit var minbid:String
    private lateinit var maxbid:String
    private lateinit var gametitle:String
    private lateinit var title:String
    /**
     * Selects which digit set is loaded and which Add bid listener is attached. AddMultipleBid
     * also sends it as game_type.
     */
    private lateinit var tag:String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gali_desawar_add_bid)
        backbtn = findViewById(R.id.backbtn)
        gamename = findViewById(R.id.gamename)
        wallet_amount = findViewById(R.id.wallet_amount)
        currentdate = findViewById<TextView>(R.id.current_date)
        tvdigit = findViewById(R.id.tv_digit)
        etdigit = findViewById<AutoCompleteTextView>(R.id.et_digit)
        digiterror = findViewById(R.id.digit_error)
        etpoint = findViewById<EditText>(R.id.point)
        pointerror = findViewById(R.id.point_error)
        addbid = findViewById<AppCompatButton>(R.id.add_bid)
        bids = findViewById(R.id.no_of_bids)
        total = findViewById<TextView>(R.id.total)
        list = findViewById(R.id.list)
        submit = findViewById<CircularProgressButton>(R.id.bid_submit)
        addpoint = findViewById<TextView>(R.id.text2)

        gamename.setSelected(true)

        // Concatenating with "" turns a missing extra into the text "null". A missing Tag
        // therefore matches none of the three blocks below, and Add bid gets no listener at all.
        gametitle=""+intent.getStringExtra("GameName")
        title=""+intent.getStringExtra("Title")
        tag=""+intent.getStringExtra("Tag")

        // The addView rows copy this exact text, including the separator and trailing spaces, into
        // their game_type field.
        gamename.setText("$gametitle" + "   >  " + "$title" + "                        ")
        backbtn.setOnClickListener { finish()}
        // onStart runs right after onCreate and calls this again, so the first launch sends two
        // account requests. Whichever reply arrives last sets wallet_amt, minbid and maxbid.
        CheckUserAccount()
        val c = Calendar.getInstance().getTime()

        val df = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val outFormat = SimpleDateFormat("EEEE", Locale.getDefault())

        val weekday: String = outFormat.format(c)

        val formatedate= df.format(c)
        // Keeps the first three characters of the full weekday name, so "Wednesday" becomes "Wed".
        // The header then reads as "Wed" followed by the dd-MMM-yyyy date.
        val day=weekday.substring(0,3)
        currentdate.setText("$day" + " " +  formatedate)

        // The three tag blocks differ only in the digit list and some message texts. Since the
        // tags are distinct, at most one block runs and attaches the Add bid listener.
        if (tag == "leftdigit"){

            validnumbers.add("0")
            validnumbers.add("1")
            validnumbers.add("2")
            validnumbers.add("3")
            validnumbers.add("4")
            validnumbers.add("5")
            validnumbers.add("6")
            validnumbers.add("7")
            validnumbers.add("8")
            validnumbers.add("9")
            /* Create the Array Adapter */
            val adapter = ArrayAdapter<String>(
                this@GaliDesawarAddBid,
                android.R.layout.simple_list_item_1,
                validnumbers + ""
            )

            /* Set the Adapter */

            etdigit.setAdapter(adapter)
            // The adapter was given validnumbers + "", which is a new list with one extra empty
            // entry; validnumbers itself keeps its ten entries. With threshold 1, suggestions
            // appear after one typed character.
            etdigit.setThreshold(1)

         addbid.setOnClickListener{
             // wallet_amt, minbid and maxbid are assigned only in CheckUserAccount's success
             // branch, maxbid last; until the account response has arrived a tap adds nothing.
             if (!::maxbid.isInitialized) return@setOnClickListener
             // Parsing happens only when points were typed, because toInt on an empty string would
             // throw.
             if (etpoint.text.toString().isNotEmpty()){
                 min = minbid.toInt()
                 max= maxbid.toInt()

                 Log.e("min$min $max","")

                 // points, min and max keep their previous values when the points field is empty.
                 // That is harmless, because the empty check below comes first and stops before
                 // any comparison.
                 points = etpoint.text.toString().toInt()
             }

                // The checks run in a fixed order and only the first failing one reports. Example
                // with min 10 and max 500: points 5 shows "Minimum bid point10", 600 shows
                // "Maximum bid point500", and 50 with no digit shows "Enter digit".
                if (etpoint.text.toString().isEmpty()) {
                    pointerror.setVisibility(View.VISIBLE)
                    pointerror.setText("Enter points")
                }
                else if (points<min){
                    pointerror.setVisibility(View.VISIBLE)
                    pointerror.setText("Minimum bid point"+min)
                }
                else if (points>max){
                    pointerror.setVisibility(View.VISIBLE)
                    pointerror.setText("Maximum bid point$max")
                }
                else if (etdigit.text.toString().isEmpty()) {
                    digiterror.setVisibility(View.VISIBLE)
                    digiterror.setText("Enter digit")
                }

                else {

                    // The balance is compared only with this one entry's points, not with the
                    // running total in amt. Example: with a wallet of 500, entries of 200 and 400
                    // each pass here, amt becomes 600, and the later submit check refuses the
                    // batch.
                    if (wallet_amt != ""){

                        if (wallet_amt.toInt() > 0){

                            if (wallet_amt.toInt() >= etpoint.text.toString().toInt()){

                                // Submit is enabled before the digit is checked, so an invalid
                                // digit still leaves submit enabled.
                                submit.setEnabled(true)

                                // Only an exact match with an entry in validnumbers is accepted.
                                // For jodidigit, "5" is rejected and "05" is accepted.
                                if (validnumbers.contains(etdigit.getText().toString())) {

                                    // Only addView hides pointerror and digiterror. Any error
                                    // shown by an earlier tap therefore stays on screen until an
                                    // entry is accepted.
                                    addView()
                                    submit.setVisibility(View.VISIBLE)

                                } else {
                                    digiterror.setVisibility(View.VISIBLE)
                                    digiterror.setText("Please enter valid digit")
                                }

                            }else{

                                // addpoint becomes a link to Add_Cash, and submit is disabled.
                                // Rows already in the list cannot be sent until a later tap passes
                                // this wallet check or addView runs.
                                val intent = Intent(this, Add_Cash::class.java)
                                addpoint.setVisibility(View.VISIBLE)
                                showSnackBarRed("Wallet doesn't have sufficient points")

                                addpoint.setOnClickListener {
                                    startActivity(intent)
                                }
                                submit.setEnabled(false)
                            }

                        }else{

                            // Reached when the server's balance parses to zero or less. The
                            // outcome is the same as the too-few-points branch.
                            val intent = Intent(this, Add_Cash::class.java)
                            addpoint.setVisibility(View.VISIBLE)
                            showSnackBarRed("No sufficiet balance in wallet")
                            addpoint.setOnClickListener {
                                startActivity(intent)
                            }
                            submit.setEnabled(false)
                        }
                    }
                    else{

                        // Reached when the balance string is empty. Returning from Add_Cash
                        // triggers onStart, which refreshes it.
                        val intent = Intent(this, Add_Cash::class.java)
                        addpoint.setVisibility(View.VISIBLE)
                        showSnackBarRed("No sufficiet balance in wallet")
                        addpoint.setOnClickListener {
                            startActivity(intent)
                        }
                        submit.setEnabled(false)
                    }

                }
            }
        }

        // Same ten single digits and the same validation chain as leftdigit, including the guard
        // on maxbid.
        if (tag == "rightdigit"){

            validnumbers.add("0")
            validnumbers.add("1")
            validnumbers.add("2")
            validnumbers.add("3")
            validnumbers.add("4")
            validnumbers.add("5")
            validnumbers.add("6")
            validnumbers.add("7")
            validnumbers.add("8")
            validnumbers.add("9")
            /* Create the Array Adapter */
            val adapter = ArrayAdapter<String>(
                this@GaliDesawarAddBid,
                android.R.layout.simple_list_item_1,
                validnumbers + ""
            )

            /* Set the Adapter */

            etdigit.setAdapter(adapter)
            etdigit.setThreshold(1)

            // The account reply assigns maxbid last, so once it is initialized, minbid and
            // wallet_amt are initialized too.
            addbid.setOnClickListener{
                if (!::maxbid.isInitialized) return@setOnClickListener

                if (etpoint.text.toString().isNotEmpty()) {
                    min = minbid.toInt()
                    max = maxbid.toInt()
                    points = etpoint.text.toString().toInt()
                }

                if (etpoint.text.toString().isEmpty()) {
                    pointerror.setVisibility(View.VISIBLE)
                    pointerror.setText("Enter points")
                }
                else if (points<min){
                    pointerror.setVisibility(View.VISIBLE)
                    pointerror.setText("Minimum bid point"+min)
                }
                else if (points>max){
                    pointerror.setVisibility(View.VISIBLE)
                    pointerror.setText("Maximum bid point$max")
                }
                else if (etdigit.text.toString().isEmpty()) {
                    digiterror.setVisibility(View.VISIBLE)
                    digiterror.setText("Enter digit")
                }

                else {

                    if (wallet_amt != ""){

                        if (wallet_amt.toInt() > 0){

                            if (wallet_amt.toInt() >= etpoint.text.toString().toInt()){

                                submit.setEnabled(true)

                                if (validnumbers.contains(etdigit.getText().toString())) {

                                    addView()
                                    submit.setVisibility(View.VISIBLE)

                                } else {
                                    digiterror.setVisibility(View.VISIBLE)
                                    digiterror.setText("Please enter valid digit")
                                }

                            }else{

                                val intent = Intent(this, Add_Cash::class.java)
                                addpoint.setVisibility(View.VISIBLE)
                                showSnackBarRed("Wallet doesn't have sufficient points")

                                addpoint.setOnClickListener {
                                    startActivity(intent)
                                }
                                submit.setEnabled(false)
                            }

                        }else{

                            val intent = Intent(this, Add_Cash::class.java)
                            addpoint.setVisibility(View.VISIBLE)
                            showSnackBarRed("No sufficiet balance in wallet")
                            addpoint.setOnClickListener {
                                startActivity(intent)
                            }
                            submit.setEnabled(false)
                        }
                    }
                    else{

                        val intent = Intent(this, Add_Cash::class.java)
                        addpoint.setVisibility(View.VISIBLE)
                        showSnackBarRed("No sufficiet balance in wallet")
                        addpoint.setOnClickListener {
                            startActivity(intent)
                        }
                        submit.setEnabled(false)
                    }

                }

            }
        }

        // Exactly 100 two-character entries from "00" to "99". Because of the exact-match check, a
        // single "7" is rejected while "07" is accepted.
        if (tag == "jodidigit"){

            validnumbers.add("00")
            validnumbers.add("01")
            validnumbers.add("02")
            validnumbers.add("03")
            validnumbers.add("04")
            validnumbers.add("05")
            validnumbers.add("06")
            validnumbers.add("07")
            validnumbers.add("08")
            validnumbers.add("09")

            validnumbers.add("10")
            validnumbers.add("11")
            validnumbers.add("12")
            validnumbers.add("13")
            validnumbers.add("14")
            validnumbers.add("15")
            validnumbers.add("16")
            validnumbers.add("17")
            validnumbers.add("18")
            validnumbers.add("19")

            validnumbers.add("20")
            validnumbers.add("21")
            validnumbers.add("22")
            validnumbers.add("23")
            validnumbers.add("24")
            validnumbers.add("25")
            validnumbers.add("26")
            validnumbers.add("27")
            validnumbers.add("28")
            validnumbers.add("29")

            validnumbers.add("30")
            validnumbers.add("31")
            validnumbers.add("32")
            validnumbers.add("33")
            validnumbers.add("34")
            validnumbers.add("35")
            validnumbers.add("36")
            validnumbers.add("37")
            validnumbers.add("38")
            validnumbers.add("39")

            validnumbers.add("40")
            validnumbers.add("41")
            validnumbers.add("42")
            validnumbers.add("43")
            validnumbers.add("44")
            validnumbers.add("45")
            validnumbers.add("46")
            validnumbers.add("47")
            validnumbers.add("48")
            validnumbers.add("49")

            validnumbers.add("50")
            validnumbers.add("51")
            validnumbers.add("52")
            validnumbers.add("53")
            validnumbers.add("54")
            validnumbers.add("55")
            validnumbers.add("56")
            validnumbers.add("57")
            validnumbers.add("58")
            validnumbers.add("59")

            validnumbers.add("60")
            validnumbers.add("61")
            validnumbers.add("62")
            validnumbers.add("63")
            validnumbers.add("64")
            validnumbers.add("65")
            validnumbers.add("66")
            validnumbers.add("67")
            validnumbers.add("68")
            validnumbers.add("69")

            validnumbers.add("70")
            validnumbers.add("71")
            validnumbers.add("72")
            validnumbers.add("73")
            validnumbers.add("74")
            validnumbers.add("75")
            validnumbers.add("76")
            validnumbers.add("77")
            validnumbers.add("78")
            validnumbers.add("79")

            validnumbers.add("80")
            validnumbers.add("81")
            validnumbers.add("82")
            validnumbers.add("83")
            validnumbers.add("84")
            validnumbers.add("85")
            validnumbers.add("86")
            validnumbers.add("87")
            validnumbers.add("88")
            validnumbers.add("89")

            validnumbers.add("90")
            validnumbers.add("91")
            validnumbers.add("92")
            validnumbers.add("93")
            validnumbers.add("94")
            validnumbers.add("95")
            validnumbers.add("96")
            validnumbers.add("97")
            validnumbers.add("98")
            validnumbers.add("99")
            /* Create the Array Adapter */
            val adapter = ArrayAdapter<String>(
                this@GaliDesawarAddBid,
                android.R.layout.simple_list_item_1,
                validnumbers + ""
            )

            /* Set the Adapter */

            etdigit.setAdapter(adapter)
            etdigit.setThreshold(1)

            // Validation is identical to the single-digit tags. Only the digit list and the
            // snackbar texts in the wallet branches differ.
            addbid.setOnClickListener{
                if (!::maxbid.isInitialized) return@setOnClickListener

                if (etpoint.text.toString().isNotEmpty()) {
                    min = minbid.toInt()

                    max = maxbid.toInt()

                    Log.e("min$min $max","")

                    points = etpoint.text.toString().toInt()
                }

                if (etpoint.text.toString().isEmpty()) {
                    pointerror.setVisibility(View.VISIBLE)
                    pointerror.setText("Enter points")
                }
                else if (points<min){
                    pointerror.setVisibility(View.VISIBLE)
                    pointerror.setText("Minimum bid point"+min)
                }
                else if (points>max){
                    pointerror.setVisibility(View.VISIBLE)
                    pointerror.setText("Maximum bid point"+max)
                }
                else if (etdigit.text.toString().isEmpty()) {
                    digiterror.setVisibility(View.VISIBLE)
                    digiterror.setText("Enter digit")
                }

                else {

                    if (wallet_amt != ""){

                        if (wallet_amt.toInt() > 0){

                            if (wallet_amt.toInt() >= etpoint.text.toString().toInt()){

                                submit.setEnabled(true)

                                if (validnumbers.contains(etdigit.getText().toString())) {

                                    addView()
                                    submit.setVisibility(View.VISIBLE)

                                } else {
                                    digiterror.setVisibility(View.VISIBLE)
                                    digiterror.setText("Please enter valid digit")
                                }

                            }else{

                                val intent = Intent(this, Add_Cash::class.java)
                                addpoint.setVisibility(View.VISIBLE)
                                showSnackBarRed("No sufficiet balance in wallet")
                                addpoint.setOnClickListener {
                                    startActivity(intent)
                                }
                                submit.setEnabled(false)
                            }

                        }else{

                            val intent = Intent(this, Add_Cash::class.java)
                            addpoint.setVisibility(View.VISIBLE)
                            showSnackBarRed("Wallet doesn't have sufficient points")
                            addpoint.setOnClickListener {
                                startActivity(intent)
                            }
                            submit.setEnabled(false)
                        }
                    }
                    else{

                        val intent = Intent(this, Add_Cash::class.java)
                        addpoint.setVisibility(View.VISIBLE)
                        showSnackBarRed("Wallet doesn't have sufficient points")
                        addpoint.setOnClickListener {
                            startActivity(intent)
                        }
                        submit.setEnabled(false)
                    }

                }

            }
        }

        // The batch is rebuilt from the views currently in list, so rows removed with their cross
        // are not sent.
        submit.setOnClickListener {

            val jsonArray = JsonArray()

            // This local value is the number of child views in list and hides the count field
            // inside this listener.
            val count = list.childCount

            for (i in 0 until count) {

                val jsonObject = JsonObject()

                val view = list.getChildAt(i)

                // Only children of type LinearLayoutCompat become entries, and only their direct
                // children are inspected.
                if (view is LinearLayoutCompat) {
                    val c = view.childCount

                    var point = ""
                    var digit = ""
                    var tpoint: TextView
                    var tdigit: TextView

                    for (j in 0 until c) {
                        val v = view.getChildAt(j)

                        // Both properties are written again after every TextView, and addProperty
                        // replaces an existing key. The object therefore ends with the last points
                        // and digit texts found. Example: a row whose TextViews are game_type,
                        // digit "5" and points "20" yields {"digit":"5","point":"20"}.
                        if (v is TextView) {
                            tpoint = v
                            tdigit = v
                            if (tpoint.id == R.id.points) {
                                point = tpoint.text.toString()
                            }else if (tdigit.id == R.id.digit){
                                digit = tdigit.text.toString()
                            }
                            jsonObject.addProperty("digit", digit)
                            jsonObject.addProperty("point",point)
                        }

                    }
                    // Each LinearLayoutCompat row adds exactly one entry, in list order. Because
                    // add order is list order, entries go out in the order the bids were added.
                    jsonArray.add(jsonObject)
                }
            }

            // This compares against the summed total of all rows, unlike the per-entry check in
            // the Add bid listeners. With a wallet of 500 and rows of 200 and 400, amt is 600, so
            // a snackbar is shown and no request is made.
            if (wallet_amt.toInt() >= amt.toInt()) {

                AddMultipleBid(jsonArray)

            } else {

                showSnackBarRed("Wallet doesn't have sufficient points")

            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. Otherwise
     * AddMultipleBid skips the request.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        return cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
    }

    /**
     * Sends every bid row in one request and updates the wallet from the reply. On success the
     * rows and inputs are cleared; any other outcome hands control to unlockBids.
     */
    private fun AddMultipleBid(jsonArray: JsonArray) {

        val retrofitAPI: ApiPlaceHolder =
            ApiClient.buildService(ApiPlaceHolder::class.java)
        // Submit and both inputs are locked while the request is in flight, so the same batch
        // cannot be sent twice. Every answer unlocks them; only success clears the rows.
        submit.setEnabled(false)
        etdigit.setFocusableInTouchMode(false)
        etpoint.setFocusableInTouchMode(false)
        submit.startAnimation()

        // When offline, the lock set just above is released at once through unlockBids, and
        // nothing is sent.
        if (isNetworkConnected()) {

            val jsonObject = JsonObject()

            // The credentials and ids come from SharedPrefUtils on every call. The same four
            // credential fields are sent by CheckUserAccount.
            jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this));
            jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this));
            jsonObject.addProperty("mid", SharedPrefUtils.getMid(this));
            jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this));
            jsonObject.addProperty("gameid", SharedPrefUtils.getGameId(this))
            // The tag decides whether the digits are read as left, right or jodi bids. bid carries
            // the array built by the submit listener.
            jsonObject.addProperty("game_type", tag)
            jsonObject.add("bid", jsonArray)

            val call: Call<ResponseBody> = retrofitAPI.submitGalidesawarMultipleBid(jsonObject)

            // enqueue returns immediately. On Android, Retrofit delivers these callbacks on the
            // main thread, so they can update views directly.
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    // Any status other than 200 is treated as a failure and restores the rows.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            // On any 200 with a body, the row list and totals are hidden before
                            // the status is read. Unless the status is "success" they are shown
                            // again, so the bids can be edited or sent again.
                            submit.stopAnimation()
                            submit.revertAnimation()
                            submit.setBackgroundDrawable(getDrawable(R.drawable.circular_border_shape))
                            submit.setVisibility(View.GONE)
                            list.setVisibility(View.GONE)
                            bids.setVisibility(View.GONE)
                            total.setVisibility(View.GONE)
                            try {


                                // A response body can be read only once, so the whole text is
                                // taken here and parsed from resStr.
                                val resStr = response.body()!!.string()
                                val json = JSONObject(resStr)
                                if (json.getString("status") == "success") {
                                    Log.e("json res$json", "")
                                    showSnackBarGreen(json.getString("message"))
                                    wallet_amount.setText(json.getString("walletbalance"))
                                    // Keeping wallet_amt in step means later add and submit checks
                                    // use the new balance. The value is also stored under
                                    // walletbalance in the gameapp preferences.
                                    wallet_amt = json.getString("walletbalance")
                                    val sharedPreference = getSharedPreferences("gameapp",
                                        Context.MODE_PRIVATE)
                                    var editor = sharedPreference.edit()
                                    editor.putString("walletbalance",json.getString("walletbalance"))
                                    editor.apply()

                                    // submit, list, bids and total stay hidden from the lines
                                    // above. The next addView shows them again, and because count
                                    // is 0 it restarts amt from that entry.
                                    submit.setEnabled(true)
                                    list.removeAllViews()
                                    count = 0
                                    // Passing null clears both fields. Focus in touch mode is then
                                    // restored for the next entry.
                                    etdigit.setText(null)
                                    etpoint.setText(null)
                                    etdigit.setFocusableInTouchMode(true)
                                    etpoint.setFocusableInTouchMode(true)

                                } else {
                                    showSnackBarRed(json.getString("message"))
                                    unlockBids()
                                }

                            } catch (e: JSONException) {
                                // Covers a reply that is not JSON or lacks a read key, and a
                                // failed body read. In both cases the rows are shown again for
                                // another attempt.
                                e.printStackTrace()
                                showSnackBarRed("Catch")
                                unlockBids()
                            } catch (e: IOException) {
                                e.printStackTrace()
                                showSnackBarRed("Catch")
                                unlockBids()
                            }
                        }
                    } else {
                        showSnackBarRed("Response 200 Error")
                        unlockBids()
                    }
                }

                // Called when no HTTP response arrived, for example on a dropped connection or
                // timeout.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("fail", "")
                    showSnackBarRed("Fail")
                    unlockBids()
                }
            })

        } else {
            showSnackBarRed("No Internet!!")
            unlockBids()
        }
    }

    /**
     * After a submit that did not go through: the rows, totals and submit show again and the
     * inputs take focus again, so the bids can be edited or sent again.
     */
    private fun unlockBids() {
        submit.revertAnimation()
        submit.setEnabled(true)
        submit.setVisibility(View.VISIBLE)
        list.setVisibility(View.VISIBLE)
        bids.setVisibility(View.VISIBLE)
        total.setVisibility(View.VISIBLE)
        etdigit.setFocusableInTouchMode(true)
        etpoint.setFocusableInTouchMode(true)
    }
    /**
     * Fetches the user record and app settings. It fills wallet_amt, the wallet label, minbid and
     * maxbid, and redirects demo users. Runs from onCreate and again on every onStart.
     */
    fun CheckUserAccount() {
        val retrofitAPI: ApiPlaceHolder =
            ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this));
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this));
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this));
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this));

        val call = retrofitAPI.checkUserAccount(jsonObject)

        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {

                if (response.code() == 200) {

                    if (response.body() != null) {

                        try {

                            val resStr = response.body()!!.string()
                            val json = JSONObject(resStr)

                            if (json.getString("status") == "success") {

                                // The reply nests twice. In data, key "0" holds the user object
                                // with walletbalance and user_demo, and appsetting holds key "0"
                                // with min_bid and max_bid. Each level is turned back into text
                                // and parsed again as a JSONObject.
                                val mainObj = json.get("data").toString()
                                val dataJson = JSONObject(mainObj)
                                val userdata = dataJson.get("0").toString()
                                val userJson = JSONObject(userdata)
                                val appsetting = dataJson.get("appsetting").toString()
                                val jsonsetting = JSONObject(appsetting)
                                val appsetting_data = jsonsetting.get("0").toString()
                                val settingsJson = JSONObject(appsetting_data)

                                // The order matters: wallet_amt, then minbid, then maxbid. The Add
                                // bid guards rely on maxbid being set last.
                                wallet_amt = userJson.getString("walletbalance")
                                wallet_amount.setText(userJson.getString("walletbalance"))
                                minbid = settingsJson.getString("min_bid")
                                maxbid = settingsJson.getString("max_bid")

                                // finish() makes isFinishing true. If the second account reply
                                // also reports a demo user, it finds the activity finishing and
                                // does not open DemoDashboard again.
                                if (userJson.getString("user_demo") == "1" && !isFinishing){
                                    val intent = Intent(this@GaliDesawarAddBid,DemoDashboard::class.java)
                                   startActivity(intent)
                                    finish()
                                }



                            } else {
                                // Here the limits and balance stay unset, or keep the values from
                                // an earlier reply, so Add bid taps may do nothing.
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

            // Only a snackbar is shown. No retry happens until the next onStart.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Appends one bid row from the current inputs. It hides both error labels, shows and
     * re-enables submit, and updates count, the bid label and the running total amt.
     */
    private fun addView() {

        pointerror.setVisibility(View.GONE)
        digiterror.setVisibility(View.GONE)

        submit.setEnabled(true)
        submit.revertAnimation()
        submit.setVisibility(View.VISIBLE)
        submit.setBackgroundDrawable(getDrawable(R.drawable.circular_border_shape))
        val row: View = layoutInflater.inflate(R.layout.bid_value_list_item, null, false)

        val type: TextView = row.findViewById(R.id.game_type)
        // The row shows the same header text set in onCreate.
        type.setText(gamename.text)

        // count is raised before amt is computed, so count 1 means this is the first row.
        count++

        bids.setVisibility(View.VISIBLE)
        list.setVisibility(View.VISIBLE)
        bids.setText("$count Bids")
        val digit: TextView = row.findViewById(R.id.digit)
        digit.setText(etdigit.getText().toString())
        val point: TextView = row.findViewById(R.id.points)
        point.setText(etpoint.getText().toString())
        val cross: ImageView = row.findViewById(R.id.cross2)
        cross.setVisibility(View.VISIBLE)
        val ll: LinearLayoutCompat = row.findViewById(R.id.main_layout)
        ll.setVisibility(View.VISIBLE)

        // Example: adding 50 sets amt to "50", and then adding 30 makes it "80". The second value
        // comes from the row's own points text, which equals the input at this moment.
        if (count == 1) {
            amt = etpoint.getText().toString()
        } else if (count > 1) {
            amt = (amt.toInt() + point.text.toString().toInt()).toString()
        }

        total.setVisibility(View.VISIBLE)
        total.setText("$amt Points use")
        // The inputs are cleared after their values have been copied into the row and into amt.
        etdigit.setText(null)
        etpoint.setText(null)
        etdigit.setFocusableInTouchMode(true)
        etpoint.setFocusableInTouchMode(true)

        // The listener captures row and point, so it always removes and subtracts its own row.
        cross.setOnClickListener {
            removeView(row)
            addpoint.setVisibility(View.GONE)
            // The row's own points are subtracted. Example: with rows of 50 and 30 (amt "80"),
            // removing the 50 row leaves count 1 and amt "30".
            count = count - 1
            bids.setText("$count Bids")
            amt = (amt.toInt() - point.text.toString().toInt()).toString()
            total.setVisibility(View.VISIBLE)
            total.setText("$amt Points use")
            // With no rows left, the label, submit and total are hidden and amt is left at "0".
            // The next addView sees count 1 and overwrites it.
            if (count == 0) {

                bids.setVisibility(View.GONE)
                submit.setVisibility(View.GONE)
                total.setVisibility(View.GONE)
                removeView(row)

            }
        }

        // Rows are appended at the end, so list order, and therefore submit order, matches add
        // order.
        list.addView(row)

    }

    /**
     * Removes one row view from list; count and amt are adjusted by the caller.
     */
    private fun removeView(view: View) {
        list.removeView(view)
    }

    /**
     * Runs each time the activity becomes visible, for example after returning from Add_Cash. The
     * balance, limits and demo check are fetched again.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
    }

}
