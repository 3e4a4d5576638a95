/*
 * Implements the default strategy for finishing a download and naming its files. handleSuccess
 * stores the bitrate, then either encrypts the downloaded file into the save path or moves it
 * there. Because needEncrypt returns false here, this class itself always moves. getPlayPath and
 * getDataPath build ".song" and ".dat" paths from the rid, bitrate, format and quality type of the
 * task. Subclasses reuse the two protected helpers, saveBitrate and insertMediaStore, after their
 * own file handling.
 */
package app.download.strategy;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.base.bean.LongPair;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
import app.core.ServiceLocator;

import java.util.Locale;

public class BaseStrategy implements DownloadStrategy {
	private static final String TAG = "MusicStrategyBase";
	/**
	 * This prefix is read once when the class is initialized. buildPath and the default branch of
	 * getPlayPath call PathUtils.getDirectory(7) again on each call instead.
	 */
	private static final String pathPrefix = PathUtils.getDirectory(7);

	/**
	 * This hook is overridable, and handleSuccess chooses between encrypting and moving by its
	 * result.
	 */
	protected boolean needEncrypt(FinalDownloadTask task) {
		return false;
	}

	@Override
	public boolean handleSuccess(FinalDownloadTask task) {
		String src = task.localPath;
		final String dst = task.savePath;
		LogManager.info(TAG, "onSuccess");
		boolean result = false;
		if (this.needEncrypt(task)) {
			LogManager.info(TAG, "needEncryptKwm");
			// The key suffix joins bitrate and format and lowercases them, e.g. bitrate 320 and
			// format "MP3" give "320mp3".
			String keySuffixes = (task.bitrate + task.format).toLowerCase();
			// An empty LongPair is used when there is no progress listener or it has no file key.
			LongPair fileKey = new LongPair();
			if (task.progressListener != null && task.progressListener.getFileKey() != null) {
				fileKey = task.progressListener.getFileKey();
			}

			// The bitrate is saved before the file is written, so it is recorded even if
			// encryption fails.
			this.saveBitrate(task);
			result = DownCacheMgr.encryptMusicFile(src, dst, fileKey, keySuffixes, task.music);
			// The info file of the source is deleted whatever encryptMusicFile returned.
			DownCacheMgr.deleteInfoFile(src);
		} else {
			this.saveBitrate(task);
			result = DownCacheMgr.moveFile(src, dst);
		}

		return result;
	}

	@Override
	public String getPlayPath(FinalDownloadTask task) {
		// Only .dat cache sources get a rebuilt ".song" path. Any other source plays from
		// localPath unchanged.
		if (DownCacheMgr.isDatFile(task.localPath)) {
			// 1: 2496 track, 3: 5.1 track
			if (task.music.getQualityType() == 1) {
				// The bitrate is kept and the format is replaced by "2496", e.g. rid 123 with
				// bitrate 2000 gives "<prefix>123.2000.2496.song".
				return String.format(Locale.CHINA, "%s%d.%d.%s.%s", pathPrefix, task.music.rid, task.bitrate, "2496",
						"song");
			} else if (task.music.getQualityType() == 3) {
				// The bitrate is left out here, e.g. rid 123 with format "flac" gives
				// "<prefix>123.51.flac.song".
				return String.format(Locale.CHINA, "%s%d.%s.%s.%s", pathPrefix, task.music.rid, "51", task.format, "song");
			} else {
				String prefix = "";
				// Only PLAY and PREFETCH tasks get the "cache_" prefix, e.g.
				// "<dir>cache_123.320.mp3.song". Other types give "<dir>123.320.mp3.song".
				if (task.type == DownloadProxy.DownType.PREFETCH || task.type == DownloadProxy.DownType.PLAY) {
					prefix = "cache_";
				}
				return String.format(Locale.CHINA, "%s%s%d.%d.%s.%s", PathUtils.getDirectory(7), prefix, task.music.rid,
						task.bitrate, task.format, "song");
			}
		}

		return task.localPath;
	}

