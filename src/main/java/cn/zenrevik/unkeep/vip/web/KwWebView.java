/*
 * Subclass of the com.tencent.smtt.sdk WebView that adds only the layout-inflation constructor.
 */
package cn.zenrevik.unkeep.vip.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class KwWebView extends WebView {

    public KwWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
