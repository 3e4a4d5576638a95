/*
 * Handles video downloads. The file name comes from the rid and a quality tag, and play and data
 * paths use that same name in two different directories. Success means moving the file, unless it
 * already sits at the save path.
 */
package app.download.strategy;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

/**
 * 视频下载策略
 * 
 *
 */
public class VideoStrategy extends BaseStrategy {

	@Override
	public boolean handleSuccess(FinalDownloadTask task) {
		if (task.localPath.equals(task.savePath)) {
			return true;
		}

		return DownCacheMgr.moveFile(task.localPath, task.savePath);
	}

	@Override
	public String getPlayPath(FinalDownloadTask task) {
		return PathUtils.getDirectory(21) + buildFileName(task);
	}

	@Override
	public String getDataPath(FinalDownloadTask task) {
		return PathUtils.getDirectory(7) + buildFileName(task);
	}

	private String buildFileName(FinalDownloadTask task) {
		return task.music.rid + "_" + getVideoExtension(task.quality) + ".mp4";
	}

	private String getVideoExtension(MusicQuality q) {
		if (q == null)
			q = MusicQuality.FLUENT;
		// Qualities ordered after FLUENT give "MP4L", e.g. "123_MP4L.mp4". A null quality counts
		// as FLUENT and gives "123_MP4.mp4".
		if (q.ordinal() > MusicQuality.FLUENT.ordinal())
			return "MP4L";
		return "MP4";
	}

}
