/*
 * Holds the PlaybackConfig that FileScanner reads and fills its three sets: the formats set from
 * getDownloadIds, the excluded directories from getPendingIds, and the ignored files from
 * getCachedIds. configure resets them and loads the formats. The add methods register ignore
 * entries, and checkDuration filters recognized Music by length.
 */
package cn.zenrevik.unkeep.mod.scan;

import app.playback.PlaybackConfig;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ScanFormatUtils;
import formats.MusicFormats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanConfig {

	public PlaybackConfig filter = new PlaybackConfig();

	public void configure(boolean isOfflineMode, boolean isFullScan) {
		clearFilters();

		if (isFullScan) {
			prepare();
		}

		filter.setOfflineMode(isOfflineMode);

		// Outside offline mode the file size floor in FileScanner is turned off. In offline mode
		// the existing getAutoPlayNext value is left as it is.
		if (!isOfflineMode) {
			filter.setAutoPlayNext(false);
		}

		loadFormats();
	}

	public void clearFilters() {
		filter.getPendingIds().clear();
		filter.getCachedIds().clear();
		filter.getDownloadIds().clear();
	}

	public void prepare() {

	}


	public void addIgnoredFile(String path) {
		filter.getCachedIds().add(path);
	}

	public void addIgnoredDir(String path) {
		// Only one trailing slash is stripped, so "/a/b/" becomes "/a/b", the absolute-path form
		// that FileScanner compares against.
		if (path.endsWith("/")) {
			path = path.substring(0,path.length() -1);
		}
		filter.getPendingIds().add(path);
	}


	private void loadFormats() {
		ArrayList<String> formatList = MusicFormats.getDefaultFormats();
		formatList.add("ogg");
		List<String> list = ScanFormatUtils.getExtraFormats();

		// 合并额外格式并去重
		if (list != null && !list.isEmpty()) {
			Set<String> formats = new HashSet<>();
			for (String item : list) {
				formats.add(item);
			}
			for (String item : formatList) {
				formats.add(item);
			}
			formatList.clear();
			for (String item : formats) {
				formatList.add(item);
			}
		}

		// Entries are stored with a leading dot, "mp3" becoming ".mp3" and ".flac" staying as is,
		// to match the dot-prefixed extensions FileScanner extracts.
		for (String format : formatList) {
			if (!format.startsWith(".")) {
				filter.getDownloadIds().add("." + format);
				continue;
			}
			filter.getDownloadIds().add(format);
		}
	}


	/**
	 * Rejects only in offline mode with a known positive duration under getTimeoutSeconds.
	 * Example: with a limit of 60, a duration of 30 fails, while 0 and 90 pass.
	 */
	public boolean checkDuration(Music music) {
		if (music == null)
			return false;

		if (filter.getOfflineMode()
				&& music.duration > 0
				&& music.duration < filter.getTimeoutSeconds()) {
			return false;
		} else {
			return true;
		}
	}


}
