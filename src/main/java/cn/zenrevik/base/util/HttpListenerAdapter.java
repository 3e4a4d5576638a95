/*
 * Implements every HttpListener callback as an empty method, so a subclass overrides only the
 * events it needs. Events it does not override are silently dropped.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;

/**
 * 为了方面集成 HttpListener
 *
 */
public class HttpListenerAdapter implements HttpListener {

	@Override
	public void onResult(HttpSession session, int total, HttpResult result) {

	}

	@Override
	public void onComplete(HttpSession session, HttpResult result) {

	}

	@Override
	public void onFailed(HttpSession session, HttpResult result) {

	}

	@Override
	public void onData(HttpSession session, int writed, int totals,
			byte[] datas, int offset) {

	}

}
