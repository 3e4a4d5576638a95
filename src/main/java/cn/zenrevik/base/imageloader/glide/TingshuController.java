package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Hears how an image request ends (KwRequestBuilder.listener): onResourceReady, the resource is
 * ready; onLoadFailed, the load failed. Returning true tells Glide the listener has handled the
 * target itself.
 */
public interface TingshuController<R> {
    boolean onResourceReady(R resource, Object model, SimpleResourceTarget<R> target, DataSource dataSource, boolean isFirstResource);

    boolean onLoadFailed(@Nullable GlideException e, Object model, SimpleResourceTarget<R> target, boolean isFirstResource);
}
