package app.download.strategy;

import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

/**
 * Strategy for plain file downloads: the finished file is moved to its save path.
 */
public class FileStrategy implements DownloadStrategy {

	/**
	 * Only the move is done. No tags, bitrate record or MediaStore entry.
	 */
	@Override
	public boolean handleSuccess(FinalDownloadTask task) {
		return DownCacheMgr.moveFile(task.localPath, task.savePath);
	}

	@Override
	public String getPlayPath(FinalDownloadTask task) {
		return task.savePath;
	}

	@Override
	public String getDataPath(FinalDownloadTask task) {
		return addDatSuffix(task.savePath);
	}

	/**
	 * For example, "a.mp3" becomes "a.mp3.dat".
	 */
	public static String addDatSuffix(String path) {
		return path + ".dat";
	}

}
