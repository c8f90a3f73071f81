/*
 * Lets a user keep up to three payout methods (UPI ID, phone number with a payment app, bank
 * account) and ask for a wallet withdrawal. SharedPrefUtils preferences hold the saved details and
 * the chosen payment type, and these preferences link the pieces. getPaymentDetails fills the
 * preferences and the labels from the server. Each bottom sheet edits one method, writes the
 * preferences, updates its label and posts the change. Submit reads the checked radio button's
 * text, stores the matching payment type and calls WithdrawPayment, which sends that type as
 * target. All network calls are asynchronous Retrofit enqueues whose callbacks update views, so
 * they can finish in any order.
 */
package com.syrolix.mygamenetwork.Wallet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.Dashboard.DemoDashboard
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.BaseActivity
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import com.syrolix.mygamenetwork.Wallet.Adapter.WithdrawalListAdapter
import com.syrolix.mygamenetwork.Wallet.Model.WithdrawalListModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every lateinit view field is bound in onCreate before any listener or network callback can read
 * it. The three sheet fields are the exception: each is assigned only when its sheet is first
 * opened.
 */
class Withdraw_Cash : BaseActivity() {

    /**
     * These are the spinner entries. The chosen one is stored as the phone payment type, sent as
     * type in PaymentUpdate, and as target in WithdrawPayment when Phone Number is chosen.
     */
    var payment:Array<String> = arrayOf("googlepay","phonepe",
        "paytm")
    /**
     * Display labels for the withdrawal window, set from appsetting in CheckUserAccount and read
     * only to build the warning text.
     */
    private var opentimelable:String? = null
    private var closetimelable:String? = null

    private lateinit var walletbalance:TextView
    private lateinit var backbtn:ImageView

    /**
     * Each builder method creates a new sheet on every open, so these fields point only at the
     * most recent instance.
     */
    private lateinit var bottomsheet_addupi: BottomSheetDialog
    private lateinit var bottomsheet_addphonenumber: BottomSheetDialog
    private lateinit var bottomsheet_addbankdetails: BottomSheetDialog

    private lateinit var radioGroup:RadioGroup
    /**
     * Holds the checked payout option. The submit handler compares its text with "UPI ID
     * Transfer", "Phone Number" and "Bank Transfer", so the layout's radio labels must match these
     * strings exactly or submit does nothing.
     */
    private lateinit var radioButton: RadioButton

    private lateinit var upiupdate:TextView
    private lateinit var phoneupdate:TextView
    private lateinit var bankupdate:TextView

    private lateinit var submitbtn:TextView

    /**
     * Show the saved UPI ID, phone number and bank account number. The submit handler treats an
     * empty label as no saved detail for that method.
     */
    private lateinit var savedupiid:TextView
    private lateinit var savedphone:TextView
    private lateinit var savedbankdetails:TextView

    /**
     * Typed amount, sent to the server as text. The only check here is that it is not empty.
     */
    private lateinit var withdrawamount:EditText

    /**
     * Backing list for the history RecyclerView, cleared and refilled on each successful list
     * response.
     */
    private lateinit var withdrawallist: ArrayList<WithdrawalListModel>
    private lateinit var withdrawrv:RecyclerView
    private lateinit var withdrawalListAdapter: WithdrawalListAdapter

    private lateinit var withdrawheadertxt:TextView
    /**
     * Filled with the min_withdrawal value from the appsetting response. The value is shown only;
     * submit does not compare the amount with it.
     */
    private lateinit var minwithdrawal:TextView

