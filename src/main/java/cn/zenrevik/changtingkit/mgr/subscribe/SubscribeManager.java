/*
 * Keeps an in-memory list of the logged-in user's subscribed books, answers subscription-status
 * queries, and flips a book's subscription on the server. init must run first: it creates the
 * list, starts the server load and registers the login listener. toggleSubscribe first calls
 * checkSubscribed, then sendSubscribeRequest, and SubscribeRequestCallback then edits the shared
 * books list from the server's reply. Status codes passed to StatusCallback are -1 not logged in,
 * -2 no network, 0 unreadable server reply, 1 not subscribed and 2 subscribed.
 */
package cn.zenrevik.changtingkit.mgr.subscribe;

import app.book.listener.BookListener;
import app.book.listener.BookViewCallback;
import cn.zenrevik.base.util.Filter;
import cn.zenrevik.base.util.ListFinder;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SubscribeListInfo;
import dispatch.Dispatcher;
import dispatch.Priority2;
import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;

public class SubscribeManager implements SubscribeApi {

	/**
	 * Package-private because SubscribeRequestCallback adds and removes entries here after server
	 * replies; stays null until init or the first successful load.
	 */
	List<BookBean> books;

	/**
	 * Holder idiom: the JVM builds the singleton the first time getInstance touches
	 * InstanceHolder.
	 */
	private static class InstanceHolder {

		private static final SubscribeManager instance = new SubscribeManager();
	}

	public static SubscribeApi getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * On a successful result with text the list is reloaded from the server; onResult clears the
	 * cached list whatever its success flag is.
	 */
	BookViewCallback loginListener = new BookViewCallback() {
		@Override
		public void onResultWithText(boolean success, String message, String extra) {
			if (success) {
				loadSubscribeList();
			}
		}

		@Override
		public void onCheck(boolean loggedIn, String message) {
		}

		@Override
		public void onResult(boolean success, String message, int code) {
			if (null != books && books.size() != 0) {
				books.clear();
			}
		}
	};

	/**
	 * 加载订阅列表信息.
	 */
	private void loadSubscribeList() {
		// When not logged in nothing is fetched and the current list is left as it is.
		if (UserInfoHelper.isLoggedIn()) {
			BookChargeApi.fetchSubscribeList(new BookChargeCallback<SubscribeListInfo>() {
				@Override
				public void onResponse(BookChargeRequest request, SubscribeListInfo result) {
					// A null result leaves the list untouched and notifies no listener.
					if (result != null) {
						if (books == null) {
							books = new ArrayList<>();
						} else {
							// Clearing keeps the same list object, so a list reference already
							// returned by getBooks sees the new contents.
							books.clear();
						}

						books.addAll(result.getBooks());
						// Listeners are told only after the list has been refilled.
						Dispatcher.getInstance().sendSync(Priority2.BACKGROUND, new Dispatcher.TypedCallback<BookListener>() {
							@Override
							public void handle() {
								current.onSubscribeListLoaded();
							}
						});
					}
				}
			});
		}
	}


	private void sendSubscribeRequest(final BookBean book, boolean subscribe, final SubscribeCallback callback) {
		// The id is sent as its decimal string, e.g. 42 becomes "42".
		BookChargeApi.updateSubscribe("" + book.mBookId, subscribe, new SubscribeRequestCallback(this, subscribe, book, callback));
	}

	@Override
	public void checkSubscribed(final long id, final StatusCallback callback) {
		if (!UserInfoHelper.isLoggedIn()) {
			callback.onStatus(-1);
			return;
		}
		if (!NetworkStateUtil.isConnected()) {
			callback.onStatus(-2);
			return;
		}

		// With a list present the answer is local and no server call is made, e.g. with books
		// holding ids 5 and 9, id 9 gives 2 and id 7 gives 1.
		if (books != null) {
			// 先尝试从本地的列表中查找
			BookBean book = ListFinder.findFirst(books, new Filter<BookBean>() {
				@Override
				public boolean test(BookBean element) {
					return element.mBookId == id;
				}
			});
			if (book == null) {
				callback.onStatus(1);
			} else {
				callback.onStatus(2);
			}
		} else {
			// 再从服务器上获取是否已经订阅
			BookChargeApi.checkSubscribed("" + id, new BookChargeCallback<String>() {
				@Override
				public void onResponse(BookChargeRequest request, String result) {
					if ("false".equals(result)) {
						callback.onStatus(1);
					} else if ("true".equals(result)) {// 已订阅
						callback.onStatus(2);
					} else {
						callback.onStatus(0);
					}
				}
			});
			// The full list load starts alongside the single check, so later calls can be answered
			// locally.
			loadSubscribeList();
		}
	}

	@Override
	public List<BookBean> getBooks() {
		return books;
	}

	@Override
	public void toggleSubscribe(final BookBean book, final SubscribeCallback callback) {
		// Status 2 leads to an unsubscribe request and 1 to a subscribe request; -2, -1 and 0 all
		// end in onFailed.
		checkSubscribed(book.mBookId, new StatusCallback() {
			@Override
			public void onStatus(int status) {
				if (status == 2) {// 已订阅
					sendSubscribeRequest(book, false, callback);
				} else if (status == 1) {// 未订阅
					sendSubscribeRequest(book, true, callback);
				} else {// 未登录、无网络或服务器错误
					callback.onFailed();
				}
			}
		});
	}

	@Override
	public void init() {
		// Later calls return at once, so the listener is registered only once.
		if (initialized) {
			return;
		}
		initialized = true;
		// The empty list exists before the load returns, so checks made meanwhile are answered
		// locally with 1.
		books = new ArrayList<>();
		loadSubscribeList();
		Dispatcher.getInstance().registerService(Priority2.LOW, loginListener);
	}

	private boolean initialized;
}
