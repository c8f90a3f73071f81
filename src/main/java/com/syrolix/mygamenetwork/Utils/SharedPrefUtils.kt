/*
 * Keeps the app's session, account, selected-game and withdrawal details in one private
 * preferences file, one string per key. Each public accessor is a one-line wrapper over the
 * private get or set, so every key string appears exactly once, next to its pair. Reads fall back
 * to an empty string unless the accessor names another default. Writes take a nullable string so
 * that a value from a server response can be passed straight through.
 */
package com.syrolix.mygamenetwork.Utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Get/set pairs over the "gameapp" preferences file, which GaliDesawarAddBid also writes the wallet
 * balance into under "walletbalance". Every value is stored as a string.
 */
object SharedPrefUtils {

    /**
     * The backend host, without the "/appapi/api/" that callers add. The system property
     * "backend.url" points the app at another host, such as a local stand-in.
     */
    val DEFAULT_BASE_URL: String
        get() = System.getProperty("backend.url") ?: "https://backend.example"

    /**
     * MODE_PRIVATE limits the file to this app. Every call looks the file up by name, so each
     * accessor reads and writes the same "gameapp" store.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("gameapp", Context.MODE_PRIVATE)

    /**
     * The elvis operator covers the nullable return of getString. Together with the default
     * argument, it means no accessor ever returns null.
     */
    private fun get(context: Context, key: String, default: String = ""): String =
        prefs(context).getString(key, default) ?: default

    /**
     * Storing null through putString removes the key, so a later read gives the default. For
     * example, setUserid(ctx, null) followed by getUserid(ctx) yields "".
     */
    private fun set(context: Context, key: String, value: String?) {
        // apply() updates the in-memory copy at once and writes to disk in the background. A get
        // right after a set therefore already sees the new value.
        prefs(context).edit().putString(key, value).apply()
    }

    // Nothing in the app stores these four, so they are read with defaults.
    fun getBaseUrl(context: Context) = get(context, "baseurl", DEFAULT_BASE_URL)
    /**
     * Unlike its neighbours, mid defaults to "1". With nothing stored, getMid returns "1" rather
     * than "".
     */
    fun getMid(context: Context) = get(context, "mid", "1")
    fun getWhatsapp(context: Context) = get(context, "whatsapp")
    fun getTelegram(context: Context) = get(context, "telegram")

    /**
     * "appkey" and "apikey" are two separate entries that differ only in spelling. Keep each
     * getter paired with its own setter.
     */
    fun getAppKey(context: Context) = get(context, "appkey")
    fun setAppKey(context: Context, value: String?) = set(context, "appkey", value)
    fun getApikey(context: Context) = get(context, "apikey")
    fun setApikey(context: Context, value: String?) = set(context, "apikey", value)
    fun getUserid(context: Context) = get(context, "userid")
    fun setUserid(context: Context, value: String?) = set(context, "userid", value)
    fun getPhone(context: Context) = get(context, "phone")
    fun setPhone(context: Context, value: String?) = set(context, "phone", value)
    /**
     * The balance is kept as text. Any caller that needs a number must parse it and must handle
     * the empty default.
     */
    fun getWalletAmount(context: Context) = get(context, "walletbalance")
    fun setWalletAmount(context: Context, value: String?) = set(context, "walletbalance", value)
    /**
     * Deposit limits are strings too, and read as "" until a screen stores them.
     */
    fun getMinDeposite(context: Context) = get(context, "min_deposit")
    fun setMinDeposite(context: Context, value: String?) = set(context, "min_deposit", value)
    fun getMaxDeposite(context: Context) = get(context, "max_deposit")
    fun setMaxDeposite(context: Context, value: String?) = set(context, "max_deposit", value)
    /**
     * Withdrawal opening and closing times are stored exactly as given, with no parsing or
     * checking here.
     */
    fun getWithdrawOpenTime(context: Context) = get(context, "withdraw_opentime")
    fun setWithdrawOpenTime(context: Context, value: String?) = set(context, "withdraw_opentime", value)
    fun getWithdrawCloseTime(context: Context) = get(context, "withdraw_closetime")
    fun setWithdrawCloseTime(context: Context, value: String?) = set(context, "withdraw_closetime", value)

    // The game the user tapped on the dashboard, read back by the bid screens.
    fun getGameId(context: Context) = get(context, "gameid")
    fun setGameId(context: Context, value: String?) = set(context, "gameid", value)
    fun getOpenTime(context: Context) = get(context, "open_time")
    fun setOpenTime(context: Context, value: String?) = set(context, "open_time", value)
    /**
     * Open and close result statuses are separate keys, one per half of a game.
     */
    fun getOpen_Result_Status(context: Context) = get(context, "open_result_status")
    fun setOpen_Result_Status(context: Context, value: String?) = set(context, "open_result_status", value)
    fun getClose_Result_Status(context: Context) = get(context, "close_result_status")
    fun setClose_Result_Status(context: Context, value: String?) = set(context, "close_result_status", value)

    // Withdrawal details, filled from user-payment-get-list-new or the bottom sheets.
    fun getPaymentType(context: Context) = get(context, "payment_type")
    fun setPaymentType(context: Context, value: String?) = set(context, "payment_type", value)
    fun getBankAccountHolderName(context: Context) = get(context, "account_name")
    fun setBankAccountHolderName(context: Context, value: String?) = set(context, "account_name", value)
    fun getBankAccountName(context: Context) = get(context, "bank_name")
    fun setBankAccountName(context: Context, value: String?) = set(context, "bank_name", value)
    fun getBankAccountNumber(context: Context) = get(context, "account_number")
    fun setBankAccountNumber(context: Context, value: String?) = set(context, "account_number", value)
    fun getBankAccountIFSCCode(context: Context) = get(context, "bank_ifsccode")
    fun setBankAccountIFSCCode(context: Context, value: String?) = set(context, "bank_ifsccode", value)
    fun getUpiId(context: Context) = get(context, "upi_id")
    fun setUpiId(context: Context, value: String?) = set(context, "upi_id", value)
    fun getPhoneWithdraw(context: Context) = get(context, "phone_withdraw")
    fun setPhoneWithdraw(context: Context, value: String?) = set(context, "phone_withdraw", value)
    /**
     * This pair uses the key "phone_apptype", which does not follow the method name. Search by the
     * key when tracing who writes it.
     */
    fun getPhoneWithdrtype(context: Context) = get(context, "phone_apptype")
    fun setPhoneWithdrtype(context: Context, value: String?) = set(context, "phone_apptype", value)
}