    private lateinit var withdrawtimewarning:TextView
    /**
     * Container of the withdrawal form, hidden outside the allowed time window while
     * withdrawtimewarning is shown.
     */
    private lateinit var withdrawcl:ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_cash)

        walletbalance = findViewById(R.id.walletbalance)

        backbtn = findViewById(R.id.backbtn)

        radioGroup = findViewById(R.id.radioGroup)

        upiupdate = findViewById(R.id.upiupdate)
        phoneupdate = findViewById(R.id.phoneupdate)
        bankupdate = findViewById(R.id.bankupdate)

        savedupiid = findViewById(R.id.savedupiid)
        savedphone = findViewById(R.id.savedphone)
        savedbankdetails = findViewById(R.id.savedbankdetails)

        submitbtn = findViewById(R.id.submitbtn)

        withdrawamount = findViewById(R.id.withdrawamount)


        withdrawrv = findViewById(R.id.withdrawrv)
        withdrawallist = ArrayList()

        withdrawheadertxt = findViewById(R.id.withdrawheadertxt)

        minwithdrawal = findViewById(R.id.textView56)

        withdrawtimewarning = findViewById(R.id.withdrawtimewarning)
        withdrawcl = findViewById(R.id.withdrawcl)

        // get selected radio button from radioGroup
        val selectedId: Int = radioGroup.checkedRadioButtonId

        // find the radiobutton by returned id
        radioButton = findViewById(selectedId)

        // onStart follows onCreate and calls getPaymentDetails as well, so on first launch two
        // identical requests go out. Both write the same preferences and labels.
        getPaymentDetails()

        // The listener shows the chosen label and keeps radioButton, which the submit handler reads.
        radioGroup.setOnCheckedChangeListener { radioGroup, i ->
            val radio: RadioButton = findViewById(i)
            radioButton = radio
            Toast.makeText(this@Withdraw_Cash, "${radio.text}", Toast.LENGTH_SHORT).show()
        }

        backbtn.setOnClickListener {
            finish()
        }

        upiupdate.setOnClickListener {
            bottomsheet_addupi()
        }

        phoneupdate.setOnClickListener {
            bottomsheet_addphonenumber()
        }

        bankupdate.setOnClickListener {
            bottomsheet_addbankdetails()
        }

        // Each branch first needs the method's saved label to be non-empty, then stores the
        // payment type, then needs a non-empty amount before WithdrawPayment. The type is stored
        // before the amount check, so it changes even when the amount is missing. Any other radio
        // text matches no branch and nothing happens.
        submitbtn.setOnClickListener {
            if(radioButton.text.toString() == "UPI ID Transfer")
            {
                if(savedupiid.text.toString().isEmpty())
                {
                    showSnackBarRed("Enter UPI ID")
                }
                else
                {
                    // "upi" is what WithdrawPayment later sends as target for this method.
                    SharedPrefUtils.setPaymentType(this@Withdraw_Cash,"upi")
                    if (withdrawamount.text.toString()=="")
                    {
                        withdrawamount.requestFocus()
                        withdrawamount.setError("Enter Amount")
                    }
                    else
                    {
                        // The amount string is passed before the field is cleared. The request is
                        // asynchronous, so the field is already empty before any reply arrives.
                        WithdrawPayment(withdrawamount.text.toString())
                        hideKeyboard(submitbtn)
                        withdrawamount.setText("")
                    }
                }
            }
            else if(radioButton.text.toString() == "Phone Number")
            {
                if(savedphone.text.toString().isEmpty())
                {
                    showSnackBarRed("Enter Phone Number")
                }
                else
                {
                    // For phone payouts the stored type is the app name kept with the phone: a
                    // payment array entry saved from the sheet, or whatever phone_apptype the
                    // server returned, including "".
                    SharedPrefUtils.setPaymentType(this@Withdraw_Cash,SharedPrefUtils.getPhoneWithdrtype(this@Withdraw_Cash))
                    if (withdrawamount.text.toString()=="")
                    {
                        withdrawamount.requestFocus()
                        withdrawamount.setError("Enter Amount")
                    }
                    else
                    {
                        WithdrawPayment(withdrawamount.text.toString())
                        hideKeyboard(submitbtn)
                        withdrawamount.setText("")
                    }
                }
            }
            else if (radioButton.text.toString()=="Bank Transfer")
            {
                // Comparing with "" is the same empty check the other two branches make with
                // isEmpty.
                if(savedbankdetails.text.toString()=="")
                {
                    showSnackBarRed("Enter Bank Details")
                }
                else
                {
                    // "bank" becomes the target for bank withdrawals.
                    SharedPrefUtils.setPaymentType(this@Withdraw_Cash,"bank")
                    if (withdrawamount.text.toString()=="")
                    {
                        withdrawamount.requestFocus()
                        withdrawamount.setError("Enter Amount")
                    }
                    else
                    {
                        WithdrawPayment(withdrawamount.text.toString())
                        hideKeyboard(submitbtn)
                        withdrawamount.setText("")
                    }
                }
            }
        }

        getWithdrawalListData()
    }

    /**
     * Builds a new sheet prefilled with the stored UPI ID. Saving a non-empty value writes the
     * preference, shows it in the label, switches the button text and posts it with PaymentUpdate
     * as type upi. The sheet closes right after the post is enqueued, so the local value is
     * already changed whatever the server answers.
     */
    private fun bottomsheet_addupi()
    {
        bottomsheet_addupi = BottomSheetDialog(this)
        bottomsheet_addupi.setContentView(R.layout.bottomsheet_addupi)

        val upiid = bottomsheet_addupi.findViewById<EditText>(R.id.upiid)

        val saveupiid = bottomsheet_addupi.findViewById<TextView>(R.id.saveupiid)

        val closebt = bottomsheet_addupi.findViewById<ImageView>(R.id.closebt)

        // A missing close button is skipped through the safe call. The save button and the field
        // use !!, so the layout must contain them.
        closebt?.setOnClickListener {
            bottomsheet_addupi.dismiss()
        }

        upiid?.setText(SharedPrefUtils.getUpiId(this@Withdraw_Cash))

        saveupiid!!.setOnClickListener{
            if(upiid!!.text.toString().isEmpty())
            {
                upiid.setError("Enter UPI ID")
            }
            else
            {
                SharedPrefUtils.setUpiId(this@Withdraw_Cash,"${upiid.text.toString()}")
                savedupiid.setText("${SharedPrefUtils.getUpiId(this@Withdraw_Cash)}")

                // The label text follows what the preferences return after the write, not the
                // field text directly.
                if(SharedPrefUtils.getUpiId(this@Withdraw_Cash) == "")
                {
                    upiupdate.setText("Update")
                }
                else
                {
                    upiupdate.setText("Edit")
                }

                // Interpolating the Editable gives the same text the user typed.
                PaymentUpdate("upi","${upiid.text}")
                bottomsheet_addupi.dismiss()
            }
        }
        bottomsheet_addupi.show()
    }

    /**
     * Builds a new sheet where the user enters a phone number and picks the payment app. Both are
     * saved together, and the app name becomes the payment type for phone withdrawals.
     */
    private fun bottomsheet_addphonenumber()
    {
        bottomsheet_addphonenumber = BottomSheetDialog(this)
        bottomsheet_addphonenumber.setContentView(R.layout.bottomsheet_addphonenumber)

        val phonenumber = bottomsheet_addphonenumber.findViewById<EditText>(R.id.phonenumber)
        val savephonenumber = bottomsheet_addphonenumber.findViewById<TextView>(R.id.savephonenumber)
        val paymenttype = bottomsheet_addphonenumber.findViewById<Spinner>(R.id.paymenttype)

        val paymenttypehint = bottomsheet_addphonenumber.findViewById<TextView>(R.id.paymenttypehint)

        val closebt = bottomsheet_addphonenumber.findViewById<ImageView>(R.id.closebt)

        closebt?.setOnClickListener {
            bottomsheet_addphonenumber.dismiss()
        }

        // Prefilled from the stored phone, which getPaymentDetails sets to "" when the server has
        // none.
        phonenumber?.setText(SharedPrefUtils.getPhoneWithdraw(this@Withdraw_Cash))
        // The adapter positions follow the payment array order (googlepay 0, phonepe 1, paytm 2),
        // and the setSelection calls below rely on that order.
        val ad: ArrayAdapter<*> =
            ArrayAdapter<String>(this@Withdraw_Cash, R.layout.dropdown_item,
                payment
            )
        // Both callbacks are empty. The choice is read only on save, through selectedItem.
        paymenttype!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        paymenttype.adapter = ad

        // Maps the stored app name to its position. Any other stored value, including "", leaves
        // the spinner on its first entry, so saving then records googlepay.
        if (SharedPrefUtils.getPhoneWithdrtype(this@Withdraw_Cash)=="googlepay")
        {
            paymenttype.setSelection(0)
        }
        else if (SharedPrefUtils.getPhoneWithdrtype(this@Withdraw_Cash)=="phonepe")
        {
            paymenttype.setSelection(1)
        }
        else if(SharedPrefUtils.getPhoneWithdrtype(this@Withdraw_Cash)=="paytm")
        {
            paymenttype.setSelection(2)
        }

        if(paymenttype.equals(""))
        {
            paymenttypehint!!.setVisibility(View.INVISIBLE)
        }
        else
        {
            paymenttypehint!!.setVisibility(View.VISIBLE)
        }

        // On save the phone is written and shown, the chosen app name is stored as the phone type,
        // and PaymentUpdate posts the app name as type with the phone as number.
        savephonenumber!!.setOnClickListener {
            if(phonenumber!!.text.toString().isEmpty())
            {
                phonenumber.setError("Enter Phone")
            }
            else
            {
                SharedPrefUtils.setPhoneWithdraw(this@Withdraw_Cash,"${phonenumber.text.toString()}")
                savedphone.setText("${SharedPrefUtils.getPhoneWithdraw(this@Withdraw_Cash)}")

                if(SharedPrefUtils.getPhoneWithdraw(this@Withdraw_Cash) == "")
                {
                    phoneupdate.setText("Update")
                }
                else
                {
                    phoneupdate.setText("Edit")
                }

                // Storing the type here is what the Phone Number branch of submit later reads back
                // as the withdrawal target.
                SharedPrefUtils.setPhoneWithdrtype(this@Withdraw_Cash,"${paymenttype.selectedItem.toString()}")

                PaymentUpdate("${paymenttype.selectedItem}","${phonenumber.text}")
                bottomsheet_addphonenumber.dismiss()
            }
        }
        bottomsheet_addphonenumber.show()
    }

    /**
     * Builds a new sheet for account number, its confirmation, holder name, IFSC code and bank
     * name. It saves them only when all five fields are filled and both account number fields
     * match.
     */
    private fun bottomsheet_addbankdetails()
    {
        bottomsheet_addbankdetails = BottomSheetDialog(this)
        bottomsheet_addbankdetails.setContentView(R.layout.bottomsheet_addbankdetails)

        val accountnumber = bottomsheet_addbankdetails.findViewById<EditText>(R.id.accountnumber)
        val confirmaccountnumber = bottomsheet_addbankdetails.findViewById<EditText>(R.id.confirmaccountnumber)
        val accountname = bottomsheet_addbankdetails.findViewById<EditText>(R.id.accountname)
        val accountifsccode = bottomsheet_addbankdetails.findViewById<EditText>(R.id.accountifsccode)
        val bankname = bottomsheet_addbankdetails.findViewById<EditText>(R.id.bankname)

        val savebankdetails = bottomsheet_addbankdetails.findViewById<TextView>(R.id.savebankdetails)

        val closebt = bottomsheet_addbankdetails.findViewById<ImageView>(R.id.closebt)

        closebt?.setOnClickListener {
            bottomsheet_addbankdetails.dismiss()
        }

        // Both number fields are prefilled with the same stored value, so saving an unchanged
        // sheet passes the match check.
        accountnumber?.setText(SharedPrefUtils.getBankAccountNumber(this@Withdraw_Cash))
        confirmaccountnumber?.setText(SharedPrefUtils.getBankAccountNumber(this@Withdraw_Cash))
        accountname?.setText(SharedPrefUtils.getBankAccountHolderName(this@Withdraw_Cash))
        accountifsccode?.setText(SharedPrefUtils.getBankAccountIFSCCode(this@Withdraw_Cash))
        bankname?.setText(SharedPrefUtils.getBankAccountName(this@Withdraw_Cash))

        // Only the first empty field, in top-to-bottom order, gets an error on each tap. The match
        // check runs only after all five fields are filled.
        savebankdetails!!.setOnClickListener {
            if(accountnumber!!.text.toString().isEmpty())
            {
                accountnumber.setError("Enter Account Number")
            }
            else if(confirmaccountnumber!!.text.toString().isEmpty())
            {
                confirmaccountnumber.setError("Confirm Account Number")
            }
            else if(accountname!!.text.toString().isEmpty())
            {
                accountname.setError("Enter Account Holder Number")
            }
            else if(accountifsccode!!.text.toString().isEmpty())
            {
                accountifsccode.setError("Enter IFSC Code")
            }
            else if(bankname!!.text.toString().isEmpty())
            {
                bankname.setError("Enter Bank Name")
            }
            else
            {
                // Exact string comparison: "1234 " and "1234" do not match.
                if (accountnumber.text.toString()==confirmaccountnumber.text.toString())
                {
                    SharedPrefUtils.setBankAccountNumber(this@Withdraw_Cash,"${accountnumber.text.toString()}")
                    SharedPrefUtils.setBankAccountHolderName(this@Withdraw_Cash,"${accountname.text.toString()}")
                    SharedPrefUtils.setBankAccountIFSCCode(this@Withdraw_Cash,"${accountifsccode.text.toString()}")
                    SharedPrefUtils.setBankAccountName(this@Withdraw_Cash,"${bankname.text.toString()}")

                    // The label shows only the account number, not the other bank fields.
                    savedbankdetails.setText(SharedPrefUtils.getBankAccountNumber(this@Withdraw_Cash))

                    if(SharedPrefUtils.getBankAccountNumber(this@Withdraw_Cash) == "")
                    {
                        bankupdate.setText("Update")
                    }
                    else
                    {
                        bankupdate.setText("Edit")
                    }

                    // All four bank fields go to BankUpdate in one request, and the sheet closes
                    // before the reply.
                    BankUpdate("${accountnumber.text}","${accountname.text}","${accountifsccode.text}","${bankname.text}")
                    bottomsheet_addbankdetails.dismiss()
                }
                else
                {
                    // Focus ends on the confirm field because it is requested last. The sheet
                    // stays open so the user can fix the number.
                    accountname.requestFocus()
                    confirmaccountnumber.requestFocus()
                    Toast.makeText(this@Withdraw_Cash, "Account Number Not matching", Toast.LENGTH_SHORT).show()
                }
            }
        }
        bottomsheet_addbankdetails.show()
    }

    /**
     * Loads the account and settings. The response must have data with key "0" for user info and
     * appsetting with key "0" for settings, and a missing key raises JSONException, which is
     * reported as "Catch". The window times are stored in preferences and read back at once for
     * the visibility check.
     */
    fun CheckUserAccount()
    {
        val retService: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        // These four credentials start most requests here. BankUpdate sends the same set without
        // mid.
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@Withdraw_Cash))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@Withdraw_Cash))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@Withdraw_Cash))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@Withdraw_Cash))

        val call: Call<ResponseBody> = retService.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Only HTTP 200 counts as a reply. Any other code shows a generic error and leaves
                // the views unchanged.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The body stream is read once here. Calling string() again on the
                            // same body would not give the text back.
                            val mainObject = JSONObject(response.body()!!.string())

                            if (mainObject.getString("status").equals("success")) {

                                // The value is turned back into text and parsed again, so data may
                                // be a JSON object or a string holding one.
                                val dataobject = JSONObject(mainObject.get("data").toString())

                                val info = JSONObject(dataobject.get("0").toString())

                                val appsetting = JSONObject(dataobject.get("appsetting").toString())


                                val appsettingobject = JSONObject(appsetting.get("0").toString())

                                minwithdrawal.setText("Minimum Withdrawal Amount\n${appsettingobject.getString("min_withdrawal")} Rs")

                                // Written first and read back below, so the comparison uses
                                // exactly what the preferences return.
                                SharedPrefUtils.setWithdrawOpenTime(this@Withdraw_Cash,"${appsettingobject.getString("withdraw_opentime")}")
                                SharedPrefUtils.setWithdrawCloseTime(this@Withdraw_Cash,"${appsettingobject.getString("withdraw_closetime")}")

                                opentimelable = "${appsettingobject.getString("opentime_label")}"
                                closetimelable = "${appsettingobject.getString("closetime_label")}"

                                withdrawtimewarning.setText("Withdraw Point request can be placed between\n${opentimelable} to ${closetimelable}")
                                //********************** withdraw time *****************************
                                // getting time current and comparing with open and close time
                                val currenttimetext = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

                                // Formatting and then parsing the current time drops today's date,
                                // leaving a millisecond value comparable with open and close.
                                val timeformat = SimpleDateFormat("HH:mm:ss")
                                val currenttime = timeformat.parse(currenttimetext)
                                val open = timeformat.parse("${SharedPrefUtils.getWithdrawOpenTime(this@Withdraw_Cash)}")
                                val close = timeformat.parse("${SharedPrefUtils.getWithdrawCloseTime(this@Withdraw_Cash)}")

                                // Both times were parsed with the same HH:mm:ss pattern, so they
                                // fall on the same reference day and only the time of day is
                                // compared. With open 10:00:00 and close 22:00:00, 08:00:00 and
                                // 23:00:00 hide the form and show the warning. 14:00:00, or a time
                                // exactly equal to open or close, shows the form and hides the
                                // warning, also when an earlier check had hidden it.
                                if(currenttime.time < open.time)
                                {
                                    withdrawcl.visibility = View.GONE
                                    withdrawtimewarning.visibility = View.VISIBLE
                                }
                                else if(currenttime.time > close.time)
                                {
                                    withdrawcl.visibility = View.GONE
                                    withdrawtimewarning.visibility = View.VISIBLE
                                }
                                else
                                {
                                    withdrawcl.visibility = View.VISIBLE
                                    withdrawtimewarning.visibility = View.GONE
                                }
                                //********************** withdraw time *****************************

                                walletbalance.setText(resources.getString(R.string.Rs)+" "+info.getString("walletbalance"))

                                // Demo users are sent to DemoDashboard and this screen finishes.
                                // This happens after the views above were already filled.
                                if(info.getString("user_demo")=="1"){
                                    //going to demo dashboard if user_demo is 1
                                    val intent = Intent(this@Withdraw_Cash, DemoDashboard::class.java)
                                    startActivity(intent)
                                    finish()
                                }

                            } else {
                                // A status other than success reaches this branch, and the views
                                // are left as they were.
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
     * Sends one withdrawal request. The target is the payment type stored by submit, and the
     * amount is sent as typed. The server's status decides the result, and its message is shown in
     * green or red. This method does not reload the balance or the history list.
     */
    fun WithdrawPayment(amount:String)
    {
        val retService: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@Withdraw_Cash))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@Withdraw_Cash))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@Withdraw_Cash))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@Withdraw_Cash))
        // The target is the payout method chosen on submit: "upi", "bank" or the phone app type.
        jsonObject.addProperty("target", SharedPrefUtils.getPaymentType(this@Withdraw_Cash))
        jsonObject.addProperty("amount", amount)
        jsonObject.addProperty("securitypin", "0000")

        val call: Call<ResponseBody> = retService.walletwithdraw(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val mainObject = JSONObject(response.body()!!.string())

                            if (mainObject.getString("status").equals("success")) {

                                // On success both message and data are shown, joined by a space.
                                showSnackBarGreen("" + mainObject.getString("message") + " " + mainObject.getString("data"))
                            } else {
                                showSnackBarRed(mainObject.getString("message"))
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
     * Posts one saved payout detail. type is "upi" or the phone app name, and number is the UPI ID
     * or the phone number. The server message is shown either way, and local preferences are not
     * changed here.
     */
    fun PaymentUpdate(type:String,number:String)
    {
        val retService: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@Withdraw_Cash))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@Withdraw_Cash))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@Withdraw_Cash))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@Withdraw_Cash))

        jsonObject.addProperty("type", type)
        jsonObject.addProperty("number", number)

        val call: Call<ResponseBody> = retService.userpaymentupdate(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val mainObject = JSONObject(response.body()!!.string())

                            if (mainObject.getString("status").equals("success")) {

                                showSnackBarGreen(mainObject.getString("message"))
                            } else {
                                showSnackBarRed(mainObject.getString("message"))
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
     * Posts the four bank fields. Unlike the other requests, no mid is sent. Success shows a fixed
     * text instead of the server message.
     */
    fun BankUpdate(accountnumber:String,accountname:String,ifsccode:String,bankname:String)
    {
        val retService: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@Withdraw_Cash))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@Withdraw_Cash))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@Withdraw_Cash))

        jsonObject.addProperty("account_number", accountnumber)
        jsonObject.addProperty("account_name", accountname)
        jsonObject.addProperty("ifsc_code", ifsccode)
        jsonObject.addProperty("bank_name", bankname)

        val call: Call<ResponseBody> = retService.getBankDetailsUpdate(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val mainObject = JSONObject(response.body()!!.string())

                            if (mainObject.getString("status").equals("success")) {
                                showSnackBarGreen("Bank Details Updated Successfully")
                            } else {
                                showSnackBarRed(mainObject.getString("message"))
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
     * Fetches the history. The toasts name the stage that failed: Error1 network failure, Error2 a
     * code other than 200, Error3 no body, Error4 bad JSON or a missing key, Error a status other
     * than success.
     */
    fun getWithdrawalListData()
    {
        val retService: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@Withdraw_Cash))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@Withdraw_Cash))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@Withdraw_Cash))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@Withdraw_Cash))

        val call: Call<ResponseBody> = retService.getWithdrawalList(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val mainObject = JSONObject(response.body()!!.string())

                            if (mainObject.getString("status").equals("success")) {

                                val jsonarr = mainObject.getJSONArray("data")

                                // Clearing before refilling keeps repeated responses from adding
                                // the same rows twice.
                                withdrawallist.clear()

                                for (i in 0 until jsonarr.length()) {
                                    val item = jsonarr.getJSONObject(i)
                                    // Indexing a key that is missing throws JSONException, which
                                    // ends the loop. A JSON null becomes the text "null" through
                                    // the string concatenation.
                                    val id = "" + item["id"]
                                    val withdrawalid = "" + item["withdrawal_id"]
                                    val withdrawamount = "" + item["withdraw_amount"]
                                    val withdrawstatus = "" + item["withdraw_status"]
                                    val withdrawnote = "" + item["payment_note"]
                                    val date = "" + item["withdraw_date"]
                                    val time = "" + item["withdraw_time"]

                                    withdrawallist.add(
                                        WithdrawalListModel(
                                            id,
                                            withdrawalid,
                                            withdrawamount,
                                            withdrawstatus,
                                            withdrawnote,
                                            date,
                                            time
                                        )
                                    )

                                    if (withdrawallist.size.toString()=="")
                                    {
                                       withdrawheadertxt.getVisibility()
                                    }
                                }

                                // Each successful response sets a new layout manager and a new
                                // adapter over the same list, rather than notifying the old
                                // adapter.
                                withdrawrv.layoutManager =
                                    LinearLayoutManager(this@Withdraw_Cash)
                                withdrawalListAdapter = WithdrawalListAdapter(withdrawallist)
                                withdrawrv.adapter = withdrawalListAdapter

                            } else {
                                showSnackBarRed("Error")
                            }

                        } catch (e: JSONException) {
                            showSnackBarRed("Error4")
                        }
                    } else {
                        showSnackBarRed("Error3")
                    }
                } else {
                    showSnackBarRed("Error2")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Error1")
            }
        })
    }

    /**
     * Copies all seven saved payout fields from the server into preferences, replacing any local
     * values. Each label is set only when its value is present. For a missing value only the
     * button turns to Update and the label keeps its earlier text. Example: upi_id null stores "",
     * sets Update and leaves savedupiid as it was.
     */
    fun getPaymentDetails()
    {
        val retService: ApiPlaceHolder = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(this@Withdraw_Cash))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(this@Withdraw_Cash))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(this@Withdraw_Cash))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(this@Withdraw_Cash))

        val call: Call<ResponseBody> = retService.paymentdetails(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val mainObject = JSONObject(response.body()!!.string())

                            if (mainObject.getString("status").equals("success")) {

                                // Read through getString and parsed again, so data may be an
                                // object or a string holding one.
                                val payobject = JSONObject(mainObject.getString("data"))
                                // A JSON null comes out of getString as the text "null"; it is kept
                                // as "", so that no sheet prefills "null" as a saved detail.
                                fun detail(key: String) = payobject.getString(key).takeIf { it != "null" } ?: ""

                                SharedPrefUtils.setPhoneWithdrtype(this@Withdraw_Cash,detail("phone_apptype"))
                                SharedPrefUtils.setPhoneWithdraw(this@Withdraw_Cash,detail("phone"))
                                SharedPrefUtils.setUpiId(this@Withdraw_Cash,detail("upi_id"))
                                SharedPrefUtils.setBankAccountNumber(this@Withdraw_Cash,detail("account_number"))
                                SharedPrefUtils.setBankAccountHolderName(this@Withdraw_Cash,detail("account_name"))
                                SharedPrefUtils.setBankAccountIFSCCode(this@Withdraw_Cash,detail("bank_ifsccode"))
                                SharedPrefUtils.setBankAccountName(this@Withdraw_Cash,detail("bank_name"))

                               // For a JSON null, org.json getString returns the text "null", so
                               // that text and "" both mean no value; "" is what was written to
                               // the preferences above in that case.
                               if(payobject.getString("upi_id")=="null" || payobject.getString("upi_id")=="")
                               {
                                   upiupdate.setText("Update")
                               }
                                else
                               {
                                   upiupdate.setText("Edit")
                                   savedupiid.setText("${SharedPrefUtils.getUpiId(this@Withdraw_Cash)}")
                               }

                                // The phone label follows the same rule as UPI: only a present
                                // value replaces its text.
                                if(payobject.getString("phone")=="null" || payobject.getString("phone")=="")
                                {
                                    phoneupdate.setText("Update")
                                }
                                else
                                {
                                    phoneupdate.setText("Edit")
                                    savedphone.setText("${SharedPrefUtils.getPhoneWithdraw(this@Withdraw_Cash)}")
                                }

                                // A present account number switches the button to Edit and shows
                                // the number. The other bank fields stay only in preferences.
                                if(payobject.getString("account_number")=="null" || payobject.getString("account_number")=="")
                                {
                                    bankupdate.setText("Update")
                                }
                                else
                                {
                                    bankupdate.setText("Edit")
                                    savedbankdetails.setText("${SharedPrefUtils.getBankAccountNumber(this@Withdraw_Cash)}")
                                }

                            } else {
                                showSnackBarRed("status error")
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
     * Hides the soft keyboard using the given view's window token, so the view must be attached to
     * a window. Submit passes its own button.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager: InputMethodManager =
            view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Runs each time the screen becomes visible, so balance, minimum, withdrawal window and saved
     * details are fetched again. The two requests are independent and their callbacks can finish
     * in any order.
     */
    override fun onStart()
    {
        super.onStart()
        CheckUserAccount()
        getPaymentDetails()
    }
}
