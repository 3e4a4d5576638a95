/*
 * Starts image requests from a Glide RequestManager, creating a new KwRequestBuilder on each call.
 * Each from* method binds one model type through Glide's matching load overload. asBitmap switches
 * the result type before any model is set, and load(Object) routes a model to a from* method by
 * its runtime type. Every method except load first checks a SwordSwitches bit and returns
 * SwordProxy's result when the proxy supports the call.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwRequestManager {

    private RequestManager requestManager;
    private KwRequestBuilder builder;

    public KwRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public KwRequestBuilder asBitmap() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[31] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 256);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        // No model is set yet, so the caller must call a load method on the returned builder, e.g.
        // asBitmap().loadUrl(url).
        return builder = new KwRequestBuilder(requestManager.asBitmap());
    }

    public KwRequestBuilder fromResourceId(int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[18] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 149);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.load(resourceId));
    }

    public KwRequestBuilder fromBitmap(Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[28] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(bitmap, this, 227);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.load(bitmap));
    }

    public KwRequestBuilder fromDrawable(Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[31] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 251);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.load(drawable));
    }

    public KwRequestBuilder fromUri(Uri uri) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[25] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(uri, this, 208);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.load(uri));
    }

    public KwRequestBuilder fromPath(String path) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[24] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(path, this, 196);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.load(path));
    }

    /**
     * Starts a request for any model the app loads: a drawable resource id, a URL or path, a
     * bitmap, a drawable, or another model Glide knows (such as a SkinResourceId).
     */
    public KwRequestBuilder load(Object model) {
        // Checks run in order and stop at the first match: load(5) goes to fromResourceId(5), and
        // load("a.png") goes to fromPath. A null model matches no instanceof, and a Uri is not
        // routed to fromUri; both fall through to the last line.
        if (model instanceof Integer) {
            return fromResourceId((Integer) model);
        } else if (model instanceof String) {
            return fromPath((String) model);
        } else if (model instanceof Bitmap) {
            return fromBitmap((Bitmap) model);
        } else if (model instanceof Drawable) {
            return fromDrawable((Drawable) model);
        }
        // Glide's generic load(Object) picks a model loader by the model's class when the request
        // runs.
        return builder = new KwRequestBuilder(requestManager.load(model));
    }
}
