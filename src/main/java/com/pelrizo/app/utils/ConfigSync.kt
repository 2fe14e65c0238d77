package com.pelrizo.app.utils

import com.bytedance.sdk.b.a.Vlog
import com.google.gson.Gson
import com.pelrizo.a.CustomApplication
import com.pelrizo.a.api.ApiExt
import com.pelrizo.a.model.AppConfig
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.data.fetch

/** Requests the start config again and saves it; [then] runs when the request has ended. */
object ConfigSync {
    fun refresh(then: (() -> Unit)? = null) {
        // The saved config is replaced only when code is 0, scalar is present and decoding
        // succeeds; otherwise the old one stays.
        DataClient.create(ApiExt::class.java).checkStart().fetch { result ->
            result?.data?.scalar?.takeIf { result.code == 0 }?.let { scalar ->
                runCatching { Gson().fromJson(Vlog.d(CustomApplication.app, scalar), AppConfig::class.java) }
                    .onSuccess { UserInfoStore.save(it) }
            }
            // Runs on every outcome, including a null result or a failed decode.
            then?.invoke()
        }
    }
}
