package cn.zenrevik.changtingkit.core.play.download;

/**
 * Why a chapter is fetched: to play it now, to have the next one ready, or to keep it.
 */
public enum DownloadType {
    Play, Prefetch, Download
}
