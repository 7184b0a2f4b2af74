/*
 * Hands out API service proxies from one shared Retrofit that parses JSON with Gson and returns
 * RxJava Observables.
 */
package com.torteza.baselibrary.data.net

import com.torteza.baselibrary.common.BaseConstant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit on BaseConstant.SERVER_ADDRESS, built on the first create.
 */
class RetrofitFactory private constructor() {
    /**
     * Being lazy, the base URL is read only once, at the first create, so setting huawen.server
     * after that has no effect.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(BaseConstant.SERVER_ADDRESS)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OkHttpClient())
                .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    companion object {
        @JvmField
        val instance = RetrofitFactory()

        fun getInstance() = instance
    }
}
