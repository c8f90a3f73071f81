/*
 * Lists the wallet history in the withdrawals tab of the wallet history screen. Creating the view
 * sends one request with the stored keys and user id. A successful JSON reply has its data array
 * copied into a shared list of HistoryModel objects, which a new WithdrawHistoryAdapter then
 * displays. The request body and the parsing are the same as in the deposits fragment, and only
 * the layout and the adapter class differ. The RecyclerView and the list are set up before the
 * request, because the callback depends on them.
 */
package com.syrolix.mygamenetwork.Wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.ApiClient
import com.syrolix.mygamenetwork.Utils.ApiPlaceHolder
import com.syrolix.mygamenetwork.Utils.SharedPrefUtils
import com.syrolix.mygamenetwork.Wallet.Adapter.WithdrawHistoryAdapter
import com.syrolix.mygamenetwork.Wallet.Model.HistoryModel

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Wallet_Withdrawal_History : Fragment() {
    private lateinit var allrv: RecyclerView
    private lateinit var historylist: ArrayList<HistoryModel>
    private lateinit var withdrawHistoryAdapter: WithdrawHistoryAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_wallet_withdrawal_history, container, false)
        // Both lateinit properties are assigned here, ahead of the network call, because
        // onResponse uses allrv and historylist whenever the reply arrives.
        allrv = view.findViewById(R.id.allrv)
        historylist = ArrayList()
        // This runs on every view creation, so a rebuilt view starts from a new empty list and
        // asks the server again.
        WithdrawalHistoryList()
        return view
    }

    /**
     * Builds the request from four stored values, apikey, appkey, mid and userid, and posts it to
     * walletHistory. requireContext() throws when the fragment is detached, so this only runs from
     * onCreateView.
     */
    fun WithdrawalHistoryList() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()

        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(requireContext()))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(requireContext()))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(requireContext()))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(requireContext()))

        val call = retrofitAPI.walletHistory(jsonObject)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // A status code other than 200 is ignored entirely: no rows change and no toast
                // appears.
                if (response.code() == 200) { // API Request statusCode == 200
                    if (response.body() != null) { // API response != null
                        try {
                            // Read the response body as a string
                            val res = response.body()!!.string()
                            //Now we changing the response into json Object from string
                            val jsonObject = JSONObject(res)

                            // Malformed JSON, or a missing status key, raises JSONException and
                            // jumps to the handler at the end.
                            val status = jsonObject.getString("status")
                            // Any status value other than "success" leaves the current rows
                            // unchanged.
                            if (status == "success") {
                                val mainjsonArray = jsonObject.getJSONArray("data")
                                // Emptying the list before the loop means a second successful
                                // reply replaces the rows instead of appending a duplicate set.
                                historylist.clear()

                                // One HistoryModel is added for each element of data, in the order
                                // the server sent them, and no rows are filtered out by trxn_type
                                // here. For example, a data array of two objects gives two rows.
                                for (i in 0 until mainjsonArray.length()) {
                                    val jsonObject1 = mainjsonArray.getJSONObject(i)

                                    // getString throws JSONException when a key is missing, which
                                    // ends the loop. The catch then skips the adapter and shows
                                    // "Catch", so no rows are shown, not even those parsed before it. Numbers are
                                    // accepted and converted, so amount 500 becomes "500".
                                    val id = "" + jsonObject1.getString("id")
                                    val amount = "" + jsonObject1.getString("amount")
                                    val trxn_type = "" + jsonObject1.getString("trxn_type")
                                    val trxn_status = "" + jsonObject1.getString("trxn_status")
                                    val trxn_note = "" + jsonObject1.getString("trxn_note")
                                    val txn_ref = "" + jsonObject1.getString("txn_ref")
                                    val bid_date = "" + jsonObject1.getString("bid_date")
                                    val bid_time = "" + jsonObject1.getString("bid_time")

                                    val historyModel =
                                        HistoryModel(
                                            id,
                                            amount,
                                            trxn_type,
                                            trxn_status,
                                            trxn_note,
                                            txn_ref,
                                            bid_date,
                                            bid_time
                                        )
                                    historylist.add(historyModel)
                                }
                                // Retrofit runs this callback on the main thread, so the
                                // RecyclerView can be set up here directly, with its own context:
                                // the fragment may have left its activity by then.
                                allrv.layoutManager =
                                    LinearLayoutManager(allrv.context)
                                // A fresh adapter is made on every successful reply, and it holds
                                // the same historylist instance.
                                withdrawHistoryAdapter = WithdrawHistoryAdapter(historylist)
                                allrv.adapter = withdrawHistoryAdapter

                            }
                        } catch (e: JSONException) {
                            // The handler catches only JSONException and always shows the same
                            // short text, not the error details.
                            Toast.makeText(allrv.context, "Catch", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            }
        })
    }
}
