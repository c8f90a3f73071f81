/*
 * The activity takes a deposit amount, checks it against minimum and maximum limits, and sends it
 * as a UPI payment through an app the user picks from a chooser. Each time the activity starts,
 * CheckUserAccount fills in the wallet balance and the payee fields (holdername, upiid,
 * merchantcode) and stores the deposit limits. onCreate reads those limits once, before that
 * asynchronous call can answer, so newly stored limits are only picked up the next time the
 * activity is created. When the payment app returns, onActivityResult reports the outcome to the
 * server through addPoint in every case and shows a success or failure popup. getOfflinePayment
 * either loads server-supplied HTML into the WebView or hides the offline payment views.
 */
package com.syrolix.mygamenetwork.Wallet

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Add_Cash : BaseActivity() {
    /**
     * amount, min and max are only reassigned when the amount field is non-empty, so an empty
     * field leaves the values from the previous click in place.
     */
    var amount = 0
    var min = 0
    var max = 0
    private lateinit var addamount : EditText
    private lateinit var onethousand : TextView
    private lateinit var fivethousand : TextView
    private lateinit var tenthousand : TextView
    private lateinit var twentythousand : TextView
    private lateinit var thirtythousand : TextView
    private lateinit var fiftythousand : TextView
    private lateinit var backbtn : ImageView
    private lateinit var addcash: TextView
    private lateinit var walletbalance: TextView
    /**
     * upiid, merchantcode and holdername stay uninitialized until the CheckUserAccount callback
     * succeeds; payUsingUpi tests merchantcode because it is the last of the three to be assigned.
     */
    private lateinit var upiid : String
    private lateinit var merchantcode: String
    private lateinit var holdername : String
    private lateinit var offlinepayment : ImageView
    private lateinit var whatsapp : ImageView
    /**
     * These are kept as strings and parsed with toInt only when Add Cash is clicked, so a stored
     * value that is not an integer throws NumberFormatException at that point.
     */
    private lateinit var mindeposite : String
    private lateinit var maxdeposite : String
    private lateinit var webView : WebView
    /**
     * These hold the extras from the most recent payment app result and are cleared at the start
     * of every onActivityResult.
     */
    private var status: String? = null
    private var response: String? = null
    private var approval: String? = null
    private var txnid: String? = null
    /**
     * This is the request code used when the chooser is launched; onActivityResult handles every
     * result the same way and does not compare against it.
     */
    val Other_REQUEST_CODE = 58595

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_cash)
        onethousand = findViewById(R.id.onethousand)
        fivethousand = findViewById(R.id.fivethousand)
        tenthousand = findViewById(R.id.tenthousand)
        twentythousand = findViewById(R.id.twentythousand)
        thirtythousand = findViewById(R.id.thirtythousand)
        fiftythousand = findViewById(R.id.fiftythousand)
        addamount = findViewById(R.id.addamount)
        addcash = findViewById(R.id.addcash)
        walletbalance = findViewById(R.id.walletbalance)
        backbtn = findViewById(R.id.backbtn)
        offlinepayment = findViewById(R.id.offlinepayment)
        whatsapp = findViewById(R.id.whatsapp)
        webView = findViewById(R.id.webview)
        mindeposite = SharedPrefUtils.getMinDeposite(this)
        maxdeposite = SharedPrefUtils.getMaxDeposite(this)
        // The phone number comes from SharedPrefUtils and is appended to the URL exactly as
        // stored.
        whatsapp.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse("http://api.whatsapp.com/send?phone=" + SharedPrefUtils.getWhatsapp(this))
            startActivity(intent)
        }
        addcash.setOnClickListener {
            // Example: the field holds "500" and the stored minimum is "1000", so amount = 500,
            // min = 1000, and the second branch shows "Minimum deposit is 1000 points". An empty
            // field skips parsing and is handled by the first branch.
            if (addamount.text.toString() != ""){
                amount = addamount.text.toString().toInt()
                min = mindeposite.toInt()
                max = maxdeposite.toInt()
            }
            if (addamount.text.toString().isEmpty()) {
                addamount.requestFocus()
                addamount.error = "Enter Amount"
            } else if (amount < min){
                addamount.requestFocus()
                showSnackBarRed("Minimum deposit is $min points")
            } else if (amount > max){
                addamount.requestFocus()
                showSnackBarRed("Maximum deposit is $max points")
            }
            else {
                // The raw field text is passed on, not the parsed amount, so the UPI "am"
                // parameter carries exactly what the user typed.
                payUsingUpi(addamount.text.toString())
            }
        }
        // The preset buttons only fill in the field; validation still runs when Add Cash is
        // clicked.
        onethousand.setOnClickListener {
            addamount.setText("1000")
        }

        fivethousand.setOnClickListener {
            addamount.setText("5000")
        }
        tenthousand.setOnClickListener {
            addamount.setText("10000")
        }
        twentythousand.setOnClickListener {
            addamount.setText("20000")
        }
        thirtythousand.setOnClickListener {
            addamount.setText("30000")
        }
        fiftythousand.setOnClickListener {
            addamount.setText("50000")
        }
        backbtn.setOnClickListener {
            finish()
        }
        // The WebView is configured first so that the HTML loaded by the asynchronous offline
        // payment callback renders with JavaScript and zoom enabled.
        getHtmlDetails()
        getOfflinePayment()
    }
    fun getUpiPaymentUri(
        name: String?,
        merchantcode: String?,
        orderid: String?,
        upiId: String?,
        transactionNote: String?,
        rupees: String?,
    ): Uri {
        return Uri.Builder()
            .scheme("upi")
            .authority("pay")
            .appendQueryParameter("pa", upiId)
            .appendQueryParameter("pn", name)
            .appendQueryParameter("tr", orderid)
            .appendQueryParameter("mcc", merchantcode)
            .appendQueryParameter("tn", transactionNote)
            .appendQueryParameter("am", rupees)
            .appendQueryParameter("cu", "INR")
            .build()
    }
    fun payUsingUpi(rupees: String?) {
        // The payee comes from CheckUserAccount, merchantcode last; until it has answered there
        // is nobody to pay.
        if (!::merchantcode.isInitialized) return
        val upiPayIntent = Intent(Intent.ACTION_VIEW)
        // Prefixing with "" turns each value into a String; the order id and transaction note are
        // sent as empty values.
        val uriparse = getUpiPaymentUri(
            "" + holdername,
            "" + merchantcode,
            "",
            "" + upiid,
            "",
            "" + rupees
        ).toString()
        upiPayIntent.data = Uri.parse(uriparse)
        // Wrapping the intent in a chooser lets the user pick among installed UPI apps instead of
        // using a default app.
        val chooser = Intent.createChooser(upiPayIntent, "Pay with")
        // resolveActivity returns null when no installed app can handle the upi scheme, and the
        // user is then told to install one.
        if (null != chooser.resolveActivity(packageManager)) {
            // The three-argument startActivityForResult, which takes an options Bundle, is only
            // called on JELLY_BEAN or later; older versions get a toast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivityForResult(chooser, Other_REQUEST_CODE,  null)
            } else {
                Toast.makeText(this, "Does not support on your phone", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT)
                .show()
        }
    }
    /**
     * Every activity result arrives here, whatever its request code, and is treated as the outcome
     * of the UPI payment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data carries no status: an earlier payment's answer must not count.
        status = null
        approval = null
        txnid = null
        response = null
        if (data != null) {
            status = data.getStringExtra("Status")
            approval = data.getStringExtra("ApprovalRefNo")
            txnid = data.getStringExtra("txnId")
            response = data.getStringExtra("response")
            Toast.makeText(this, "" + status, Toast.LENGTH_SHORT).show()
            Toast.makeText(this, "" + txnid, Toast.LENGTH_SHORT).show()
        }
        // Success requires both RESULT_OK and a status of exactly "SUCCESS" or "Success". For
        // example, RESULT_OK with "FAILURE", or any result with no data, takes the else branch.
        if (resultCode == RESULT_OK && status == "SUCCESS" || resultCode == RESULT_OK && status == "Success") {
            Log.e("result$status", "")
            Log.e("approval$approval", "")
            Log.e("txnid$txnid", "")
            // The amount is read from the field again at this point, and the status is lowercased,
            // so the server receives "success", "failure" and so on; a null status stays null.
            addPoint(txnid,approval,addamount.text.toString(),status?.lowercase())
            popupsuccess()
        }
        else{
            addPoint(txnid,approval,addamount.text.toString(),status?.lowercase())
            popupfail()
        }
    }
    @SuppressLint("MissingInflatedId")
    private fun popupsuccess(){
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.payment_success_popup, null)
        dialogBuilder.setView(dialogView)
        val yesButton = dialogView.findViewById<TextView>(R.id.done)
        val alertDialog = dialogBuilder.create()
        yesButton.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }
    @SuppressLint("SetTextI18n")
    private fun popupfail(){
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.payment_fail_popup, null)
        dialogBuilder.setView(dialogView)
        val yesButton = dialogView.findViewById<TextView>(R.id.fail)
        val retry = dialogView.findViewById<TextView>(R.id.retry)
        val alertDialog = dialogBuilder.create()
        retry.setOnClickListener {
            // Retry calls payUsingUpi directly, so the minimum and maximum checks in the Add Cash
            // listener are not repeated.
            payUsingUpi(addamount.text.toString())
            alertDialog.dismiss()
        }
        yesButton.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }
    fun addPoint(trxnid:String?, refno:String?, rupees:String?,trxnstatus:String?){
        // Unlike the other requests, this one builds its own Retrofit instance from the stored
        // base URL plus "/appapi/api/", so it follows whatever base URL SharedPrefUtils returns at
        // call time.
        val retrofit = Retrofit.Builder()
            .baseUrl(SharedPrefUtils.getBaseUrl(this) + "/appapi/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val retrofitAPI: ApiPlaceHolder = retrofit.create(
            ApiPlaceHolder::class.java
        )
        // The request body combines the stored credentials and user id with the payment outcome;
        // order_id is always empty and appname is always "UPI".
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        jsonObject.addProperty("order_id", "")
        jsonObject.addProperty("trxn_id", trxnid)
        jsonObject.addProperty("ref_no", refno)
        jsonObject.addProperty("amount", rupees)
        jsonObject.addProperty("trxn_status", trxnstatus)
        jsonObject.addProperty("appname", "UPI")
        Log.e("APIKEEY", SharedPrefUtils.getBaseUrl(this) + "/appapi/api/")
        Log.e("APIKEEY", SharedPrefUtils.getMid(this))
        Log.e("APIKEEY", SharedPrefUtils.getUserid(this))
        val call = retrofitAPI.addPoint(jsonObject)
        // enqueue runs the request in the background; Retrofit on Android delivers these callbacks
        // on the main thread, which is why they can update views directly.
        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>,
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The body can be read with string() only once, so it is read into
                            // resp a single time and then parsed.
                            val resp = response.body()!!.string()
                            val jsonObject = JSONObject(resp)
                            val status = jsonObject.getString("status")
                            if (status == "success") {
                                val msg = jsonObject.getString("message")
                                showSnackBarGreen(msg)
                                // On success the balance label is set to the raw wallet_balance
                                // string, without the currency prefix that CheckUserAccount adds.
                                walletbalance.text = jsonObject.getString("wallet_balance")
                            } else {
                                val msg = jsonObject.getString("message")
                                showSnackBarRed(msg)
                            }
                        } catch (e: JSONException) {
                            // A malformed body or a missing status, message or wallet_balance key
                            // throws JSONException and ends up here.
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(
                call: Call<ResponseBody?>,
                t: Throwable,
            ) {
                showSnackBarRed("Fail")
            }
        })
    }
    /**
     * Fetches the user's account and app settings and fills the balance label, the payee fields
     * and the stored deposit limits; a demo account is redirected to DemoDashboard instead.
     */
    fun CheckUserAccount(){
        val retrofitAPI: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        val call = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>,
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val resp = response.body()!!.string()
                            val jsonObject = JSONObject(resp)
                            val status = jsonObject.getString("status")
                            if (status == "success") {
                                // The expected shape is
                                // {"status":"success","data":{"0":{user},"appsetting":{"0":{settings}}}},
                                // where each nested value is turned back into a string and parsed
                                // again.
                                val data = jsonObject.get("data").toString()
                                // This jsonObject shadows the outer one and holds "data", so
                                // "appsetting" is looked up inside data rather than at the top
                                // level.
                                val jsonObject = JSONObject(data)
                                val resultdata = jsonObject["0"].toString()
                                val json = JSONObject(resultdata)
                                val setting = jsonObject["appsetting"].toString()
                                val jsonsetting = JSONObject(setting)
                                val settingdata = jsonsetting["0"].toString()
                                val settings = JSONObject(settingdata)
                                walletbalance.text = resources.getString(R.string.Rs) +" "+json.getString("walletbalance")
                                // Once these three are assigned, payUsingUpi no longer returns
                                // early.
                                holdername = settings.getString("merchantname")
                                upiid = settings.getString("upi_id")
                                merchantcode = settings.getString("merchantcode")
                                SharedPrefUtils.setMaxDeposite(this@Add_Cash,settings.getString("max_deposit"))
                                SharedPrefUtils.setMinDeposite(this@Add_Cash,settings.getString("min_deposit"))
                                // A user_demo of "1" opens DemoDashboard and finishes this
                                // activity; the values above have already been applied by then.
                                if (json.getString("user_demo") == "1"){
                                    val intent = Intent(this@Add_Cash, DemoDashboard::class.java)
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

            override fun onFailure(
                call: Call<ResponseBody?>,
                t: Throwable,
            ) {
                showSnackBarRed("Fail")
            }
        })
    }
    private fun getHtmlDetails() {
        // Enables DOM storage and JavaScript for the loaded HTML and fits wide pages to the
        // screen. Pinch zoom is allowed but the on-screen zoom buttons are hidden.
        val webSettings = webView.settings
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.setSupportZoom(true)
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.webViewClient = WebViewClient()
    }
    /**
     * Requests the offline payment message for the user. A "data" value that serializes to "{}"
     * hides the offline icon, the WebView and the chat button; otherwise the HTML in
     * data."0".content is shown.
     */
    fun getOfflinePayment(){
        val retrofitAPI: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this))
        Log.e("APIKEEEY",SharedPrefUtils.getUserid(this))
        val call = retrofitAPI.paymentofflinemsg(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>,
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val resp = response.body()!!.string()
                            val jsonObject = JSONObject(resp)
                            val status = jsonObject.getString("status")
                            if (status == "success") {
                                // The empty case is detected by comparing the serialized string,
                                // so data has to come back as an empty object for the views to be
                                // hidden.
                                if (jsonObject.get("data").toString() == "{}"){
                                    offlinepayment.visibility= View.INVISIBLE
                                    webView.visibility = View.INVISIBLE
                                    whatsapp.visibility = View.INVISIBLE
                                }else {
                                    val data = jsonObject.get("data").toString()
                                    val jsonObject = JSONObject(data)
                                    val resultdata = jsonObject["0"].toString()
                                    val json = JSONObject(resultdata)
                                    // trimIndent removes the common leading whitespace from every
                                    // line and drops blank first and last lines before the HTML is
                                    // loaded.
                                    val content = json.getString("content").trimIndent()
                                    // loadData takes the HTML string directly, with no base URL,
                                    // as text/html in UTF-8.
                                    webView.loadData(content, "text/html", "UTF-8")
                                }
                            } else {
                                // Any status other than "success" is reported with the same
                                // message that CheckUserAccount uses.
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

            override fun onFailure(
                call: Call<ResponseBody?>,
                t: Throwable,
            ) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Calling CheckUserAccount on every start refreshes the balance and payee details each time
     * the activity becomes visible, including after returning from the payment app.
     */
    override fun onStart() {
        super.onStart()
        CheckUserAccount()
    }
}
