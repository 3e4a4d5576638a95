/*
 * Marker subtype of Glide's Transition, used in SimpleResourceTarget's callback signature.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.request.transition.Transition;

public interface ResourceTransition<R> extends Transition<R> {

}
