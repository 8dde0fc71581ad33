/*
 * Generic in-app web screen. The intent extras are read first. initViews then configures a WebView
 * with JavaScript and DOM storage, wires the progress bar and title to a chrome client, and loads
 * the page. The hardware back key walks back through the page history before it leaves the screen,
 * and the WebView is destroyed together with the activity.
 */
package com.talnevel.bigpos.ui.web

import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.ui.base.UenBaseActivity

/**
 * H5 页面。extra：url；title（可选，缺省用网页标题）；set "1" 为需要登录态的页面（请求头带 appKey/accessToken），"2" 为普通页面。
 */
class CommonWebActivity : UenBaseActivity() {

    private var url = ""
    private var title: String? = null
    private var withToken = false
    private lateinit var webView: WebView

    override fun getContentViewId() = R.layout.activity_common_web

    override fun initBundleData() {
        // A missing url extra becomes an empty string instead of null.
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title")
        // Any other set value, including none, loads the page without headers.
        withToken = intent.getStringExtra("set") == "1"
    }

    override fun initViews() {
        val tvCenter = findViewById<TextView>(R.id.tvCenter)
        val pbWeb = findViewById<ProgressBar>(R.id.pbWeb)
        tvCenter.text = title
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                pbWeb.progress = newProgress
                // For example, progress 40 shows the bar and progress 100 hides it.
                pbWeb.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                // A title passed in the intent wins. The page title fills in only when the extra
                // was null or empty.
                if (title.isNullOrEmpty()) tvCenter.text = pageTitle
            }
        }
        if (withToken) {
            // A null appKey or accessToken is sent as an empty header value rather than left out.
            webView.loadUrl(url, mapOf("appKey" to (AppConfig.appKey ?: ""), "accessToken" to (AppConfig.accessToken ?: "")))
        } else {
            webView.loadUrl(url)
        }
    }

    override fun initListeners() {
    }

    override fun back(view: View) {
        onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first pops the WebView history. Only when there is no history does the key fall
        // through and close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
