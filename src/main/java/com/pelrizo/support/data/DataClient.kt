package com.pelrizo.support.data

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.pelrizo.a.model.ApiResult
import com.pelrizo.support.data.config.DataConfig
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the app from the [DataConfig] handed to [init]. Requests go to
 * the first host mapping's target host, or to the URL in the system property [BASE_URL_PROPERTY].
 */
object DataClient {

    const val BASE_URL_PROPERTY = "pelrizo.api.url"

    private lateinit var config: DataConfig
    private lateinit var client: OkHttpClient
    lateinit var gson: Gson
        private set

    fun init(config: DataConfig) {
        this.config = config
        // Dropped so that the next create uses the new client and gson.
        retrofit = null
        gson = config.gsonBuilder.create()
        client = OkHttpClient.Builder().apply {
            config.interceptors.forEach { addInterceptor(it) }
            config.networkInterceptors.forEach { addNetworkInterceptor(it) }
            // Added after the configured interceptors, so those see the request without these
            // headers. Network interceptors do see them.
            addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .header("channel", config.channel)
                    .header("envType", config.envType.toString())
                // The cookie is read per request, so a new or expired cookie takes effect at once.
                CookieStore.get()?.let { request.header("Cookie", it) }
                chain.proceed(request.build())
            }
        }.build()
    }

    private var retrofit: Retrofit? = null

    fun <T> create(service: Class<T>): T {
        // The system property wins over the host list. Without it the list must not be empty, or
        // first() throws.
        val baseUrl = System.getProperty(BASE_URL_PROPERTY) ?: "https://${config.hostInfos.first().targetHost}/"
        // The Retrofit is reused while the base URL stays the same, and rebuilt when the property
        // changes it.
        val current = retrofit?.takeIf { it.baseUrl().toString() == baseUrl } ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            // Callbacks reach the main thread, as Retrofit's Android platform does.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .also { retrofit = it }
        return current.create(service)
    }
}

/** Enqueues the call; the callback gets the body, or null when the request failed. */
fun <T> Call<ApiResult<T>>.fetch(callback: (ApiResult<T>?) -> Unit) = enqueue(object : Callback<ApiResult<T>> {
    // A non-2xx reply has no body, so it also reaches the callback as null.
    override fun onResponse(call: Call<ApiResult<T>>, response: Response<ApiResult<T>>) = callback(response.body())

    override fun onFailure(call: Call<ApiResult<T>>, t: Throwable) = callback(null)
})
