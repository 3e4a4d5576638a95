/*
 * Receives the server reply to a subscribe or unsubscribe request, updates the SubscribeManager's
 * shared books list to match, reports the result to the caller's SubscribeCallback, and on success
 * broadcasts onSubscribeChanged through RefreshCallback.
 */
package cn.zenrevik.changtingkit.mgr.subscribe;

import cn.zenrevik.base.util.ListFinder;
import cn.zenrevik.bean.BookBean;
import dispatch.Dispatcher;
import dispatch.Priority2;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;

class SubscribeRequestCallback implements BookChargeCallback<String> {

	SubscribeRequestCallback(SubscribeManager subscribeManager, boolean subscribe, BookBean book, SubscribeApi.SubscribeCallback callback) {
		this.subscribeManager = subscribeManager;
		this.subscribe = subscribe;
		this.book = book;
		this.callback = callback;
	}

	@Override
	public void onResponse(BookChargeRequest request, String result) {
		// Only errorCode 200 counts as success; any other code reports onFailed and sends no
		// broadcast.
		if (request.errorCode == 200) {// 请求成功
			if (subscribe) {
				if (subscribeManager.books != null) {
					// A newly subscribed book goes to the front of the list.
					subscribeManager.books.add(0, book);
					callback.onResult(subscribe);
				} else {
					callback.onFailed();
				}
			} else {
				// Matching is by mBookId, so a different BookBean instance with the same id is
				// found; a missing book gives -1, reported as false.
				int index = ListFinder.indexOf(subscribeManager.books, new BookIdPredicate(this));
				if (index >= 0 && index < subscribeManager.books.size()) {
					subscribeManager.books.remove(index);
					callback.onResult(subscribe);
				} else if (index == -1) {// 列表中未找到
					callback.onResult(false);
				} else {
					callback.onResult(subscribe);
				}
			}
			// The broadcast goes out after every successful reply, including the not-found case.
			Dispatcher.getInstance().sendSync(Priority2.BACKGROUND, new RefreshCallback(this));
		} else {
			callback.onFailed();
		}
	}

	final SubscribeManager subscribeManager;
	final boolean subscribe;
	final BookBean book;
	final SubscribeApi.SubscribeCallback callback;
}
