/*
 * Declares the support endpoints. Each one answers with an ApiResult wrapper, which callers read
 * through fetch and its code. Paths are relative to DataClient's base URL, and DataClient adds the
 * channel, envType and Cookie headers.
 */
package com.pelrizo.support.data

import com.pelrizo.a.model.ApiResult
import com.pelrizo.support.ad.base.AdSlot
import com.pelrizo.support.adp.filter.AdFilter
import com.pelrizo.support.adp.task.Task
import com.pelrizo.support.update.UpdateResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Server calls of the support modules. */
interface SupportApi {

    /**
     * The four fields go in a form body, and Retrofit needs FormUrlEncoded to send Field
     * parameters.
     */
    @FormUrlEncoded
    @POST("api/start/report")
    fun reportStart(
        @Field("deviceId") deviceId: String,
        @Field("oaid") oaid: String,
        @Field("channel") channel: String,
        @Field("version") version: String,
    ): Call<ApiResult<Any>>

    @GET("api/update/check")
    fun checkUpdate(@Query("versionCode") versionCode: Long): Call<ApiResult<UpdateResponse>>

    @GET("api/ad/config")
    fun adConfig(): Call<ApiResult<List<AdSlot>>>

    @GET("api/ad/filter")
    fun adFilter(): Call<ApiResult<AdFilter>>

    @GET("api/task/new")
    fun newTask(): Call<ApiResult<Task>>
}
