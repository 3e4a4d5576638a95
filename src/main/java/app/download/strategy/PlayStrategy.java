/*
 * Finishes play-type downloads. It first puts the file at the save path by encrypting, moving or
 * renaming it. On the unencrypted branch, it then records the saved path, hash and size on the
 * music of the task. Bitrate storage and media-store registration follow. Play and data paths come
 * unchanged from BaseStrategy.
 */
package app.download.strategy;

import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.unkeep.base.bean.LongPair;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
import cn.zenrevik.base.log.LogManager;

public class PlayStrategy extends BaseStrategy {
	private static final String logTag = "f";

	@Override
	public boolean handleSuccess(FinalDownloadTask task) {
		boolean result = false;
		String src = task.localPath;
		final String dst = task.savePath;
		LogManager.info(logTag, "onSuccess");
		if (this.needEncrypt(task)) {
			LogManager.info(logTag, "needEncryptKwm");
			String keySuffixes = (task.bitrate + task.format).toLowerCase();
			LongPair fileKey = new LongPair();
			if (task.progressListener != null && task.progressListener.getFileKey() != null) {
				fileKey = task.progressListener.getFileKey();
			}

			result = DownCacheMgr.encryptMusicFile(src, dst, fileKey, keySuffixes, task.music);
			DownCacheMgr.deleteInfoFile(src);
		} else {
			// Cache sources are moved. Other sources are renamed to the save path.
			if (DownCacheMgr.isCacheFile(task.localPath)) {
				LogManager.info(logTag, "DownCacheMgr.isCacheSong true");
				result = DownCacheMgr.moveFile(task.localPath, task.savePath);
			} else {
				LogManager.info(logTag, "DownCacheMgr.isCacheSong false");
				result = DownCacheMgr.renameFile(task.localPath, task.savePath);
			}
			// When a move or rename fails, returning here skips saveBitrate and insertMediaStore.
			if (!result) {
				return false;
			}

			// The nested assignment sets filePath to savePath before that file is hashed.
			task.music.fileHash = FileUtils.getFileHash(task.music.filePath = task.savePath);
			task.music.fileSize = FileUtils.getFileSize(task.savePath);
		}

		// On the encrypted branch, bitrate and MediaStore steps run even when the write failed.
		// The caller still gets the failure result.
		this.saveBitrate(task);
		this.insertMediaStore(task);
		return result;
	}

	@Override
	public String getPlayPath(FinalDownloadTask task) {
		return super.getPlayPath(task);
	}

	@Override
	public String getDataPath(FinalDownloadTask task) {
		return super.getDataPath(task);
	}
}
