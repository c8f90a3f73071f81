/*
 * Creates API service implementations from one Retrofit instance, which is built when this object
 * is first used.
 */
package com.syrolix.mygamenetwork.Utils

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private val client : OkHttpClient = OkHttpClient.Builder().build()

    /**
     * Retrofit needs a base URL that ends in "/", so relative paths such as user-login are
     * appended after "api/".
     */
    private val retrofit : Retrofit = Retrofit.Builder()
        .baseUrl(SharedPrefUtils.DEFAULT_BASE_URL + "/appapi/api/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()

    fun <T> buildService(service : Class<T>) : T {
        return retrofit.create(service)
    }


}
