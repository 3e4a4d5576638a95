package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Hears how an image request ends (KwRequestBuilder.listener): a, the resource is ready; b, the
 * load failed. Returning true tells Glide the listener has handled the target itself.
 */
public interface TingshuController<R> {
    boolean a(R resource, Object model, SimpleResourceTarget<R> target, DataSource dataSource, boolean isFirstResource);

    boolean b(@Nullable GlideException e, Object model, SimpleResourceTarget<R> target, boolean isFirstResource);
}
