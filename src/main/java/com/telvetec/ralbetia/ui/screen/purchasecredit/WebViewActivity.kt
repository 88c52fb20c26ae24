/*
 * Shows any web page under a toolbar, with the page's title and current URL in the action bar once
 * each load finishes. It is launched through newIntent, which carries the URL and an initial
 * toolbar title. Without a URL extra, the screen opens with just that title and no page.
 */
package com.telvetec.ralbetia.ui.screen.purchasecredit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.ui.activity.BaseActivity

class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val pageTitle = intent.extras?.getString(EXTRA_PAGE_TITLE)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.cross_app_bar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = pageTitle

        val url = intent.extras?.getString(EXTRA_URL)
        if (url != null) {
            initWebView(url)
        }
    }

    private fun initWebView(url: String) = with(findViewById<WebView>(R.id.webView) as WebView) {
        settings.javaScriptEnabled = true
        // Overview mode plus a wide viewport fit wide pages to the screen width, and built-in zoom
        // with hidden controls allows pinch zoom without on-screen buttons.
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false

        webViewClient = object : WebViewClient() {
            @Suppress("OverridingDeprecatedMember")
            override fun onPageFinished(view: WebView, url: String) {
                // Replaces the title passed in the intent with the page's own title and shows the
                // address as the subtitle.
                supportActionBar!!.title = view.title
                supportActionBar!!.subtitle = url
            }
        }
        loadUrl(url)
    }

    companion object {

        private const val EXTRA_URL = "extra-url"
        private const val EXTRA_PAGE_TITLE = "extra-page-title"

        fun newIntent(context: Context, url: String, pageTitle: String): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_PAGE_TITLE, pageTitle)
            return intent
        }
    }
}
