/*
 * Hosts a JavaScript-enabled web page for a payment flow and turns its navigation into an activity
 * result. The caller builds the launch intent with newIntent, and onCreate reads the URL and title
 * from the extras and loads the page. Each finished page load updates the toolbar title and goes
 * through parse. The result stays RESULT_CANCELED until a loaded URL ends with "result", at which
 * point the activity returns RESULT_OK and closes.
 */
package com.telvetec.ralbetia.ui.screen.purchasecredit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.telvetec.ralbetia.R

class PayzoneWebViewActivity : AppCompatActivity() {

    private lateinit var initialUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val pageTitle = intent.extras?.getString(EXTRA_PAGE_TITLE)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.cross_app_bar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = pageTitle

        intent.extras?.let {
            val url = it.getString(EXTRA_URL)
            if (url != null) {
                initialUrl = url
            }
        }

        initWebView(initialUrl)
    }

    private fun initWebView(url: String) = with(findViewById<WebView>(R.id.webView) as WebView) {
        settings.javaScriptEnabled = true

        webViewClient = object : WebViewClient() {
            @Suppress("OverridingDeprecatedMember")
            override fun onPageFinished(view: WebView, url: String) {
                supportActionBar!!.title = view.title
                parse(url)
            }
        }
        loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    private fun parse(url: String) {
        // For example, a URL ending in /payment/result finishes with RESULT_OK, but
        // /payment/result?id=1 does not, because the check is on the raw end of the string, query
        // included.
        if (url.endsWith("result")) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // Each other finished page sets the result back to cancelled, so leaving by back or
            // close reports cancellation.
            setResult(Activity.RESULT_CANCELED)
        }
    }

    companion object {

        private const val EXTRA_URL = "extra-url"
        private const val EXTRA_PAGE_TITLE = "extra-page-title"

        fun newIntent(context: Context, url: String, pageTitle: String): Intent {
            val intent = Intent(context, PayzoneWebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_PAGE_TITLE, pageTitle)
            return intent
        }

        /**
         * Adds the customer token under the extra key the caller names, on top of the URL and
         * title.
         */
        fun newIntent(context: Context, url: String, customerToken: String, inExtra: String, pageTitle: String): Intent {
            val intent = newIntent(context, url, pageTitle)
            intent.putExtra(inExtra, customerToken)
            return intent
        }
    }
}
