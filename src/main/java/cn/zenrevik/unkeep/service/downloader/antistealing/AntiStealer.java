/*
 * Defines the contract for resolving a playable address for a track: start runs a request, cancel
 * stops it, and getResult and getUrl expose the outcome, with RequestParam carrying the inputs.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import params.SongParams;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;

public interface AntiStealer<T extends SongParams> {
    HttpResult getResult();
    String getUrl();
    void start(RequestParam param);
    void cancel();
    boolean isRunning();

    /**
     * Inputs for one resolution. quality and type are ordinals that implementations read back with
     * MusicQuality.fromOrdinal and DownloadProxy.DownType.fromOrdinal.
     */
    class RequestParam {
        public Music music;
        public int quality;
        public int type;
        public String sig;

        /**
         * Reads music once into a local, so the null check and the rid read see the same object;
         * returns -1 when no track is set.
         */
        public long getMusicId(){
            Music m = music;
            return m != null? m.rid : -1;
        }

        @Override
        public String toString() {
            return "RequestParam{" +
                    "music=" + music +
                    ", quality=" + quality +
                    ", type=" + type +
                    ", sig='" + sig + '\'' +
                    '}';
        }
    }
}
