/*
 * Declares the server endpoints for Retrofit: each method posts a Gson JsonObject as the request
 * body to a path relative to ApiClient's base URL. Every method returns Call<ResponseBody>, so the
 * response arrives as raw bytes and the caller parses it. Nothing is sent until the Call is
 * executed or enqueued. Instances come from ApiClient.buildService called with this interface.
 */
package com.syrolix.mygamenetwork.Utils

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiPlaceHolder {
    /**
     * The body is nullable here and in updateProfile only; every other endpoint takes a non-null
     * JsonObject.
     */
    @POST("get-appkey")
    fun getAppKey(
        @Body body: JsonObject?
    ): Call<ResponseBody>

    /**
     * Register, Register1, Register2 and Register3 target four separate paths (user-register,
     * user-create-acc, user-new-reg and user-reg-acc), so choosing a method chooses the server
     * flow.
     */
    @POST("user-register")
    fun Register(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-checkaccount")
    fun checkUserAccount(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("set-fcm-token")
    fun setFCMToken(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-deleteacc")
    fun deleteUserAccount(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-create-acc")
    fun Register1(
        @Body body: JsonObject
    ): Call<ResponseBody>

    /**
     * Each returned Call runs only once, so retrying a failed login needs clone() or a fresh call
     * to this method.
     */
    @POST("user-login")
    fun Login(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-resetpass")
    fun ResetPass(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-new-reg")
    fun Register2(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-reg-acc")
    fun Register3(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-resendotp")
    fun ResendOTP(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-otpverify")
    fun VerifyOTP(
        @Body body: JsonObject
    ): Call<ResponseBody>

    /**
     * ChangePass and changePassword both map to user-changepass, so they send identical requests
     * for the same body.
     */
    @POST("user-changepass")
    fun ChangePass(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-changepass")
    fun changePassword(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("dashboard-getbannertext")
    fun bannertext(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("market-getbanners")
    fun marketBanners(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-get-notice")
    fun getNotice(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("contact-get-list")
    fun contactList(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("profile-get-list")
    fun profileGetList(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-payment-get-list-new")
    fun paymentdetails(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-payment-update-new")
    fun userpaymentupdate(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("payment-getofflinemessage")
    fun paymentofflinemsg(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-wallet-getdata")
    fun walletHistory(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-wallet-withdraw")
    fun walletwithdraw(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-wallet-addpoint")
    fun addPoint(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("profile-update")
    fun updateProfile(
        @Body body: JsonObject?
    ): Call<ResponseBody>

    @POST("user-wallet-get-withdrawal-list")
    fun getWithdrawalList(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("user-bankacc-update")
    fun getBankDetailsUpdate(
        @Body body: JsonObject
    ): Call<ResponseBody>

    /**
     * The market group has no detail endpoint, unlike the Starline and Gali Desawar groups below.
     */
    @POST("market-getgames")
    fun GameList(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("market-getbids")
    fun marketGetBids(
        @Body body: JsonObject
    ):Call<ResponseBody>

    @POST("market-getwins")
    fun marketGetWins(
        @Body body: JsonObject
    ):Call<ResponseBody>

    /**
     * Several market bids travel in one request, all inside the single JsonObject body.
     */
    @POST("market-submitbid-mutiple")
    fun marketSubmitBidMultiple(
        @Body body: JsonObject
    ):Call<ResponseBody>

    @POST("starline-getgames")
    fun StarlineList(
        @Body body: JsonObject
    ): Call<ResponseBody>

    /**
     * getStarlineDetail and getStarlineGameRates share the starline-detail path, so they get the
     * same kind of response and differ only in the body the caller builds.
     */
    @POST("starline-detail")
    fun getStarlineDetail(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("starline-detail")
    fun getStarlineGameRates(
        @Body body: JsonObject
    ): Call<ResponseBody>

    /**
     * One request carries several bids, all inside the single JsonObject body.
     */
    @POST("starline-submitbid-multiple")
    fun submitStarlineMultipleBid(
        @Body body: JsonObject
    ): Call<ResponseBody>

    /**
     * Bid history and win history come from two separate endpoints and are fetched independently.
     */
    @POST("starline-getbids")
    fun getStarlineBidList(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("starline-getwins")
    fun getStarlineWinList(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("gali-desawar-getgames")
    fun GalidesawarList(
        @Body body: JsonObject
    ): Call<ResponseBody>

    /**
     * Like the Starline pair, getGalidesawarDetail and getGaliGameRates both post to
     * gali-desawar-detail.
     */
    @POST("gali-desawar-detail")
    fun getGalidesawarDetail(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("gali-desawar-detail")
    fun getGaliGameRates(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("gali-desawar-submitbid-multiple")
    fun submitGalidesawarMultipleBid(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("gali-desawar-getbids")
    fun getGalidesawarBidsList(
        @Body body: JsonObject
    ): Call<ResponseBody>

    @POST("gali-desawar-getwins")
    fun getGalidesawarWinList(
        @Body body: JsonObject
    ): Call<ResponseBody>

}
