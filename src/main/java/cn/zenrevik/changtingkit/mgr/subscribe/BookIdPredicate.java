/*
 * Filter that matches any BookBean whose mBookId equals the id of the book held by the given
 * SubscribeRequestCallback.
 */
package cn.zenrevik.changtingkit.mgr.subscribe;

import cn.zenrevik.base.util.Filter;
import cn.zenrevik.bean.BookBean;

class BookIdPredicate implements Filter<BookBean> {

	BookIdPredicate(SubscribeRequestCallback outer) {
		this.outer = outer;
	}

	@Override
	public boolean test(BookBean element) {
		return outer.book.mBookId == element.mBookId;
	}

	final SubscribeRequestCallback outer;
}
