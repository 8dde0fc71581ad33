// Stand-in for AgentWeb's com.just.agentweb.AgentWebConfig (no registry serves it): clearDiskCache empties the
// app's WebView cache (disk files included). Call on the main thread.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebConfig {
    public static void clearDiskCache(Context context) {
        WebView webView = new WebView(context.getApplicationContext());
        webView.clearCache(true);
        webView.destroy();
    }
}
