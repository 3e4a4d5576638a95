package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Starts each KwRequestBuilder from the wrapped RequestManager. Every method stores the new
 * builder in builder and returns it, so builder holds the one most recently created.
 */
public class KwRequestManager {

    private RequestManager requestManager;
    private KwRequestBuilder builder;

    public KwRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public KwRequestBuilder asDrawable() {
        byte[] switches1 = SwordSwitches.switches1;
        // If the switch bit is set and the proxy supports the call, its result is returned and
        // builder is left unchanged. The same holds in the methods below.
        if (switches1 != null && (switches1[31] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 256);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.k());
    }

    public KwRequestBuilder fromResourceId(int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[18] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 149);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.s(resourceId));
    }

    public KwRequestBuilder fromBitmap(Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[28] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(bitmap, this, 227);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.q(bitmap));
    }

    public KwRequestBuilder fromDrawable(Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[31] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 251);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.r(drawable));
    }

    public KwRequestBuilder fromUri(ImageRequest uri) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[25] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(uri, this, 208);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.t(uri));
    }

    public KwRequestBuilder fromPath(String path) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[24] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(path, this, 196);
            if (result.isSupported)
                return (KwRequestBuilder) result.result;
        }
        return builder = new KwRequestBuilder(requestManager.u(path));
    }

}
