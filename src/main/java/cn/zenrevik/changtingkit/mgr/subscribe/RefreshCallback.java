package cn.zenrevik.changtingkit.mgr.subscribe;

import app.book.listener.BookListener;
import dispatch.Dispatcher;

/**
 * Delivers onSubscribeChanged with the request's book and whether the request was a subscribe.
 */
class RefreshCallback extends Dispatcher.TypedCallback<BookListener> {

	RefreshCallback(SubscribeRequestCallback outer) {
		this.outer = outer;
	}

	@Override
	public void handle() {
		current.onSubscribeChanged(outer.book, outer.subscribe);
	}

	final SubscribeRequestCallback outer;
}
