/*
 * Adapts a Glide Target to a small callback class: Glide is given getTarget(), and results come
 * back through onResourceReady and onLoadFailed. A subclass that passes its own Target, or calls
 * setTarget, replaces the forwarding target, and Glide no longer reaches its callbacks.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Lets callers receive results by overriding onResourceReady and onLoadFailed. The default
 * internal target's onResourceReady and onLoadFailed call those two methods.
 */
public abstract class SimpleResourceTarget<R> {

    /**
     * As a SimpleTarget built without a size, it asks Glide for the image at its original size.
     */
    private Target<R> target = new SimpleTarget<R>() {
        @Override
        public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[21] >> 5 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 174).isSupported) return;

            // Glide's Transition is dropped because it is not a ResourceTransition, so subclasses
            // always receive null here.
            SimpleResourceTarget.this.onResourceReady(resource, null);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[24] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(errorDrawable, this, 195).isSupported) return;

            SimpleResourceTarget.this.onLoadFailed(errorDrawable);
        }
    };

    public Target<R> getTarget() {
        return target;
    }

    public void setTarget(Target<R> target) {
        this.target = target;
    }

    public SimpleResourceTarget() {
    }

    public SimpleResourceTarget(Target<R> target) {
        this.target = target;
    }

    /**
     * By default a failure is ignored; override to handle it.
     */
    public void onLoadFailed(Drawable errorDrawable) {

    }

    public abstract void onResourceReady(@NonNull R resource, @Nullable ResourceTransition<? super R> transition);

}
