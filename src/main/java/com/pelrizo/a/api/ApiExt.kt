/*
 * A Retrofit endpoint that fetches the start config, whose scalar holds the encoded app config.
 */
package com.pelrizo.a.api

import com.pelrizo.a.model.ApiResult
import com.pelrizo.a.model.ConfigData
import retrofit2.Call
import retrofit2.http.GET

interface ApiExt {

    @GET("api/start/config")
    fun checkStart(): Call<ApiResult<ConfigData>>
}
