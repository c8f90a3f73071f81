/*
 * Fragment that lists the user's wallet transactions in a RecyclerView. onCreateView resets
 * historylist and starts AllHistoryList, which posts the same four stored credentials to the
 * history endpoint. When a success reply arrives, each element of its "data" array becomes a
 * HistoryModel in historylist, and a new AllHistoryAdapter over that list is bound to the view.
 * Until then the list stays blank, and a failed request changes nothing on screen.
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
import com.syrolix.mygamenetwork.Wallet.Adapter.AllHistoryAdapter
import com.syrolix.mygamenetwork.Wallet.Model.HistoryModel
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Wallet_All_History : Fragment() {

    private lateinit var allrv: RecyclerView
    private lateinit var allHistoryAdapter: AllHistoryAdapter
    /**
     * Shared between onCreateView and the callback; it is created once per view and filled only by
     * the reply.
     */
    private lateinit var historylist: ArrayList<HistoryModel>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_wallet__all__history, container, false)
        allrv = view.findViewById(R.id.allrv)

        // Must exist before the request starts, because the callback clears it and adds to it.
        historylist = ArrayList()
        // The call returns at once, so the view is returned without rows and is filled when the
        // reply comes.
        AllHistoryList()
        return view
    }
    fun AllHistoryList() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)
        val jsonObject = JsonObject()
        // requireContext throws when the fragment is detached; here it runs synchronously inside
        // onCreateView, so a context is present.
        jsonObject.addProperty("apikey", SharedPrefUtils.getApikey(requireContext()))
        jsonObject.addProperty("appkey", SharedPrefUtils.getAppKey(requireContext()))
        jsonObject.addProperty("mid", SharedPrefUtils.getMid(requireContext()))
        jsonObject.addProperty("userid", SharedPrefUtils.getUserid(requireContext()))

        val request = retrofitAPI.walletHistory(jsonObject)
        request.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // A non-200 code, a null body or a non-success status leaves the list empty with no
                // message shown; a JSON error shows "Catch".
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            val responseText = response.body()!!.string()
                            val jsonObject = JSONObject(responseText)
                            val status = jsonObject.getString("status")
                            if (status == "success") {
                                val mainjsonArray = jsonObject.getJSONArray("data")
                                // Clearing first keeps a repeated reply from doubling the rows.
                                historylist.clear()
                                // Each element must carry all eight keys. One missing key throws
                                // JSONException, which skips the adapter setup so that no rows
                                // show, though historylist keeps the items added before it.
                                for (i in 0 until mainjsonArray.length()) {
                                    val item = mainjsonArray.getJSONObject(i)
                                    val id = "" + item.getString("id")
                                    val amount = "" + item.getString("amount")
                                    val trxntype = "" + item.getString("trxn_type")
                                    val trxnstatus = "" + item.getString("trxn_status")
                                    val trxnnote = "" + item.getString("trxn_note")
                                    val trxnref = "" + item.getString("txn_ref")
                                    val biddate = "" + item.getString("bid_date")
                                    val bidtime = "" + item.getString("bid_time")
                                    // The arguments are positional, so they must follow the order
                                    // of HistoryModel's constructor.
                                    historylist.add(
                                        HistoryModel(
                                            id,
                                            amount,
                                            trxntype,
                                            trxnstatus,
                                            trxnnote,
                                            trxnref,
                                            biddate,
                                            bidtime

                                        )
                                    )
                                }
                                // The layout manager and adapter are attached only after a full
                                // successful parse.
                                // The list's own context: the fragment may have left its
                                // activity by the time the answer comes.
                                allrv.layoutManager =
                                    LinearLayoutManager(allrv.context)
                                // A new adapter is built on each successful reply, and it holds
                                // the same historylist object.
                                allHistoryAdapter = AllHistoryAdapter(historylist)
                                allrv.adapter = allHistoryAdapter
                            }
                        } catch (e: JSONException) {
                            // The text is the fixed word "Catch", with no detail from the
                            // exception.
                            Toast.makeText(allrv.context, "Catch", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            // A failed request leaves the list as it was and shows no message.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {

            }
        })
    }
}
