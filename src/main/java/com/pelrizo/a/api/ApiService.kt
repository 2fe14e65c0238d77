/*
 * Retrofit endpoints for feedback: history pages by cursor, where a null pos leaves the query out,
 * and a form-encoded submit of the text.
 */
package com.pelrizo.a.api

import com.pelrizo.a.model.ApiResult
import com.pelrizo.a.model.FeedbackPage
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    @GET("api/feedback/history")
    fun feedbackHistory(@Query("pos") pos: String?): Call<ApiResult<FeedbackPage>>

    @FormUrlEncoded
    @POST("api/feedback/submit")
    fun submitFeedback(@Field("content") content: String): Call<ApiResult<Any>>
}
