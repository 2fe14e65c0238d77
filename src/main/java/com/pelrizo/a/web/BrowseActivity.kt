/*
 * Opens the URL passed in the intent in a full-screen WebView with JavaScript on. Setting a
 * WebViewClient keeps link navigation inside that same WebView.
 */
package com.pelrizo.a.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/** Shows a web page inside the app. */
class BrowseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    companion object {
        fun start(context: Context, url: String) {
            // Puts the URL under the "url" key that onCreate reads back; if the key is missing,
            // onCreate falls back to an empty string.
            context.startActivity(Intent(context, BrowseActivity::class.java).putExtra("url", url))
        }
    }
}
