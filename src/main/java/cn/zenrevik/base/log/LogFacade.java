/*
 * A static entry point. It forwards the deprecated logging calls to LogManager and sends
 * HTTP-result and record reports through one shared LogWriter, skipping both kinds of report when
 * the device has no network connection.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.NetworkStateUtil;

public final class LogFacade {
	/**
	 * The shared writer; every report reaches it through getWriter.
	 */
	private static LogWriter info = new LogWriter();

	private static boolean initialized = false;

	@Deprecated
	public static void info(String tag, String msg) {
		LogManager.info(tag, msg);
	}

	@Deprecated
	public static void debug(String tag, String msg) {
		LogManager.error(tag, msg);
	}

	@Deprecated
	public static void error(String tag, Throwable throwable) {
		LogManager.logThrowable(tag, throwable);
	}

	@Deprecated
	public static void error(String tag, String msg) {
		LogManager.error(tag, msg);
	}

	/**
	 * The flag makes later calls skip the writer's init.
	 */
	public static void init() {
		if (!initialized) {
			info.init();
			initialized = true;
		}
	}

	/**
	 * Returns false without touching the writer when offline; otherwise returns the writer's own
	 * result.
	 */
	public static boolean reportHttpResult(String musicName, HttpResult result,
			Music music) {
		if (!NetworkStateUtil.isConnected())
			return false;
		return getWriter().reportHttpResult(musicName, result, music);
	}

	public static synchronized void recordException(Exception e) {
	}

	public static boolean reportRecord(String fileName, String txt, int len) {
		if (!NetworkStateUtil.isConnected())
			return false;
		return getWriter().reportRecord(fileName, txt, len);
	}

	/**
	 * Asks the writer directly, whatever the network state.
	 */
	public static boolean isReady() {
		return getWriter().isReady();
	}

	private static synchronized LogWriter getWriter() {
		return info;
	}

	@Deprecated
	public static void logInfo(String tag, String msg) {
		LogManager.info(tag, msg);
	}

	@Deprecated
	public static void verbose(String tag, String msg) {
		LogManager.verbose(tag, msg);
	}

	@Deprecated
	public static void warn(String tag, String msg) {
		LogManager.warn(tag, msg);
	}

}
