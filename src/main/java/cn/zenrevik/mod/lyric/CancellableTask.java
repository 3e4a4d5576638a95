package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;

/**
 * Shared task state; cancelled is volatile so other threads can stop a running task.
 */
public abstract class CancellableTask implements Runnable {

	public volatile boolean cancelled = false;
	protected Music music = null;
	protected Music fallbackMusic = null;
	protected boolean finished = false;

}
