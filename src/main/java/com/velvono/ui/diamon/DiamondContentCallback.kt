/*
 * Hands a URL captured by the web view to DiamondFragment on the UI thread.
 */
package com.velvono.ui.diamon

class DiamondContentCallback(private val webView: CaptureWebView,
                             private val fragment: DiamondFragment) : CaptureWebView.OnCaptureListener {

    override fun onCapture(url: String) {
        // The capture is dropped when the fragment has no activity.
        fragment.activity?.runOnUiThread {
            webView.onPause()
            fragment.loadVideo(url)
        }

    }


}
