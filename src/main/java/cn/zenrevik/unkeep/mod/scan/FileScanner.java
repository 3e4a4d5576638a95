/*
 * Walks directory trees breadth-first from a list of start paths on a pool thread and reports each
 * file whose lowercased extension is in the PlaybackConfig's format set to a ScanListener.
 * startScan checks and stores the config under a lock, calls onScanStart, then queues scanLevels.
 * scanLevels expands one level at a time through listDirectory, and listDirectory passes files to
 * filterFile. cancel only raises a flag, which the loops check between entries. scanning is
 * cleared and onScanFinish fires when the walk ends for any reason.
 */
package cn.zenrevik.unkeep.mod.scan;

import app.playback.PlaybackConfig;
import app.scan.ScanListener;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.thread.KwThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FileScanner {

	private static final String TAG = "c";
	private PlaybackConfig filter;
	private ScanListener listener;
	private volatile Boolean scanning = false;
	private volatile boolean cancelled = false;
	private int foundCount = 0;

	/**
	 * Each pass lists every directory of the current level and collects their subdirectories as
	 * the next level. It stops when a level yields no directories, on cancel, or after the level
	 * counter passes 50.
	 */
	private void scanLevels(List<String> lists) {
		if (lists == null || lists.isEmpty()) {
			LogFacade.logInfo(TAG, "扫描列表为空，不执行扫描");
			return;
		}

		/* 按层扫描 */
		int level = 0;
		while (!isCancelled()) {

			List<String> nextLevel = new ArrayList<String>();

			Iterator<String> it = lists.iterator();
			// Reset per level, so the log reports files matched on this level only.
			foundCount = 0;
			while (it.hasNext()) {
				if (isCancelled()) {
					LogFacade.logInfo(TAG, "用户已取消");
					break;
				}
				String name = it.next();
				List<String> subDirs = listDirectory(name);
				if (subDirs != null && subDirs.size() > 0) {
					nextLevel.addAll(subDirs);
				}
			}

			LogFacade.logInfo(TAG, "第" + level + "层，扫描完成 " + "扫描到文件" + foundCount
					+ "个，目录" + nextLevel.size() + "个");
			level++;

			lists = nextLevel;
			if (lists.size() <= 0) {
				LogFacade.logInfo(TAG, "扫描完成");
				return;
			}
			// The counter is checked after being incremented, so levels 0 through 50 are scanned,
			// 51 at most.
			if (level > 50) {
				LogFacade.logInfo(TAG, "已达到最大层: " + level);
				return;
			}
		}

		LogFacade.logInfo(TAG, "用户已取消");
	}

	private List<String> listDirectory(String name) {
		List<String> lists = new ArrayList<String>();

		File file = new File(name);
		if (!file.exists()) {
			LogFacade.logInfo(TAG, "file not exists: " + name);
			return lists;
		}
		// When getAutoCache is true, hidden entries are skipped, whether they are start paths or
		// nested files.
		if (filter.getAutoCache() && file.isHidden()) {
			return lists;
		}

		if (file.isFile()) {
			filterFile(file);
		} else if (file.isDirectory()) {

			// Start paths are compared as given, while children are compared by absolute path. An
			// entry in the exclude set must therefore match that exact form.
			if (isExcludedDir(name)) {
				LogFacade.logInfo(TAG, "不扫描：" + name);
				return lists;
			}

			File[] files = file.listFiles();
			if (files == null || files.length <= 0) {
				return lists;
			}

			for (File child : files) {
				if (isCancelled()) {
					LogFacade.logInfo(TAG, "用户已取消");
					break;
				}
				String childName = child.getAbsolutePath();
				if (child.isDirectory()) {
					if (!isExcludedDir(childName)) {
						lists.add(childName);
					} else {
						LogFacade.logInfo(TAG, "已忽略：" + childName);
					}

				} else if (child.isFile()) {
					filterFile(child);
				}
			}

		}
		return lists;
	}

	/**
	 * Returns true only for an explicitly ignored file. Every other outcome, including a reported
	 * match, returns false.
	 */
	private boolean filterFile(File file) {
		if (listener == null) {
			LogFacade.debug(TAG, "scanListener is null");
			return false;
		}
		if (filter == null || filter.getDownloadIds() == null
				|| filter.getDownloadIds().size() <= 0) {
			LogFacade.debug(TAG, "scanFilter is null or scanFilter.getmFormats() is empty");
			return false;
		}
		if(file == null) {
			LogFacade.debug(TAG, "file is null");
			return false;
		}
		boolean hide = filter.getAutoCache() && file.isHidden();
		if (hide) {
			return false;
		}
		String filePath = file.getAbsolutePath();
		boolean tooSmall = false;
		// The size floor applies only when getAutoPlayNext is true. ScanConfig sets it false
		// outside offline mode.
		if(filter.getAutoPlayNext()) {
			tooSmall = file.length() < filter.getCacheLimitBytes();
		}
		if(tooSmall) {
			return false;
		}
		if (isIgnoredFile(filePath)) {
			LogFacade.logInfo(TAG, "已忽略：" + filePath);
			return true;
		}
		// Example: "Song.MP3" gives ".mp3", which matches a ".mp3" entry in the format set.
		// ".nomedia" and "README" give null and are never reported.
		String fileFormat = getExtension(file);
		if(fileFormat != null && filter.getDownloadIds().contains(fileFormat)) {
			foundCount++;
			if (null != listener) {
				listener.onScanFileFound(filePath);
			}
		}
		return false;
	}

	private boolean isFilterEmpty() {
		return filter == null || filter.getDownloadIds()== null
				|| filter.getDownloadIds().size() <= 0;
	}

	private String getExtension(File file){
		String name = file.getName();
		String result = null;
		try {
			if (!name.startsWith(".") && name.contains(".")) {
				result = name.substring(name.lastIndexOf(".")).toLowerCase();
			}
		} catch (Exception e) {}
		return result;
	}

	private boolean isExcludedDir(String dirPath) {
		Collection<String> scanExcludePaths = filter != null? filter.getPendingIds(): null;
		if (scanExcludePaths != null && scanExcludePaths.size() > 0) {
			return scanExcludePaths.contains(dirPath);
		} else {
			return false;
		}
	}

	private boolean isIgnoredFile(String dirPath) {
		Collection<String> scanExcludeFiles = filter != null? filter.getCachedIds(): null;
		if (scanExcludeFiles != null && scanExcludeFiles.size() > 0) {
			return scanExcludeFiles.contains(dirPath);
		} else {
			return false;
		}
	}

	private boolean isCancelled() {
		return cancelled;
	}

	public void setListener(ScanListener scanListener) {
		this.listener = scanListener;
	}

	public boolean isScanning() {
		return scanning;
	}

	/**
	 * Returns false without starting when a scan is already running or the format set is empty.
	 * onScanStart runs on the caller's thread before the walk is queued.
	 */
	public boolean startScan(final List<String> paths, PlaybackConfig scanFilter) {
		synchronized (this) {
			if (isScanning()) {
				LogFacade.logInfo(TAG, "正在扫描");
				return false;
			}
			cancelled = false;
			scanning = true;
			filter = scanFilter;
			if (isFilterEmpty()) {
				LogFacade.logInfo(TAG, "无扫描格式，取消扫描");
				scanning = false;
				return false;
			}

			if (listener != null) {
				listener.onScanStart();
			}

			KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {

				@Override
				public void run() {
					long startTime = System.currentTimeMillis();
					LogFacade.logInfo(TAG, "开始扫描");
					scanLevels(paths);
					// scanning is cleared before onScanFinish, so a listener may start a new scan
					// from inside that callback.
					scanning = false;
					long usedTime = System.currentTimeMillis() - startTime;
					LogFacade.logInfo(TAG, "扫描结束"
							+ " userCancel:" + cancelled
							+ " 耗时: " + usedTime + "ms");
					if (listener != null) {
						listener.onScanFinish();
					}
				}
			});
			// Returns false only if cancelled was set between the reset above and this line.
			return !cancelled;
		}
	}

	/**
	 * Has no effect when idle. During a scan it returns at once, and the walk stops at its next
	 * cancellation check.
	 */
	public boolean cancel() {
		if (isScanning()) {
			cancelled = true;
			return true;
		}
		return false;
	}
}
