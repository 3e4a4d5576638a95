/*
 * Loads a playlist of local music files by driving the ScanManager singleton and turning the paths
 * it reports into Music objects. loadPlaylist resets per-load state, picks root directories and
 * registers ignored paths, then starts a rescan with this object as listener. The scan thread
 * feeds onScanFileFound into pathQueue, and a RecognizeTask on the thread pool drains that queue
 * until onScanFinish has been seen and the queue is empty. notifyFinish then reports the counts
 * and list to the ListCallback once per load. A generation counter makes any task left over from
 * an earlier load exit without reporting.
 */
package cn.zenrevik.unkeep.mod.scan;

import android.os.Environment;
import android.text.TextUtils;

import app.playback.MusicSource;
import app.playback.ScanManager;
import app.scan.ScanListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.thread.KwThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class DirectoryScanner implements MusicSource, ScanListener {

	private ScanConfig scanConfig = new ScanConfig();
	private ArrayList<Music> musicList = new ArrayList<Music>();
	/**
	 * Set by loadPlaylist and cleared by notifyFinish or refresh, and isReady reports it as is.
	 */
	private volatile boolean scanning = false;
	private volatile boolean cancelled = false;
	private ArrayList<String> pendingDirs = new ArrayList<>();
	private int processedCount;
	private int failedCount;
	private int fileCount;
	/**
	 * Hands paths from the scanner's callback thread to RecognizeTask. With Integer.MAX_VALUE
	 * capacity, add would throw IllegalStateException only once that many paths are queued.
	 */
	private BlockingQueue<String> pathQueue = new LinkedBlockingQueue<String>(Integer.MAX_VALUE);
	private long startTime = 0;
	private volatile boolean scanFinished = false;
	/**
	 * Makes notifyFinish run its body once per load, whether it is reached from a failed rescan or
	 * from the end of RecognizeTask.
	 */
	private volatile boolean notified = false;
	private ListCallback listener = null;
	/**
	 * Incremented by each loadPlaylist. A RecognizeTask whose captured value no longer matches
	 * stops looping and returns without calling notifyFinish.
	 */
	private volatile int loadGeneration = 0;

	@Override
	public void refresh() {
		// Setting cancelled makes onScanFileFound drop paths and ends the RecognizeTask loop. The
		// stopScan call runs on a pool thread instead of the caller's.
		if(scanning) {
			cancelled = true;
			scanning = false;
		}
		KwThreadPool.execute(KwThreadPool.JobType.NORMAL, new Runnable() {

			@Override
			public void run() {
				ScanManager.getInstance().stopScan();
			}
		});
	}

	@Override
	public boolean isReady() {
		return scanning;
	}

	@Override
	public synchronized Music findMusic(String path) {
		if (TextUtils.isEmpty(path))
			return null;

		File file = new File(path);
		// Reads tags for one path on demand, separate from any load in progress.
		return MusicTagScanner.scanMusicTag(file.getAbsolutePath());
	}

	@Override
	public void loadPlaylist(List<String> scanDirs, boolean isOffMode, ListCallback callback, List<String> includeDirs) {
		ArrayList<String> dirs = new ArrayList<>();
		// All per-load state is reset under the lock before the new generation's task exists, so
		// counters and lists from a previous load never leak into this one.
		synchronized (this) {
			cancelled = false;
			scanning = true;
			loadGeneration++;
			seenIds.clear();
			musicList.clear();
			pendingDirs.clear();
			pathQueue.clear();
			processedCount = 0;
			failedCount = 0;
			fileCount = 0;
			scanFinished = false;
			notified = false;
			listener = callback;

			if(scanDirs != null && !scanDirs.isEmpty()) {
				for (String value : scanDirs) {
					addIfExists(value, dirs);
				}
			} else {
				// With no scan dirs given, /storage is used when external storage is an existing
				// directory, and the filesystem root otherwise.
				File sdcard = Environment.getExternalStorageDirectory();
				if (sdcard != null &&
						sdcard.exists() &&
						sdcard.isDirectory()) {
					addIfExists("/storage", dirs);
				} else {
					addIfExists("/", dirs);
				}
			}

			scanConfig.configure(isOffMode, true);
		}

		// Every entry here is registered with scanConfig as an ignored directory or ignored file,
		// not as a root to scan.
		if (includeDirs != null && !includeDirs.isEmpty()) {
			for (String name : includeDirs) {
				if (TextUtils.isEmpty(name))
					continue;

				File file = new File(name);
				// A missing path is only logged. Because neither isDirectory nor isFile holds for
				// it, nothing is added.
				if (!file.exists()) {
					LogFacade.logInfo("DirectoryScanner", "忽略目录不存在：" + name);
				}
				if(file.isDirectory()) {
					scanConfig.addIgnoredDir(name);
				} else if (file.isFile()) {
					scanConfig.addIgnoredFile(name);
				}
			}
		}

		// onStart is fired before rescan, so the callback sees the start before any result.
		markStart();

		// The listener is set before rescan so that found-file and finish callbacks reach this
		// instance.
		ScanManager.getInstance().setListener(this);
		boolean ret = true;
		LogFacade.debug("DirectoryScanner", "dirs.size()： " + dirs.size());
		// An exception from rescan sets ret false, so the load finishes without RecognizeTask.
		try {

			ret = ScanManager.getInstance().rescan(dirs, scanConfig.filter);
		} catch (Exception e) {
			LogFacade.info("yjsf", "Exception=" + e.toString());
			e.printStackTrace();
			ret = false;
		} catch (Error e) {
			LogFacade.info("yjsf", "Error=" + e.toString());
			e.printStackTrace();
			ret = false;
		}
		if(!ret) {
			LogFacade.debug("DirectoryScanner","[DirectoryScanner] call NativeScannerManager::startScan failed!");
			notifyFinish();
		} else {
			// The task is constructed here, after loadGeneration was incremented, so it captures
			// the current load's generation.
			KwThreadPool.execute(KwThreadPool.JobType.NORMAL, new RecognizeTask());
		}
	}

	@Override
	public void onScanFinish() {
		// Only raises a flag. RecognizeTask finishes once it sees this with an empty queue, so
		// paths queued before it are still processed.
		scanFinished = true;
	}

	@Override
	public void onScanStart() {
		LogFacade.info("DirectoryScanner","[OnScanStart] ");
		long time = System.currentTimeMillis();
	}

	@Override
	public void onScanFileFound(String filePath) {
		if (cancelled) {
			return;
		}
		try {
			pathQueue.add(filePath);
			fileCount++;
		} catch (IllegalStateException e) {
			LogFacade.error("DirectoryScanner", e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for an empty or nonexistent path. Otherwise it adds the absolute form of the
	 * path.
	 */
	private boolean addIfExists(String path, Collection<String> dirs) {
		if (TextUtils.isEmpty(path))
			return false;

		File dir = new File(path);
		if (!dir.exists()) {
			return false;
		}

		return dirs.add(dir.getAbsolutePath());
	}

	/**
	 * Clears the filters, the scanning flag and the queue before calling back. The listener is
	 * detached first, so a second call cannot reach it.
	 */
	private void notifyFinish() {
		if(notified) {
			return;
		}
		notified = true;
		LogFacade.info("DirectoryScanner","[notifyFinish] total time = " + (System.currentTimeMillis() - startTime));
		scanConfig.clearFilters();
		scanning = false;
		pathQueue.clear();
		ListCallback l = listener;
		if (l != null) {
			listener = null;
			l.onResult(cancelled, fileCount, failedCount, musicList);
		}
		// The list object passed to onResult is emptied as soon as the callback returns.
		musicList.clear();
	}

	private void markStart() {
		startTime = System.currentTimeMillis();
		ListCallback l = listener;
		if (l != null) {
			l.onStart();
		}
	}

	private class RecognizeTask implements Runnable {

		private final int generation = loadGeneration;

		@Override
		public void run() {
			boolean isPageMode = false;
			// Page mode is decided once from the callback type at task start.
			if(listener instanceof PageLoadCallback) {
				isPageMode = true;
			}
			while (!cancelled && generation == loadGeneration) {
				// When the queue is empty, the task sleeps 200 ms between checks until
				// scanFinished is set. Paths that arrive during a sleep are picked up on the next
				// pass.
				if (!pathQueue.isEmpty()) {
					try {
						File file = new File(pathQueue.take());
						String filePath = file.getAbsolutePath();
						Music music = null;
						// Page mode builds quick fallback entries and defers the tag read and
						// duration check to the second pass below. Normal mode does both per file
						// here.
						if (isPageMode) {
							music = MusicTagScanner.createFallbackMusic(filePath);
						} else {
							music = MusicTagScanner.scanMusicTag(filePath);
						}

						if (music == null) {
							LogFacade.warn("DirectoryScanner", "[recognizeMusic] scanMusicTag failed" + file.getAbsolutePath());
							failedCount ++;

						} else if (!isPageMode && !scanConfig.checkDuration(music)) {
							/* 忽略过小的文件或语音文件 */
							LogFacade.info("DirectoryScanner", "[recognizeMusic] checkDuration failed."
									+ "  name = " + (music.name == null ? "null": music.name)
									+ ", filepath = " + (music.filePath == null ? "null" : music.filePath)
									+ ", filesize = " + music.fileSize
									+ ", dureation = " + music.duration) ;
							failedCount ++;
						} else {
							// A positive rid already seen is reset to 0. Duplicates stay in the
							// list, but only the first keeps its rid. seenIds is reset by
							// loadPlaylist, so it covers a single load.
							if (music.rid > 0) {
								if (seenIds.contains(music.rid)) {
									music.rid = 0;
								} else {
									seenIds.add(music.rid);
								}
							}
							musicList.add(music);
						}
						++processedCount;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if(scanFinished) {
						break;
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// A newer load has taken over, so this task must not touch its listener or list.
			if (generation != loadGeneration) {
				return;
			}
			if(isPageMode) {
				if(listener != null) {
					((PageLoadCallback)listener).onPageLoaded(cancelled, fileCount, failedCount, musicList);
				}
				if(musicList != null && musicList.size() > 0) {
					ArrayList<Music> passed = new ArrayList<>();
					// Iterates a clone while building a separate passed list. musicList is then
					// replaced by the entries that pass checkDuration, and those are what
					// notifyFinish reports.
					for(Music music : (ArrayList<Music>)musicList.clone()) {
						MusicTagScanner.scanMusicTagInto(music.filePath, music);
						if (!scanConfig.checkDuration(music)) {
							LogFacade.info("DirectoryScanner", "[recognizeMusic] checkDuration failed."
									+ "  name = " + (music.name == null ? "null": music.name)
									+ ", filepath = " + (music.filePath == null ? "null" : music.filePath)
									+ ", filesize = " + music.fileSize
									+ ", dureation = " + music.duration) ;
							failedCount ++;
						} else {
							passed.add(music);
						}

					}
					musicList = passed;
				}
			}
			notifyFinish();
		}

	}

	/**
	 * Holds the positive rids seen in the current load. loadPlaylist clears it.
	 */
	private HashSet<Long> seenIds = new HashSet<Long>();
}
