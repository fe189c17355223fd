package com.xy.calendar.weeks.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit service for a host type with a Gson converter. The system property
 * [HOST_PROPERTY], when set, points every host type at that address instead of getHost's.
 */
abstract class WeekBaseRetrofitClient {

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = OkHttpClient.Builder()
        handleBuilder(builder)
        return Retrofit.Builder()
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(System.getProperty(HOST_PROPERTY) ?: getHost(hostType))
            .build()
            .create(serviceClass)
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    companion object {
        const val HOST_PROPERTY = "week.api.host"
    }
}
