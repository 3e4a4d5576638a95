/*
 * Wraps a Glide RequestBuilder in a chainable API. The load methods set the model, apply adds
 * options, listener attaches callbacks, and into starts the request on an ImageView or a
 * SimpleResourceTarget. Every method that checks a bit of SwordSwitches.switches1 does so first:
 * when the bit is set and SwordProxy reports the call supported, it returns the proxy's result
 * instead of running its own body. Listener callbacks pass through one ListenerDelegate per
 * builder, which hands the caller's TingshuController a SimpleResourceTarget wrapping Glide's
 * target. Options and the listener must be set before into, because Glide builds the request from
 * its state at that moment.
 */
package cn.zenrevik.base.imageloader.glide;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwRequestBuilder<TranscodeType> {

    /**
     * Held as a raw type, so models and targets are not checked against TranscodeType.
     */
    private RequestBuilder requestBuilder;
    /**
     * Created once per builder and reused; listener() only swaps the delegate it forwards to.
     */
    private ListenerDelegate listener = new ListenerDelegate();

    public KwRequestBuilder(RequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    public KwRequestBuilder<TranscodeType> apply(KwRequestOptions requestOptions) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[19] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(requestOptions, this, 159);
            if (result.isSupported) {
                return (KwRequestBuilder<TranscodeType>) result.result;
            }
        }
        // Passes requestOptions.getOptions() to Glide's apply, which merges those options into the
        // request.
        requestBuilder.apply(requestOptions.getOptions());
        return this;
    }

    public KwRequestBuilder<TranscodeType> into(ImageView imageView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[22] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(imageView, this, 182);
            if (result.isSupported) {
                return (KwRequestBuilder<TranscodeType>) result.result;
            }
        }
        // Starts the load and returns this builder, not Glide's ViewTarget.
        requestBuilder.into(imageView);
        return this;
    }

    public <Y extends SimpleResourceTarget> Y intoTarget(Y target) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[24] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(target, this, 194);
            if (result.isSupported) {
                return (Y) result.result;
            }
        }
        // Glide receives the wrapper's inner Target, and the wrapper itself is returned for the
        // caller to keep. By default that inner Target is the anonymous SimpleTarget that forwards
        // results to the wrapper's own onResourceReady and onLoadFailed.
        requestBuilder.into(target.getTarget());
        return target;
    }

    public KwRequestBuilder<TranscodeType> listener(TingshuController<TranscodeType> listenerDelegate) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[26] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(listenerDelegate, this, 210);
            if (result.isSupported) {
                return (KwRequestBuilder<TranscodeType>) result.result;
            }
        }
        // A later call replaces the earlier delegate. Passing null keeps the listener attached but
        // makes both of its callbacks return false.
        listener.setDelegate(listenerDelegate);
        // Glide's listener() replaces any listener set earlier on this request.
        requestBuilder.listener(listener);
        return this;
    }

    public KwRequestBuilder<TranscodeType> loadResource(@DrawableRes @Nullable @RawRes Integer resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[35] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 288);
            if (result.isSupported) {
                return (KwRequestBuilder<TranscodeType>) result.result;
            }
        }
        requestBuilder.load(resourceId);
        return this;
    }

    public KwRequestBuilder<TranscodeType> loadModel(@Nullable Object model) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[40] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(model, this, 324);
            if (result.isSupported) {
                return (KwRequestBuilder<TranscodeType>) result.result;
            }
        }
        requestBuilder.load(model);
        return this;
    }

    public KwRequestBuilder<TranscodeType> loadUrl(@Nullable String url) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[30] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(url, this, 242);
            if (result.isSupported) {
                return (KwRequestBuilder<TranscodeType>) result.result;
            }
        }
        requestBuilder.load(url);
        return this;
    }

    /**
     * Alias of loadModel: any Object goes to Glide's generic load.
     */
    public KwRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return loadModel(model);
    }

    /**
     * Alias of intoTarget, so into also accepts a SimpleResourceTarget subclass alongside
     * into(ImageView).
     */
    public <Y extends SimpleResourceTarget> Y into(Y target) {
        return intoTarget(target);
    }

    /**
     * Adapts Glide's RequestListener to the caller's TingshuController. It returns false when no
     * delegate is set, which in Glide lets the target receive the result or error as usual.
     */
    private class ListenerDelegate implements RequestListener<TranscodeType> {

        private TingshuController<TranscodeType> delegate;

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<TranscodeType> target, boolean isFirstResource) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[19] >> 4 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{e, model, target, isFirstResource}, this, 157);
                if (result.isSupported)
                    return (boolean) result.result;
            }
            // A new WrappedTarget is made on each call, so the delegate reaches Glide's target
            // through getTarget(). A true return from the delegate makes Glide skip the target's
            // own onLoadFailed.
            return delegate != null && delegate.onLoadFailed(e, model, new WrappedTarget<TranscodeType>(target), isFirstResource);
        }

        @Override
        public boolean onResourceReady(TranscodeType resource, Object model, Target<TranscodeType> target,
                                       DataSource dataSource, boolean isFirstResource) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[25] >> 2 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{resource, model, target, dataSource, isFirstResource}, this, 203);
                if (result.isSupported)
                    return (boolean) result.result;
            }
            // As with failures, a true return stops Glide from delivering the resource to the
            // target.
            return delegate != null
                    && delegate.onResourceReady(resource, model, new WrappedTarget<TranscodeType>(target), dataSource, isFirstResource);
        }

        public void setDelegate(TingshuController<TranscodeType> delegate) {
            this.delegate = delegate;
        }
    }

    /**
     * Only carries Glide's target to the delegate. Its constructor replaces the default forwarding
     * target, so Glide delivers results to the wrapped target and never to this empty
     * onResourceReady.
     */
    private static class WrappedTarget<R> extends SimpleResourceTarget<R> {

        public WrappedTarget(Target<R> target) {
            super(target);
        }

        @Override
        public void onResourceReady(R resource, @Nullable ResourceTransition<? super R> transition) {

        }
    }
}
