/*
 * Contract for finishing a downloaded task and resolving its play and data paths.
 */
package app.download.strategy;

import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

public interface DownloadStrategy {
	boolean handleSuccess(FinalDownloadTask task);

	String getPlayPath(FinalDownloadTask task);

	String getDataPath(FinalDownloadTask task);
}
