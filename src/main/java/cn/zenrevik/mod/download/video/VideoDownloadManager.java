package cn.zenrevik.mod.download.video;

import java.io.File;

import cn.zenrevik.base.util.PathUtils;

/**
 * The downloaded videos (MVs): each one is a file named by its key in the videos folder
 * (PathUtils type 21), which init makes sure exists.
 */
public class VideoDownloadManager implements LocalVideoStore {
    private static final int VIDEO_DIR = 21;
    private static final VideoDownloadManager INSTANCE = new VideoDownloadManager();

    public static VideoDownloadManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        new File(PathUtils.getDir(VIDEO_DIR)).mkdirs();
    }

    @Override
    public String getFilePath(String key) {
        return PathUtils.getDir(VIDEO_DIR) + key + ".mp4";
    }
}
