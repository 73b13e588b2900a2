package com.velvono.ui.diamon

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView that watches every URL the page requests and reports the first one matching the
 * capture pattern (a regex) that does not contain mIgnoreUrl. Requests are seen on the WebView's
 * loader thread, so the listener may be called off the main thread. Only one URL is reported.
 */
class CaptureWebView(context: Context) : WebView(context) {

    interface OnCaptureListener {
        fun onCapture(url: String)
    }

    var mIgnoreUrl = ""
    private var mCaptured = false

    /**
     * A blank pattern captures nothing.
     */
    fun listenCapture(pattern: String, listener: OnCaptureListener) {
        settings.javaScriptEnabled = true
        val regex = Regex(pattern)
        webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val url = request.url.toString()
                if (pattern.isNotBlank() && regex.containsMatchIn(url)
                        && !(mIgnoreUrl.isNotBlank() && url.contains(mIgnoreUrl))) {
                    synchronized(this@CaptureWebView) {
                        if (mCaptured) return null
                        mCaptured = true
                    }
                    listener.onCapture(url)
                }
                return null
            }
        }
    }
}