	@Override
	public String getDataPath(FinalDownloadTask task) {
		// The data path mirrors the play-path layout but ends in ".dat". For quality 1,
		// buildDatPath puts "2496" in the format slot.
		if (task.music.getQualityType() == 1) {
			return buildDatPath(task.music.rid, task.bitrate, task.format, "2496");
		} else if (task.music.getQualityType() == 3) {
			// Like the 5.1 play path, this leaves out the bitrate, e.g. "<prefix>123.51.flac.dat".
			return String.format(Locale.CHINA, "%s%d.%s.%s.%s", pathPrefix, task.music.rid, "51", task.format, "dat");
		} else {
			String prefix = "";
			if (task.type == DownloadProxy.DownType.PLAY || task.type == DownloadProxy.DownType.PREFETCH) {
				prefix = "cache_";
			}

			LogFacade.info("kwtest", "music bitrate  = " + task.bitrate + ",music rid = " + task.music.rid + ",sig = "
					+ task.progressListener.sig + ",formt = " + task.format);
			// The result is "<dir><prefix><rid>.<bitrate>.<sig>.<format>.dat", e.g.
			// "cache_123.320.ab.mp3.dat".
			String data = buildPath(prefix, task.music.rid, task.bitrate, task.progressListener.sig, task.format);
			Log.i(TAG, "path: " + data);
			return data;
		}
	}

	/**
	 * The signature sits between bitrate and format. An empty prefix yields
	 * "<dir>123.320.ab.mp3.dat".
	 */
	public static String buildPath(String prefix, long rid, int bitrate, String sig, String format) {
		return String.format(Locale.CHINA, "%s%s%d.%d.%s.%s.%s", PathUtils.getDirectory(7), prefix, rid, bitrate, sig,
				format, "dat");
	}

	/**
	 * The format argument is not used in the string. The sname value fills its slot, e.g.
	 * "<prefix>123.2000.2496.dat".
	 */
	public static String buildDatPath(long rid, int bitrate, String format, String sname) {
		return String.format(Locale.CHINA, "%s%d.%d.%s.%s", pathPrefix, rid, bitrate, sname, "dat");
	}

	/**
	 * Registers the saved file as a music entry, with the task format put into the MIME type
	 * column as given.
	 */
	protected final void insertMediaStore(FinalDownloadTask task) {
		final ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, task.music.name);
		values.put(MediaStore.Audio.Media.IS_MUSIC, "1");
		values.put(MediaStore.Audio.Media.ALBUM, task.music.album);
		values.put(MediaStore.Audio.Media.ARTIST, task.music.artist);
		values.put(MediaStore.Audio.Media.MIME_TYPE, task.format);
		values.put(MediaStore.Audio.Media.DATA, task.savePath);
		try {
			Uri uri = null;
			uri = App.getApplication().getContentResolver()
					.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

			// A media-scanner broadcast is sent for the URI returned by the insert.
			App.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (Exception e) {
			Uri uri = null;
			// SONG tasks with a non-empty configured download path broadcast that path. All other
			// cases use PathUtils.getDirectory(2).
			if (task.type == DownloadProxy.DownType.SONG
					&& !TextUtils.isEmpty(ServiceLocator.getSettingModule().getDownloadPath())) {

				uri = Uri.parse(ServiceLocator.getSettingModule().getDownloadPath());
			} else {
				uri = Uri.parse(PathUtils.getDirectory(2));
			}

			try {
				// A failure of this fallback broadcast is only logged.
				App.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
			} catch (Exception e1) {
				LogManager.error(TAG, " sendBroadcast error:" + e1.getMessage());
			}
		}

	}

	protected void saveBitrate(FinalDownloadTask task) {
		// The bitrate is stored only when it is positive and a save path exists. Otherwise the log
		// records the bitrate and whether the save path was null.
		if (task.bitrate > 0 && !TextUtils.isEmpty(task.savePath)) {
			DownCacheMgr.saveBitrateInfo(task.music.rid, task.bitrate, task.savePath);
		} else {
			LogManager.info(TAG,
					"task bitrate is " + task.bitrate + ",savePath is null(" + (task.savePath == null) + ")");
		}

	}
}
