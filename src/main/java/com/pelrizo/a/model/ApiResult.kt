/*
 * The server's reply envelope; callers treat code 0 as success and data as the payload.
 */
package com.pelrizo.a.model

data class ApiResult<T>(val code: Int, val msg: String?, val data: T?)
