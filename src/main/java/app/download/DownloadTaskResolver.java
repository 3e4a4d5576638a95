/*
 * Declares, per download task type, a validity check and the lookups for a task's name, directory
 * and file path.
 */
package app.download;

import cn.zenrevik.base.http.downloader.BaseDownloadTask;

public interface DownloadTaskResolver<T extends BaseDownloadTask> {

  boolean isValid(T task);

  String buildName(T task, String name);

  String getDirectory(T task);

  String getFilePath(T task);
}
