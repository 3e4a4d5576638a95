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

	protected CancellableTask(Music music) {
		this.music = music;
	}

	@Override
	public void run() {
		runTask();
	}

	/**
	 * The task's work, run on a worker thread.
	 */
	public abstract void runTask();

	/**
	 * Which second row of lyrics to derive: 0 for the translation lines.
	 */
	protected int getSecondLyricType() {
		return 0;
	}

}
