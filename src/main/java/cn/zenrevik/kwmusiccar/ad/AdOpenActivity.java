/*
 * Hosts a full-screen WebView with JavaScript enabled that loads the url extra. It closes at once
 * when the extra is null or empty. Back steps through the page's history before leaving, and
 * onDestroy destroys the view.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the page of a tapped pendant ad, whose address comes in the "url" extra.
 */
public class AdOpenActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            // The return keeps loadUrl from running with a null or empty address once finish has
            // been called.
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Nulled so a later onBackPressed sees no view and falls back to the default back
            // handling.
            webView = null;
        }
        super.onDestroy();
    }
}
