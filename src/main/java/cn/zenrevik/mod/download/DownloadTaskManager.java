/*
 * Contract for music download tasks: listing them per song, removing, pausing or starting one,
 * starting a download in a chosen quality, and returning a playlist. It also extends Releasable.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;

import app.download.model.MusicDownloadItem;
import app.lifecycle.Releasable;

import java.util.List;

public interface DownloadTaskManager extends Releasable {

	/**
	 * 返回当前所有的下载任务，以音乐的维度
	 */
	List<MusicDownloadItem> getTaskList();

	/**
	 * 移除下载任务
	 */
	boolean removeTask(MusicDownloadItem task);

	/**
	 * 暂停下载任务
	 */
	boolean pauseTask(MusicDownloadItem task);

	/**
	 * 开始下载任务
	 */
	void startTask(MusicDownloadItem task, boolean retry);

	void startDownload(Music music, MusicQuality quality, boolean overwrite);

	MusicList getPlaylist();
}
