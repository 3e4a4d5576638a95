/*
 * Finishes user song downloads under a readable name-artist file name. handleSuccess writes media
 * tags onto the downloaded file, then encrypts or moves it to the save path. If that succeeds, it
 * clears the stored bitrate info and deletes the file at the path previously recorded for the same
 * rid, when that path differs. It then records the path, hash, size and bitrate on the task and
 * registers the file with the media store. getPlayPath builds the readable path, while data paths
 * use the ".dat" layout of BaseStrategy.
 */
package app.download.strategy;

import android.text.TextUtils;

import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.base.bean.LongPair;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
import app.core.ServiceLocator;

public class SongStrategy extends BaseStrategy {

	@Override
	public boolean handleSuccess(FinalDownloadTask task) {
		boolean result = false;
		String src = task.localPath;
		final String dst = task.savePath;
		// When src is null or already equals dst, no file is written. The method goes straight to
		// recording metadata and returns true.
		if (src != null) {
			if (!src.equals(dst)) {
				// The old entry is looked up before the write, so its path is still known once the
				// new file is in place.
				DownCacheMgr.DownloadSongInfo oldSongInfo = DownCacheMgr.getDownloadSong(task.music.rid, 0);
				if (this.needEncrypt(task)) {
					String keySuffixes = (task.bitrate + task.format).toLowerCase();
					LongPair fileKey = new LongPair();
					if (task.progressListener != null && task.progressListener.getFileKey() != null) {
						fileKey = task.progressListener.getFileKey();
					}

					DownCacheMgr.writeMediaTags(task.localPath, task.music);
					result = DownCacheMgr.encryptMusicFile(src, dst, fileKey, keySuffixes, task.music);
					DownCacheMgr.deleteInfoFile(src);
				} else {
					DownCacheMgr.writeMediaTags(task.localPath, task.music);
					result = DownCacheMgr.moveFile(task.localPath, task.savePath);
				}

				if (result) {
					// The bitrate info cleared here is written again below for the new save path
					// when the bitrate is positive.
					DownCacheMgr.removeBitrateInfo(task.music.rid);
					if ((oldSongInfo != null) && (!oldSongInfo.path.equals(task.savePath))) {
						FileUtils.deleteFile(oldSongInfo.path);
					}
				} else {
					// On a failed write the method returns false before any metadata or
					// media-store step.
					return result;
				}
			}
		}

		task.music.fileHash = FileUtils.getFileHash(task.music.filePath = task.savePath);
		task.music.fileSize = FileUtils.getFileSize(task.savePath);
		if (task.bitrate > 0) {
			DownCacheMgr.saveBitrateInfo(task.music.rid, task.bitrate, task.savePath);
		}

		this.insertMediaStore(task);
		return true;
	}

	@Override
	public String getPlayPath(FinalDownloadTask task) {
		return this.buildCachePath(task);
	}

	@Override
	public String getDataPath(FinalDownloadTask task) {
		return super.getDataPath(task);
	}

	public String buildCachePath(FinalDownloadTask task) {
		StringBuilder path = new StringBuilder(PathUtils.getDirectory(2));
		// Tasks other than PLAY and PREFETCH use the configured download path when one is set, and
		// PathUtils.getDirectory(2) otherwise. PLAY and PREFETCH append "cache_" to
		// PathUtils.getDirectory(2).
		if (task.type != DownloadProxy.DownType.PLAY && task.type != DownloadProxy.DownType.PREFETCH) {
			if (ServiceLocator.getSettingModule().getDownloadPath() != null
					&& !TextUtils.isEmpty(ServiceLocator.getSettingModule().getDownloadPath())) {
				path = new StringBuilder(ServiceLocator.getSettingModule().getDownloadPath());
			}
		} else {
			path.append("cache_");
		}

		// Name and artist are each cut to 48 characters before sanitizing. For example, a PLAY
		// task with name "Hello", artist "Adele" and format "mp3" gives "<dir>cache_" followed by
		// the sanitized names joined as name-artist.mp3.
		if (task.music.name != null && task.music.name.length() > 48) {
			path.append(FileUtils.sanitizeName(task.music.name.substring(0, 48)));
		} else {
			path.append(FileUtils.sanitizeName(task.music.name));
		}

		path.append('-');
		if (task.music.artist != null && task.music.artist.length() > 48) {
			path.append(FileUtils.sanitizeName(task.music.artist.substring(0, 48)));
		} else {
			path.append(FileUtils.sanitizeName(task.music.artist));
		}

		path.append('.').append(task.format);

		return path.toString();
	}
}
