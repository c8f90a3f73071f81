/*
 * Shows the web page named by the "chart_url" intent extra in a WebView with JavaScript, DOM
 * storage and wide-viewport fitting turned on; pulling down the swipe layout reloads that same
 * address.
 */
package com.syrolix.mygamenetwork.Utils

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syrolix.mygamenetwork.R

class WebViewActivity : AppCompatActivity() {

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        swipeRefreshLayout = findViewById(R.id.refreshLayout)
        swipeRefreshLayout.isRefreshing = false

        // With no such extra, url is null and url.toString() gives the text "null", which is what
        // loadUrl then receives.
        val url = intent.getStringExtra("chart_url")
        val myWebView = findViewById<WebView>(R.id.webView)
        myWebView.settings.javaScriptEnabled = true

        val webSettings = myWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = true
        webSettings.setSupportZoom(true)
        webSettings.defaultTextEncodingName = "utf-8"

        myWebView.loadUrl(url.toString())

        swipeRefreshLayout.setOnRefreshListener {
            myWebView.loadUrl(url.toString())
            // loadUrl returns before the page has loaded, so the spinner is hidden at once rather
            // than when loading ends.
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
