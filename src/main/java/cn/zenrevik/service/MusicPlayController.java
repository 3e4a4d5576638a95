/*
 * Plays music tracks and recovers from stalls and failures. playMusic chooses one of three paths:
 * an ad path, a local-file path or a network path. Each path ends in playPath, which hands a file
 * path or URL to the inherited player at continuePos. A network track either asks an AntiStealer
 * for a play URL, whose callback calls playPath, or starts a PlayFileProxy download, whose
 * listener calls playPath once the download reports its start. Every path starts a KwTimer whose
 * onTick watches start and buffering timeouts. getPlayerConfig's onError shares localRetried,
 * onlineFallback, savePath and lastError with onTick to retry a track once from a local copy and
 * once from the last HTTP URL before the error reaches the UI.
 */
package cn.zenrevik.service;

import android.text.TextUtils;
import android.util.Log;

import app.core.ServiceLocator;
import app.log.LogUtils;
import params.SongParams;
import params.TryMusicParams;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.DeviceCompat;
import cn.zenrevik.base.util.FileHeaderChecker;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MusicQualityUtil;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.utils.PlayUrlDecoder;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheFileCleaner;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheFileCleanerImpl;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgr;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;
import cn.zenrevik.unkeep.mod.vinyl.VinylNativeMgr;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealer;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealingCallback;
import cn.zenrevik.unkeep.service.downloader.antistealing.MusicAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.TryMusicAntiStealing;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own KwTimer listener, so onTick runs on this instance. Stream state lives in
 * instance fields, which are reset by resetPlayState and resetState at the start of each play
 * path.
 */
public class MusicPlayController  extends EffectPlayController implements PlayController, KwTimer.TimerListener{
    /**
     * Container name taken from DownCacheMgr.getBaseName of the playing path or URL. It goes into
     * play logs and onto curMusic.format.
     */
    private String format;
    private int bitrate;
    /**
     * Bytes already downloaded, which only grows during a download. The local, ad and URL-callback
     * paths set this and totalSize to 100, so isBufferComplete holds and seeks are never refused
     * for lack of data.
     */
    private int bufferedSize;
    private int totalSize;
    /**
     * Download speed in bytes per second, worked out from startTime. It is only reported, and only
     * for non-local playback.
     */
    private int averageSpeed;
    private boolean radioMode;
    private static final String logTag = "k";
    /**
     * Track being played. playLocal, playPath, onTick and onError dereference it, so every play
     * path sets it before any of them run.
     */
    private Music curMusic;
    private boolean playingLocal;
    private ErrorExtraInfo lastError;
    /**
     * Path of a complete local copy of the track. It is set from the local file or by a finished
     * download, and cleared by resetState and at download start. retryPlayLocal and tryOnlinePlay
     * read it, and it goes out with the stop notification.
     */
    private String savePath;
    /**
     * Decrypted copy written by retryPlayLocal. onInit deletes it unless the current track is
     * itself playing from that copy.
     */
    private String tempPath;
    private long startTime;
    /**
     * Shared by all instances; it maps a rid to the name of the network error that ended its
     * download while data was still buffered. It is cleared each time a proxy download starts.
     */
    private static Map<Long, String> failedRequests = new HashMap<Long, String>();

    /**
     * True once the single local retry of the current track has run. Both resetPlayState and
     * resetState clear it.
     */
    private boolean localRetried ;

    private DownloadDelegate.DataSrc dataSrc;
    /**
     * Set when the player reports buffering and cleared at buffer start. onTick measures a stall
     * only while it is above zero.
     */
    private long bufferStartTime;
    private String downloadPath;

    /**
     * True once the track plays straight from an HTTP URL. It stops tryOnlinePlay from falling
     * back a second time, and lets seek go past the buffered data.
     */
    private boolean onlineFallback ;
    private KwTimer timer = null;
    /**
     * Time the current play attempt started waiting for a player. Zero means the timer is stopped
     * and turns off onTick's start timeout.
     */
    private long waitStartTime;
    private TingshuController playStateNotify;
    /**
     * Position in ms seen at the last tick. replay restarts from it, and seek updates it.
     */
    private float playPosition;
    /**
     * Clip bounds in seconds from a try-listening URL result. Both are zero for any other track,
     * because playMusic resets them.
     */
    private int clipStart = 0;
    private int clipEnd = 0;

    public MusicPlayController(int playerType) {
        super(playerType);
        Log.e("playerlog","new MusicPlayCtrl");
        // Wraps the state notifier so init can clean up and reapply effects first. setDelegate
        // targets this object, and getPlayerConfig wraps it.
        playStateNotify = new TingshuController() {
            @Override
            public void onInit(int continuePos, long totalTime) {
                // Deletes a decrypted copy left by an earlier track. While the current track still
                // uses that copy, localRetried is true and the file is kept.
                if(tempPath!=null && !localRetried){
                    FileUtils.deleteFile(tempPath);
                }
                MusicPlayController.this.reapplyEffect();
                // While pauseFailed is set, super.onInit is not forwarded and pause(true)
                // runs instead.
                if(MusicPlayController.this.pauseFailed){
                    LogManager.info(logTag,"初始化状态调用了暂停，恢复暂停操作");
                    MusicPlayController.this.pause(true);
                }else{
                    super.onInit(continuePos, totalTime);
                }
            }
        };
    }

    /**
     * Start position in ms handed to playFile by playPath. The retry paths overwrite it with the
     * current position so playback resumes where it stalled.
     */
    private int continuePos;

    private PlayDelegate.ErrorCode playAd(Music music, int continuePos){
        // The ad path needs a non-empty filePath and a network connection. On either failure it
        // returns an error code without stopping what is already playing.
        if(music == null || TextUtils.isEmpty(music.filePath)) {
            LogManager.info(logTag,"playAudioAd url empty");
            return PlayDelegate.ErrorCode.IO_ERROR;
        }

        if(!NetworkStateUtil.isConnected()){
            LogManager.info(logTag,"playAudioAd NO_NETWORK");
            return PlayDelegate.ErrorCode.NO_NETWORK;
        }

        curMusic = music;
        LogManager.info(logTag,"playAudioAd url:" + music.filePath);
        // Stops the previous track, the file proxy and the timer before the state is reset. The
        // timer restarts with a fresh waitStartTime for the new attempt.
        stopAndRelease(false);
        PlayFileProxy.getInstance().stop();
        resetPlayState();
        startTimer();
        this.continuePos = continuePos;
        // Ads count as local playback, so the buffer reads as complete and buffering callbacks are
        // not forwarded to the UI.
        playingLocal = true;
        radioMode = false;
        totalSize = 100;
        bufferedSize = 100;
        savePath = music.filePath;
        getPlayerConfig().notifyLoading();
        try{
            playPath(music.filePath);
        }catch (IOException e){
            e.printStackTrace();
        }

        return PlayDelegate.ErrorCode.SUCCESS;
     }

    /**
     * Precondition: curMusic is the same object as music, because playMusic sets it first and the
     * file size is written through curMusic.
     */
    private PlayDelegate.ErrorCode playLocal(Music music, boolean radioMode, int continuePos) {
        LogManager.info(logTag,"playLocal:" + music.toLogString());
        if(!FileUtils.exists(music.filePath)) {
            LogManager.error(logTag,"error file path not exist");
            return PlayDelegate.ErrorCode.FILENOTEXIST;
        }

        // Marks this file as one to keep and has the cleaner delete its other pending cache files.
        CacheFileCleaner cleaner = CacheFileCleanerImpl.INSTANCE;
        cleaner.setKeepPath(music.filePath);
        cleaner.deletePendingFiles(music.filePath);
        stopAndRelease(false);
        PlayFileProxy.getInstance().stop();
        this.resetPlayState();
        this.startTimer();
        this.continuePos = continuePos;
        this.playingLocal = true;
        this.radioMode = radioMode;
        this.totalSize = 100;
        this.bufferedSize = 100;
        // Holds the original path before music.filePath is swapped for a proxy path below.
        // retryPlayLocal prefers this path over curMusic.filePath.
        this.savePath = music.filePath;
        this.getPlayerConfig().notifyLoading();
        this.format = DownCacheMgr.getBaseName(music.filePath);
        LogManager.info(logTag,"m.musicType: " + music.musicType);
        this.curMusic.fileSize = FileUtils.getFileSize(music.filePath);
        // Under feature 1, vinyl tracks (musicType 1) are served through the proxy's vinyl path.
        // Other files go through the proxy's local play path only when FileHeaderChecker.isValid
        // passes; files that fail it stop the proxy and are played directly.
        if(DeviceCompat.isFeatureSupported(1)){
            if(music.musicType == 1) {
                PlayFileProxy.getInstance().setVinylHandler(super.getMessageHandler());
                String realFilePath = PlayFileProxy.getInstance().getVinylPlayPath(music.filePath,null);
                music.filePath = realFilePath;
            }else{
                if(!FileHeaderChecker.isValid(music.filePath)) {
                    PlayFileProxy.getInstance().stop();
                } else {
                    PlayFileProxy.getInstance().setHandler(super.getMessageHandler());
                    String filePath = music.filePath;
                    music.filePath = PlayFileProxy.getInstance().getLocalPlayPath(filePath, 1,null);
                    LogManager.info(logTag,"filePath: " + music.filePath);
                    // An empty proxy path means the file cannot be served. The file is deleted and
                    // the timer stopped, and a track with a rid falls back to the network; one
                    // without a rid returns NO_HTTP_URL.
                    if (TextUtils.isEmpty(music.filePath)) {
                        LogManager.warn(logTag,"startLocal filePath empty");
                        this.stopTimer();
                        FileUtils.deleteFile(filePath);
                        if (music.rid > 0L) {
                            LogManager.info(logTag,"尝试在线播放" + music);
                            return this.playNet(music, radioMode, continuePos);
                        } else {
                            return PlayDelegate.ErrorCode.NO_HTTP_URL;
                        }
                    }
                }
            }
        }
        try{
            LogManager.debug(logTag,"playctrl play music " + music.filePath);
            playPath(music.filePath);
        }catch (IOException e){
            e.printStackTrace();
        }
        return PlayDelegate.ErrorCode.SUCCESS;
    }


    /**
     * Unlike playLocal, this path does not set curMusic, so callers must have set it already.
     * stopAndRelease also stops the file proxy and any running URL request.
     */
    private PlayDelegate.ErrorCode playNet(Music music, boolean radioMode, int continuePos) {
        LogManager.info(logTag,"playNet:" + music.toLogString());
        this.stopAndRelease(false);
        this.resetPlayState();
        this.continuePos = continuePos;
        this.radioMode = radioMode;
        this.playingLocal = false;
        this.getPlayerConfig().notifyLoading();
        // fetchPlayUrl returns SUCCESS in every branch, so the timer always starts here. Later
        // failures arrive through callbacks instead of this return value.
        PlayDelegate.ErrorCode rst= fetchPlayUrl(music, radioMode, continuePos);
        if(rst != PlayDelegate.ErrorCode.SUCCESS){
            return rst;
        }else{
            this.startTimer();
            return PlayDelegate.ErrorCode.SUCCESS;
        }
    }

    private void retryPlayLocal(){
        // Set before the early returns, so even an attempt that plays nothing counts as the one
        // local retry. Without this, onTick and onError would retry forever.
        localRetried = true;
        // The local copy path is savePath, or curMusic.filePath when savePath is empty. With
        // neither, the method does nothing.
        if (curMusic == null) {
            return;
        }
        String playFilePath = savePath;
        if (TextUtils.isEmpty(playFilePath)) {
            playFilePath = curMusic.filePath;
        }

        if (TextUtils.isEmpty(playFilePath)) {
            return;
        }
        // Files that pass FileHeaderChecker.isValid are decrypted with FileServerJNI into
        // temp.song in the directory that isTempFile checks, and that copy is played. Other files
        // are played as they are.
        if (FileHeaderChecker.isValid(playFilePath)) {
            tempPath = PathUtils.getPathByType(7) + "temp.song";
            FileServerJNI.Decrypt(playFilePath,tempPath);

            playFilePath = tempPath;
        }

        // Resumes from the current position, not from the original start position.
        continuePos = getCurrentPos();
        PlayFileProxy.getInstance().setHandler(super.getMessageHandler());

        PlayFileProxy.getInstance().stop();
        LogFacade.logInfo(logTag,
                "进行本地播放重试 retryPlayLocal："+playFilePath +" rid:"+curMusic.rid
                        + " mCurMusic.filePath"+curMusic.filePath
                        +" size:" + FileUtils.getFileSize(curMusic.filePath)
                        +" filePath:"+playFilePath
                        +" size:" + FileUtils.getFileSize(playFilePath)
                        +" mSavePath:"+ savePath
                        +"  size:"+FileUtils.getFileSize(savePath));
        try{
            playPath(playFilePath);
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    /**
     * Reuses one KwTimer per controller. The listener is set again because stopTimer clears it.
     */
    private void startTimer() {
        waitStartTime = System.currentTimeMillis();
        if(this.timer == null){
            this.timer = new KwTimer(this);
        }
        this.timer.setListener(this);
        this.timer.start(1000);
    }

    private void stopTimer() {
        waitStartTime = 0;
        if(this.timer != null){
            this.timer.setListener(null);
            this.timer.stop();
        }
    }


    /**
     * Tries two fallbacks in order and returns true if one took over. The first is a single retry
     * from a finished .song copy whose path contains the rid followed by a dot, for example rid
     * 123 matching a path ending in 123.aac.song. The second is a single replay from the HTTP
     * result in lastError.
     */
    private boolean tryOnlinePlay(String tag) {
        if(!localRetried && !TextUtils.isEmpty(savePath) && savePath.endsWith(".song") && curMusic != null && savePath.contains(curMusic.rid + ".")){
            LogFacade.logInfo(logTag,"useOnlinePlay has mSavePath:"+tag);
            retryPlayLocal();
            return true;
        }else if(!onlineFallback && lastError!=null && lastError.httpResult!=null && lastError.httpResult.isOk() && !TextUtils.isEmpty(lastError.url)) {
            onlineFallback = true;
            continuePos = getCurrentPos();
            // Restarts the buffering clock so onTick's 1.5 s and 10 s limits are measured from the
            // fallback.
            bufferStartTime = System.currentTimeMillis();
            PlayFileProxy.getInstance().stop();
            LogFacade.logInfo(logTag,"useOnlinePlay "+tag+"  url:"+ lastError.httpResult.url + " orig_url:"+lastError.httpResult.url302);
            try {
                // Prefers url302 over url when it is non-empty.
                if(!TextUtils.isEmpty(lastError.httpResult.url302)){
                    playPath(lastError.httpResult.url302);
                }else {
                    playPath(lastError.httpResult.url);
                }
            }catch (Exception e){

                // A failed playPath returns false, so the caller goes on to report its own error.
                return false;
            }
            return true;
        }

        return false;
    }

    private boolean keepDownloading(float position, float duration){
        // The download is only continued under isModeOne and with a network connection.
        if (AppInfo.isModeOne()) {
            if(!NetworkStateUtil.isConnected()){
                LogManager.warn(logTag,"没有网络，不去下载下一段");
                return false;
            }
            return PlayFileProxy.getInstance().continueDownload(position,duration);
        }else{
            return false;
        }
    }



    /**
     * Clears the per-track flags that gate the fallbacks. It also clears savePath and
     * playingLocal, which resetPlayState leaves alone.
     */
    private void resetState(String tag){
        LogManager.debug(logTag,"action:"+tag);
        this.onlineFallback = false;
        this.localRetried = false;
        this.playingLocal = false;
        this.savePath = null;
    }

    protected void replay() {
        // Restarts curMusic from the last ticked position, cut to whole ms. It runs after onError
        // deletes a file that failed to decode, so playMusic finds no file and falls back to the
        // network when the track has a rid.
        replayMusic(curMusic,radioMode,(int) playPosition);
    }

    protected void replayMusic(Music music,boolean radioMode,float beginPos){
        if (music == null){
            LogManager.info(logTag,"reStart fail music is null");
            return;
        }
        LogManager.info(logTag,"reStart: " + music.toLogString());
        this.playMusic(music, radioMode, (int)beginPos);
    }

    private boolean isTryListening(Music m){
        if(m == null) return false;
        // A track counts as try-listening when it is pay music with ext3 set. Such tracks skip the
        // buffer sizing in playPath and get clip bounds from the URL callback.
        return m.isPayMusic() && m.ext3;
    }
    protected boolean shouldDownloadWhenPlay(Music music, int bitrate) {

        return canDownloadWhenPlay(music,bitrate, false);
    }
    /**
     * Checks run in this order: the user setting, then the restriction flag, then the music type.
     * needLog only controls whether the reason for a refusal is logged.
     */
    protected boolean canDownloadWhenPlay(Music music, int bitrate, boolean needLog) {
        boolean openDownloadWhenPlay = ServiceLocator.getSettingModule().isDownloadWhenPlay();
        //检测用户设置是否开启了边听边存功能
        if (!openDownloadWhenPlay) {
            if (needLog) {
                LogManager.info(logTag, "openDownloadWhenPlay: " + openDownloadWhenPlay);
            }
            return false;
        }
        //检测是否支持
        if (music.isRestricted() && !music.allowDownloadWhenPlay) {
            if (needLog) {
                LogManager.info(logTag, "music: " + music.rid + "-" + music.name + " 不支持边听边存");
            }
            return false;
        }
        //检测mtype有不支持的内容
        if (music.musicType == 1) {
            if (needLog) {
                LogManager.info(logTag, "music: " + music.rid + "-" + music.name + "黑胶歌曲 不支持边听边存");
            }
            return false;
        } else if (music.musicType == 3) {
            if (needLog) {
                LogManager.info(logTag, "music: " + music.rid + "-" + music.name + "5.1歌曲 不支持边听边存");
            }
            return false;
        }
        return true;
    }

    /**
     * music must be non-null, because its musicType is read before any check. The clip bounds are
     * reset so a previous try-listening clip cannot leak into this track.
     */
    public PlayDelegate.ErrorCode playMusic(Music music, boolean radioMode, int continuePos){
        LogManager.info(logTag,"测试播放 playctrl play music" + music + " continuePos: " + continuePos);
        this.clipStart = 0;
        this.clipEnd = 0;
        if (music.musicType == 2) {
            // 广告音频播放
            return playAd(music, continuePos);
        } else {
            // 初始化播放
            VinylNativeMgr.getInstance().init();
            this.curMusic = music;

            LogManager.info("playerlog","测试播放 mtype:"+music.musicType+",m.filePath:"+music.filePath+",m.rid "+music.rid);
            // A type 1 track with a rid whose file fails the isYeelionFile check is deleted and
            // its path cleared. The exists check below then fails and the network path is taken.
            if(music.musicType ==1 &&music.rid >0 && FileHeaderChecker.isYeelionFile(music.filePath)){
                LogManager.info(logTag,"m: "+music +" is 2496 但是文件格式不对，删除走在线播放");
                FileUtils.deleteFile(music.filePath);
                music.filePath = null;
            }
            if(FileUtils.exists(music.filePath)) {
                // A type 0 file from the cache directory or the download directory still goes to
                // the network in two cases. One is a higher quality being available while
                // connected with a rid; the other is a try-listening track. For example, a cached
                // type 0 file with rid 5, a connection and needImproveQuality true takes playNet.
                if(music.musicType ==0 && (isTempFile(music.filePath) || isDownloadFile(music.filePath))) {
                    LogManager.info(logTag,"cache or download music");
                    if(music.rid > 0 && NetworkStateUtil.isConnected() && MusicQualityUtil.needImproveQuality(music)) {
                        LogManager.info(logTag,"improve quality");
                        // 当前是网络缓存文件，存在更高音质，走在线播放
                        return playNet(music, radioMode, continuePos);
                    }
                    if (isTryListening(music)) {
                        return playNet(music,radioMode,continuePos);
                    }
                }
                return playLocal(music, radioMode, continuePos);
            } else {
                // With no usable file, only tracks with a rid can stream. Others return
                // FILENOTEXIST.
                if(music.rid > 0) {
                    return playNet(music, radioMode, continuePos);
                } else {
                    LogManager.error(logTag,"error file not exist");
                    return PlayDelegate.ErrorCode.FILENOTEXIST;
                }
            }
        }
    }
    /**
     * Precondition: curMusic is set. Every path and URL for the current track, including fallback
     * URLs, passes through here.
     */
    public boolean playPath(String filePath) throws IOException {
        LogManager.info(logTag,"playPath filePath: " +filePath + " mContinuePos:"+continuePos);
        // The parsed bitrate is raised to at least 2000 before the minimum buffer is computed.
        int rate = Math.max(DownCacheMgr.parseBitrate(filePath),2000);

        if(!this.curMusic.ext3 ){
            long fileSize = Math.max(totalSize,this.curMusic.fileSize);
            int bufferSize = 0;
            if(this.curMusic.duration>0){
                // curMusic.duration is in seconds, so this is ten seconds' worth of bytes. For
                // example, 4,000,000 bytes over 200 s gives 200,000, and a rate of 2000 gives a
                // floor of 2000*1024/4 = 512,000, so 512,000 is used.
                bufferSize = (int)(( fileSize * 10) / this.curMusic.duration) ;
            }
            int minBufferSize = (rate*1024)/4;
            LogManager.info(logTag,"setMaxBufferSize maxBufferSize:"+Math.max(bufferSize,minBufferSize)+" bufferSize:"+bufferSize);
            this.setBufferSize(Math.max(bufferSize,minBufferSize));
        }

        return this.playFile(filePath, this.continuePos);
    }

    @Override
    public void setEffect(IEffectBean effect) {
        LogManager.info(logTag,"setEffect: " + effect);
        // AI effects are given the current track's artist before the inherited effect handling
        // runs. Without a current track the effect is passed on unchanged.
        if (effect instanceof AIEffectBean && curMusic != null) {
            LogManager.info(logTag,"handleAIEffect: " + curMusic.artist);
            ((AIEffectBean) effect).setArtist(curMusic.artist);
        }
        super.setEffect(effect);
    }
    @Override
    public int getClipEnd() {
        return this.clipEnd;
    }
    @Override
    public void setDelegate(ContentPlayDelegate delegate) {
        LogManager.info(logTag,"setDelegate");
        if(this.playStateNotify!= null){
            this.playStateNotify.setDelegate(delegate);
        }else{
            LogManager.error(logTag,"mPlayStateNotify is null");
        }
    }
    @Override
    public boolean fillPlayLogInfo(PlayLogInfo logInfo) {
        int status = getStatus();
        // Nothing is filled in while the player is still in INIT, and the false return tells the
        // caller so.
        if(status == PlayDelegate.Status.INIT.ordinal()){
            return false;
        }
        logInfo.format = format;
        // Local playback reports no bitrate, no download and no speed. A stream counts as a
        // download unless its data came from LOCAL_FULL.
        logInfo.bitrate = playingLocal ? 0 : bitrate;
        logInfo.download = playingLocal ? false : (dataSrc != DownloadDelegate.DataSrc.LOCAL_FULL);
        logInfo.averageSpeed = playingLocal ? 0 : averageSpeed;
        logInfo.errorExtraInfo = lastError;
        return true;
    }
    @Override
    public int getBufferPos() {
        // Local playback reports the whole duration as buffered. A stream reports 0 until 30*1024
        // = 30,720 bytes have arrived. After that the first 30,720 bytes are left out of the
        // fraction: total 1,030,720, buffered 530,720 and duration 200,000 ms give
        // 500,000/1,000,000 * 200,000 = 100,000 ms.
        int duration = this.getDuration();
        if(playingLocal) {
            return duration;
        } else if(bufferedSize != 0 && bufferedSize >= 30*1024 && duration != 0 && totalSize != 0) {
            float downloadProgress;
            if(totalSize < 30*1024) {
                downloadProgress = ((float)bufferedSize) / totalSize;
            } else {
                downloadProgress = ((float)(bufferedSize - 30*1024)) / (totalSize - 30*1024);
            }
            return (int)(duration * downloadProgress);
        }else{
            return  0;
        }
    }
    @Override
    public int getDuration() {
        // Once the player knows a duration and the track has metadata, the metadata value in
        // seconds times 1000 wins. A player value of 199,532 with a metadata duration of 200 gives
        // 200,000.
        int realDuration = super.getDuration();
        if(realDuration > 0 && curMusic != null && curMusic.duration > 0) {
            return curMusic.duration * 1000;
        }

        return realDuration;
    }
    @Override
    public void stopAndRelease(boolean ignored){
        resetState("IjkPlayerPlayCtrl stop");
        stopTimer();
        PlayFileProxy.getInstance().stop();
        if(this.urlRequest != null && this.urlRequest.isRunning() ){
            this.urlRequest.cancel();
        }
        super.stopAndRelease(ignored);
    }

    protected String getSavePath(){
        return  savePath;
    }

    /**
     * Clears the stream statistics and the retry flags at the start of a new attempt. savePath,
     * playingLocal, curMusic and continuePos are left to the callers.
     */
    protected void resetPlayState() {
        format = null;
        bitrate = 0;
        bufferedSize = 0;
        totalSize = 0;
        averageSpeed = 0;
        bitrate = 0;
        onlineFallback = false;
        localRetried = false;
        lastError = null;
    }

    /**
     * A prefix match on the directory that PathUtils.getPathByType returns for 7. filePath must be
     * non-null.
     */
    protected boolean isTempFile(String filePath) {
        String tempdir = PathUtils.getPathByType(7);
        return filePath.startsWith(tempdir);
    }

    protected boolean isDownloadFile(String filePath) {
        String downloadDir = PathUtils.getPathByType(2);
        return filePath.startsWith(downloadDir);
    }
    /**
     * 映射类型error
     */
    protected PlayDelegate.ErrorCode toPlayErrorCode(DownloadDelegate.ErrorCode errorcode){
        // Codes without their own case map to OTHERDOWNERR, FILE_IO_ERROR among them. A null code
        // throws, because Java cannot switch on a null enum.
        switch (errorcode){
            case SUCCESS:return PlayDelegate.ErrorCode.SUCCESS;
            case ANTISTEALING_FAILED:return PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
            case NO_NET:return PlayDelegate.ErrorCode.NO_NETWORK;
            case NET_ERROR:return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
            case IO_ERROR:return PlayDelegate.ErrorCode.IO_ERROR;
            case NO_SDCARD:return  PlayDelegate.ErrorCode.NO_SDCARD;
            case NOSPACE:return PlayDelegate.ErrorCode.NO_SPACE;
            case ONLYWIFI:return PlayDelegate.ErrorCode.ONLYWIFI;
            case OTHERS:return PlayDelegate.ErrorCode.OTHERDOWNERR;
            default : return PlayDelegate.ErrorCode.OTHERDOWNERR;
        }
    }
    @Override
    protected void onSpectrumData(double[] rawSpectrumData, double[] fftCoefficients) {
        getPlayerConfig().notifySpectrum(rawSpectrumData,fftCoefficients);
    }
    @Override
    public int getClipStart() {
        return this.clipStart;
    }
    @Override
    public void onTick(KwTimer timer){
        long nowTime = System.currentTimeMillis();
        // When waitStartTime is 0 this difference is the whole clock value, so the non-zero check
        // below is what keeps a stopped timer from timing out.
        long timeout =  System.currentTimeMillis() - waitStartTime;
        if(!hasPlayer()){
            // Fifteen seconds without a player first tries tryOnlinePlay. If that returns false,
            // the timer and proxy are stopped and NETWORK_ERROR_OOT_START is reported.
            if (timeout > 15 * 1000 && waitStartTime != 0) {
                if(tryOnlinePlay("onTimer mIjkPlayer == null 尝试在线 ijkPlayMusic"))return;
                LogManager.warn(logTag, "DownloadDelegate_Start timeout cost: " + timer.getElapsedTime());
                this.stopTimer();
                //播放失败也停止代理
                PlayFileProxy.getInstance().stop();
                getPlayerConfig().onError(new PlayErrorBuilder(getPlayerType()).setErrorCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal()).setExtraInfo(lastError));
            }

            return;
        }
        int duration = getDuration();
        float position = getCurrentPos();
        playPosition = position;
        // Until the whole stream is buffered, each tick asks the proxy to keep downloading from
        // the current position.
        if(! isBufferComplete()){
            keepDownloading(playPosition,duration);
        }
        if (PlayProxy.Status.BUFFERING.ordinal() == getStatus()) {
            if (bufferStartTime <= 0) {
                return;
            }
            long timecost = nowTime - bufferStartTime;
            // After 1.5 s of buffering, one local retry is tried, either for local playback or
            // when a finished .song copy exists. If buffering began at t and this tick runs at
            // t+1600, timecost is 1600 and the retry runs; otherwise the checks below apply.
            if(timecost > 1500){
                // 本地播放或缓存文件已完成时，解码本地文件重新播放
                if(playingLocal && ! localRetried){
                    LogFacade.logInfo(logTag,"本地加密播放代理缓冲异常,解码本地播放 cost:"+timecost +" :"+curMusic.filePath +" size:"+ FileUtils.getFileSize(curMusic.filePath));
                    retryPlayLocal();
                    return;
                }else if(!localRetried && !TextUtils.isEmpty(savePath) && savePath.endsWith(".song")){
                    LogFacade.logInfo(logTag,"cache缓存文件已经完成，播放代理超时处理 cost:"+timecost);
                    retryPlayLocal();
                    return;
                }

            }
            // Code -9 in lastError is reported at once as a buffer timeout, without waiting for
            // the 10 s limit.
            if(lastError != null && lastError.code == -9){
                this.stopTimer();
                getPlayerConfig().onError(new PlayErrorBuilder(getPlayerType()).setErrorCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER.ordinal()).setErrorMessage("READEND_LENGTH_ERROR").setExtraInfo(lastError));
            }else if (timecost > 10000L) {
                if(tryOnlinePlay("onTimer START_BUFFER_TIME_OUT 尝试在线 ijkPlayMusic"))return;
                LogManager.info(logTag, "playing buffer timeout cost:" + timecost);
                this.stopTimer();
                getPlayerConfig().onError(new PlayErrorBuilder(getPlayerType()).setErrorCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER.ordinal()).setErrorMessage("playing buffer timeout").setExtraInfo(lastError));
            }
        }else if(PlayProxy.Status.PLAYING.ordinal() == getStatus()){
            getPlayerConfig().notifyProgress(getDuration(),getCurrentPos(),0);
        }
    }


    /**
     * The single URL request in flight. It is cancelled before a new request starts and in
     * stopAndRelease, so callbacks from an older request cannot keep running.
     */
    private AntiStealer urlRequest;
    protected PlayDelegate.ErrorCode fetchPlayUrl(Music m, boolean radioMode, int continuePos){
        LogManager.info("playerlog","测试播放 fetchUrl");
        if(this.urlRequest != null && this.urlRequest.isRunning() ){
            this.urlRequest.cancel();
        }
        this.urlRequest = null;
        // Quality starts at FLUENT and uses the listening setting only when the track has quality
        // info. A track limit other than AUTO then caps it through getLimitedQuality.
        MusicQuality quality = MusicQuality.FLUENT;
        if (m.hasQualityInfo) {
            quality = MusicQualityUtil.getListenQualitySetting();
            LogManager.info(logTag, LogUtils.musicToString(m) + "使用设置音质： " + quality);
        } else {
            LogManager.info(logTag, LogUtils.musicToString(m) + "音质信息有误，使用默认音质： " + quality);
        }

        if (m.getLimitQuality() != MusicQuality.AUTO) {
            quality  = (MusicQualityUtil.getLimitedQuality(quality, m));
            LogManager.info(logTag, LogUtils.musicToString(m) + "使用限定音质： " + quality);
        }

        int downType = radioMode ? DownloadProxy.DownType.RADIO.ordinal() : DownloadProxy.DownType.PLAY.ordinal();
        LogManager.info("playerlog","测试播放isTryListening:" + isTryListening(m) + "-ext3-"+m.ext3 +"-payVersion-"+m.payVersion +"-ext6-"+m.ext6);
        // A try-listening track asks for a clip URL through urlCallback unless ext6 is set and the
        // signature matches the signed id; the signature is only checked when ext6 is set.
        // Otherwise, when feature 1 is unsupported, a full URL comes through antiStealingCallback.
        // When neither request is made, the file proxy downloads the track.
        if (isTryListening(m) && (!m.ext6 || !m.getSignature().equals(MusicUtils.getSignedId(m.getSignSource())))) {


            LogManager.info(logTag,LogUtils.musicToString(m) + "测试播放 试听播放");
            this.urlRequest = new TryMusicAntiStealing(this.urlCallback, super.getMessageHandler().getHandler());
        }else if(!DeviceCompat.isFeatureSupported(1)){
            LogManager.info(logTag,LogUtils.musicToString(m) + "测试播放 不支持p2p");
            this.urlRequest = new MusicAntiStealing(this.antiStealingCallback, super.getMessageHandler().getHandler());
        }
        if (this.urlRequest != null) {
            AntiStealer.RequestParam param = new AntiStealer.RequestParam();
            param.music = m;
            param.quality = quality.ordinal();
            param.type = downType;
            LogManager.info(logTag,"request url: "+param);


            this.urlRequest.start(param);
        } else {
            LogManager.info(logTag,LogUtils.musicToString(m) + "p2p直接播放");
            if(m.duration > 0) {
                // The proxy takes startPos as a fraction of the track when the duration is known.
                // continuePos 30,000 ms with a duration of 200 s gives 0.15; with no duration the
                // raw ms value is passed.
                m.startPos = continuePos / (m.duration * 1000.0F);
            } else {
                m.startPos = continuePos;
            }
            failedRequests.clear();

            // Types 1 and 3 download as typed LOSSLESS streams, with the vinyl handler for type 1.
            // Other types use the chosen quality and radio mode.
            if(m.musicType ==1){
                LogManager.debug(logTag,"测试播放 playctrl play net 2496 music and start net");
                PlayFileProxy.getInstance().setVinylHandler(super.getMessageHandler());
                PlayFileProxy.getInstance().startTypedDownload(m, DownloadProxy.DownType.TYPE_2496, MusicQuality.LOSSLESS, downloadListener);
            }else if(m.musicType ==3){
                LogManager.debug(logTag,"测试播放 playctrl play net 5.1 music and start net");
                PlayFileProxy.getInstance().setHandler(super.getMessageHandler());
                PlayFileProxy.getInstance().startTypedDownload(m, DownloadProxy.DownType.TYPE_51VOICE, MusicQuality.LOSSLESS, downloadListener);
            }else{
                LogManager.debug(logTag,"测试播放 playctrl play net nomarl music and start net");
                PlayFileProxy.getInstance().setHandler(super.getMessageHandler());
                PlayFileProxy.getInstance().startDownload(m, radioMode, quality, downloadListener);
            }

        }
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * 试听播放链接回调
     */
    AntiStealingCallback<TryMusicParams> urlCallback = new AntiStealingCallback<TryMusicParams>() {

        @Override
        public void onFinished(AntiStealer ps, boolean success, String errMsg, TryMusicParams result) {
            // lastError is replaced by this request's result on success as well as on failure.
            // tryOnlinePlay reads its HTTP result later.
            lastError = buildErrorInfo(ps);

            if (success) {
                try {
                    if (curMusic != null) {
                        curMusic.clipStart = result.getStartSecond();
                        curMusic.clipEnd = result.getEndSecond();
                        // Moves the start position into the clip, whose bounds are seconds. With a
                        // clip of 30 to 60 s, 58,000 ms is within 3,500 of the end and becomes
                        // 56,500. 70,000 ms lies past the end and becomes 0, and then 30,000
                        // because it is below the start.
                        if (continuePos > (curMusic.clipEnd * 1000)) {
                            continuePos = 0;
                        } else if ((curMusic.clipEnd * 1000) - continuePos < 3500) {
                            continuePos = (curMusic.clipEnd * 1000) - 3500;
                        }
                        if (continuePos < (curMusic.clipStart * 1000)) {
                            continuePos = curMusic.clipStart * 1000;
                        }

                        clipStart = curMusic.clipStart;
                        clipEnd = curMusic.clipEnd;
                    }

                    // The URL is played directly, so the buffer is treated as complete.
                    totalSize = bufferedSize = 100;

                    String uri = PlayUrlDecoder.decode(result.url);
                    LogManager.info("playerlog","测试播放 試聽ijkPlayMusic url："+uri);
                    playPath(uri);

                    // Marks the played URI to keep and has the cleaner delete the other pending
                    // files. Any exception in this block is only logged.
                    CacheFileCleaner cleaner = CacheFileCleanerImpl.INSTANCE;
                    cleaner.setKeepPath(uri);
                    cleaner.deletePendingFiles(uri);
                } catch (Exception e) {
                    LogManager.logThrowable(logTag, e);

                }
            } else {
                getPlayerConfig().onError(new PlayErrorBuilder(getPlayerType()).setErrorCode(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING.ordinal()).setExtraInfo(lastError).setErrorMessage("get url error"));
                stopTimer();
            }
        }

    };

    /**
     * 在线播放回调
     */
    private AntiStealingCallback<SongParams> antiStealingCallback = new AntiStealingCallback<SongParams>() {

        @Override
        public void onFinished(AntiStealer ps, boolean success, String errMsg, SongParams result) {
            lastError = buildErrorInfo(ps);

            if (success) {
                try {
                    // Played the same way as the clip URL, but the whole track is played from
                    // continuePos with no clip adjustment.
                    totalSize = bufferedSize = 100;

                    String uri = PlayUrlDecoder.decode(result.url);
                    LogManager.info("playerlog","测试播放 antiStealing ijkPlayMusic url："+uri);
                    playPath(uri);
                } catch (Exception e) {
                    LogManager.logThrowable(logTag, e);

                }
            } else {
                getPlayerConfig().onError(new PlayErrorBuilder(getPlayerType()).setErrorCode(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING.ordinal()).setExtraInfo(lastError).setErrorMessage("get url error"));
                stopTimer();
            }
        }

    };

    /**
     * 网络播放的下载回调
     */
    private DownloadDelegate downloadListener = new DownloadDelegate() {
        // 用于检测下载进度长时间不变
        int lastProgress = 0;
        long lastProgressTime = 0L;

        @Override
        public void DownloadDelegate_NotifyResult(int id, ErrorExtraInfo info) {
            lastError = info;
            LogManager.info(logTag, " DownloadDelegate_NotifyResult errInfo set info:" + info);
        }

        @Override
        public void DownloadDelegate_Progress(int id, int handle, int totalLen, int current, float percent) {
            // Keeps bufferedSize from going backwards when a callback reports less than already
            // counted.
            if (bufferedSize < current) {
                bufferedSize = current;
            }
            if (current == lastProgress) {
                if (System.currentTimeMillis() - lastProgressTime >= 10000L) {
                    LogManager.error(logTag, "长时间进度不变，超时处理");
                    getPlayerConfig().onError(new PlayErrorBuilder(getPlayerType()).setErrorCode(PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR.ordinal()).setErrorMessage("DownloadDelegate_Progress : error!"));
                    return;
                }
            } else {
                lastProgress = current;
                lastProgressTime = System.currentTimeMillis();
            }
            LogManager.info(logTag, "down progress, id=" + id + "current=" + current + "totalLen=" + totalLen + " status: " + getStatus());
            // Speed and cache records wait until the player exists. The stall check above runs
            // even before that.
            if (!hasPlayer()) {
                return;
            }
            if (MusicUtils.isFlac(curMusic, downloadPath)) {
                notifyCacheProgress((float) current / totalLen);
            }
            int cost = (int) (System.currentTimeMillis() - startTime);
            if (cost > 0) {
                // For example, 500,000 bytes in 2,000 ms gives 500,000/2,000*1000 = 250,000 bytes
                // per second.
                averageSpeed = current / cost * 1000;
            }
            // Updates the play-while-saving record with the current size of the temp file.
            if (shouldDownloadWhenPlay(curMusic, bitrate)) {
                DownloadedItem item = new DownloadedItem();
                item.setSize(FileUtils.getFileSize(downloadPath));
                try {
                    item.setRid(curMusic.rid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadWhenPlayMgr.getInstance().addRecord(item);
            }
        }

        @Override
        public void onDownloadFinish(int id, int handle, DownloadDelegate.ErrorCode error, String path, ErrorExtraInfo info) {
            LogManager.info("playertest", "DownloadDelegate_Finish: " + id + " err: " + error + " savePath:" + path);
            if (curMusic != null) {
                LogManager.info("playertest", "music name : " + curMusic.name + ",music rid = " + curMusic.rid);
            }
            if (info != null) {
                lastError = info;
            }
            // A file write failure with a known URL switches to playing that URL directly.
            // onlineFallback is set, so tryOnlinePlay will not fall back again and seeks past the
            // buffer are allowed.
            if (error == DownloadDelegate.ErrorCode.FILE_IO_ERROR && info != null && !TextUtils.isEmpty(info.url)) {
                LogManager.info(logTag, "文件io异常，在线播放: " + info.url);
                try {
                    onlineFallback = true;
                    playPath(info.url);
                } catch (Exception e) {
                    LogManager.logThrowable(logTag, e);
                    getPlayerConfig().onError(new PlayErrorBuilder(getPlayerType()).setErrorCode(PlayDelegate.ErrorCode.IO_ERROR.ordinal()).setExtraInfo(lastError).setErrorMessage("DownloadDelegate_Finish : error!"));
                    stopTimer();
                }
                return;
            }
            if (error == DownloadDelegate.ErrorCode.SUCCESS) {
                int cost = (int) (System.currentTimeMillis() - startTime);
                if (cost > 0) {
                    averageSpeed = totalSize / cost * 1000;
                }
                // Makes isBufferComplete true, so onTick stops asking for more data and seek
                // allows any position. savePath now names the finished file that the .song retry
                // can use.
                bufferedSize = totalSize;
                // A failed download leaves savePath null, so the .song retry only applies to a
                // copy that finished.
                savePath = path;
                getPlayerConfig().notifyCacheFinished(getStatus(), path);
                // A finished file is either recorded for play-while-saving or marked to keep and
                // queued for deletion through the cleaner.
                if (shouldDownloadWhenPlay(curMusic, bitrate)) {
                    DownloadedItem item = new DownloadedItem();
                    long now = System.currentTimeMillis();
                    item.setFilePath(path);
                    item.setTime(now);
                    item.setSize(FileUtils.getFileSize(path));
                    item.setLastUseTime(now);
                    try {
                        item.setRid(curMusic.rid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DownloadWhenPlayMgr.getInstance().addRecord(item);
                } else {
                    CacheFileCleaner cleaner = CacheFileCleanerImpl.INSTANCE;
                    cleaner.setKeepPath(path);
                    cleaner.addPendingDelete(path);
                }
            } else {
                LogManager.info(logTag, String.format("DownloadDelegate_Finish error:%s playpos:%s bufferPos:%s ", error,
                        Integer.valueOf(getCurrentPos()), Integer.valueOf(getBufferPos())));
                // Java binds && tighter than ||, so any error other than NET_ERROR or NO_NET ends
                // playback. Network errors end it only when nothing is buffered. A network error
                // with data buffered is recorded in failedRequests, and the buffered part keeps
                // playing.
                if (error != DownloadDelegate.ErrorCode.NET_ERROR && error != DownloadDelegate.ErrorCode.NO_NET
                        || getBufferPos() <= 0) {
                    // Code -9 is left to onTick, which reports it as a buffer error with
                    // READEND_LENGTH_ERROR.
                    if (lastError == null || lastError.code != -9) {
                        stopAndRelease(false);
                        getPlayerConfig().onError(new PlayErrorBuilder(getPlayerType()).setErrorCode(toPlayErrorCode(error).ordinal()).setExtraInfo(lastError).setErrorMessage("DownloadDelegate_Finish : error!"));
                    }
                } else {
                    failedRequests.put(curMusic.rid, error.toString());
                }
            }
            CacheFileCleanerImpl.INSTANCE.deletePendingFiles(savePath);
        }

        @Override
        public void onDownloadStart(int id, int handle, String url, String tempFile, int totalLen, int current, int br, DownloadDelegate.DataSrc src) {
            LogManager.info(logTag, "down start tempPath=" + tempFile);
            LogManager.info(logTag, "down start url=" + url);
            // A null URL is allowed only when the data is LOCAL_FULL; in that case the temp file
            // is played below.
            if (url == null && src != DownloadDelegate.DataSrc.LOCAL_FULL) {
                getPlayerConfig().onError(new PlayErrorBuilder(getPlayerType()).setErrorCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal()).setExtraInfo(lastError).setErrorMessage("DownloadDelegate_Start URL is null!"));
                stopTimer();
                return;
            }
            format = DownCacheMgr.getBaseName(url);
            if (TextUtils.isEmpty(format)) {
                format = "aac";
            }
            curMusic.format = format;
            bitrate = br;
            bufferedSize = current;
            totalSize = totalLen;
            // The download is not finished, so no complete copy exists for the .song retry yet.
            savePath = null;
            dataSrc = src;
            startTime = System.currentTimeMillis();
            downloadPath = tempFile;
            // When play-while-saving applies, the temp file is recorded with its current size.
            // Otherwise it is kept for now and queued for deletion.
            if (canDownloadWhenPlay(curMusic, bitrate, true)) {
                DownloadedItem item = new DownloadedItem();
                long now = System.currentTimeMillis();
                item.setFilePath(tempFile);
                item.setTime(now);
                item.setSize(FileUtils.getFileSize(tempFile));
                item.setLastUseTime(now);
                try {
                    item.setRid(curMusic.rid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadWhenPlayMgr.getInstance().addRecord(item);
            } else {
                CacheFileCleaner cleaner = CacheFileCleanerImpl.INSTANCE;
                cleaner.setKeepPath(tempFile);
                cleaner.addPendingDelete(tempFile);
            }
            // Restarts the stall detector for this download.
            lastProgress = 0;
            lastProgressTime = System.currentTimeMillis();
            if (url == null) {
                url = tempFile;
            }
            // Reached when a LOCAL_FULL start also had no temp file.
            if (url == null) {
                getPlayerConfig().onError(new PlayErrorBuilder(getPlayerType()).setErrorCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal()).setExtraInfo(lastError).setErrorMessage("DownloadDelegate_Start URL is null!"));
                stopTimer();
                return;
            }
            try {
                LogManager.info("playerlog", "测试播放 DownloadDelegate_Start ijkPlayMusic" + url);
                playPath(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            CacheFileCleanerImpl.INSTANCE.deletePendingFiles(tempFile);
        }
    };

    /**
     * 创建用于ui状态管理的上下文回调接口{@link ContentPlayDelegate}
     */
    @Override
    protected PlayerConfig getPlayerConfig() {
        // Each call returns a new PlayerConfig around the same playStateNotify, so no state is
        // kept in the config itself. Shared state lives in this controller's fields.
        return new PlayerConfig(playStateNotify) {
            @Override
            public void onPlayComplete() {
                // The finished track's stop notice carries savePath, which is null when no
                // complete copy exists.
                super.notifyStop(getSavePath(), true);
            }
            @Override
            public void onError(PlayErrorBuilder errorBuilder) {
                // When both an earlier lastError and new extra info exist, the earlier HTTP result
                // is kept, or a new one is made, and the player's nativeMpError is stored in its
                // extra. The new info then replaces lastError and carries that HTTP result. With
                // no earlier lastError, the new info is taken as it is, even when it is null.
                if(lastError != null) {
                    if(errorBuilder.extraInfo != null) {
                        HttpResult httpResult = lastError.httpResult;
                        if(httpResult == null) {
                            httpResult = new HttpResult();
                        }

                        httpResult.extra = errorBuilder.extraInfo.nativeMpError;
                        lastError = errorBuilder.extraInfo ;
                        lastError.setHttpResult(httpResult);
                    }
                } else {
                    lastError = errorBuilder.extraInfo;
                }

                // For this one error signature, an error within 1 s of the metadata duration
                // counts as completion; duration 200 with progress 199 finishes normally. With no
                // duration, a type 0 track at Q_LOW quality, or a file ending .aac or .aac.song,
                // also counts as completed. This branch needs curMusic to be non-null.
                if(errorBuilder.errorType == 2 && errorBuilder.position == 92 && errorBuilder.source == 67) {
                    int duration = curMusic.duration;
                    int progress = getKwPlayer().getCurrentPosition()/1000;
                    LogManager.info(logTag,"onError duration:" + duration + " current: "+progress);
                    if(duration > 0){
                        if(Math.abs(duration - progress) <= 1){
                            LogManager.info(logTag,"onError 播放完成了");
                            onPlayComplete();
                            return;
                        }
                    }else {
                        DownloadProxy.Quality quality = MusicQualityUtil.getDownloadQuality();
                        if((curMusic.musicType == 0 && quality == DownloadProxy.Quality.Q_LOW) || (!TextUtils.isEmpty(curMusic.filePath) && (curMusic.filePath.endsWith(".aac") || curMusic.filePath.endsWith(".aac.song")))) {
                            LogManager.info(logTag,"onError quality: "+quality + " mCurMusic.filePath:"+curMusic.filePath+" 实际播放完成了");
                            onPlayComplete();
                            return;
                        }
                    }
                }
                // Recovery runs in order. A local file that fails to decode is deleted and the
                // track replayed, which streams it when it has a rid. Otherwise local playback
                // gets its single local retry. Otherwise tryOnlinePlay runs, and the error only
                // reaches the UI when that returns false.
                if(curMusic!=null && curMusic.rid > 0 && playingLocal && errorBuilder.errorCode == PlayDelegate.ErrorCode.DECODE_FAILE.ordinal()){
                    //文件解码异常，删除文件重新播放
                    LogManager.info(logTag,"online music,DECODE_FAILE,delete file");
                    FileUtils.deleteFile(curMusic.filePath);
                    replay();
                }else if(playingLocal && !localRetried ){
                    retryPlayLocal();
                }else if(!tryOnlinePlay("onEncounteredError frameworkErr:"+ errorBuilder.retryCount +"  Err:" + errorBuilder.duration)){
                    super.onError(errorBuilder);
                }


            }

            @Override
            public void onBufferStart() {
                bufferStartTime = 0;
                // Local playback does not forward buffer-start and buffering notifications to the
                // UI. The bufferStartTime bookkeeping above still runs.
                if(isLocalPlay()) return;
                super.onBufferStart();
            }

            @Override
            public void onBuffering() {
                // onTick measures the stall from this moment.
                bufferStartTime = System.currentTimeMillis();
                if(isLocalPlay()) return;
                super.onBuffering();
            }
        };
    }

    /**
     * Reports how much of the streamed track is cached, as a buffer position in ms.
     */
    private void notifyCacheProgress(float percent) {
        // percent 0.25 with a duration of 200,000 ms reports a buffer position of 50,000 ms.
        getPlayerConfig().notifyProgress(getDuration(), getCurrentPos(), (int) (percent * getDuration()));
    }

    /**
     * Read buffer size wanted for the streamed track. The players size their buffers themselves,
     * so it is only kept for the log.
     */
    private void setBufferSize(int size) {
        LogManager.info(logTag, "buffer size " + size);
    }

    public boolean isLocalPlay() {
        return this.playingLocal;
    }
    @Override
    public PlayDelegate.ErrorCode play(PlayContent content) {
        // Plays in normal mode, never radio mode, from the content's continuePos.
        Music music = MusicUtils.fromPlayContent(content);
        return playMusic(music,false,content.continuePos);
    }
    protected boolean isBufferComplete(){
        // totalSize must be above zero, so an attempt that has not reported sizes yet never counts
        // as complete.
        return totalSize > 0 && bufferedSize == totalSize;
    }
    private ErrorExtraInfo buildErrorInfo(AntiStealer as){
        // Returns null when there is no request. Otherwise the HTTP result fields and the request
        // URL with its host IP are copied where present.
        ErrorExtraInfo info = null;
        if(as!=null){
            info = new ErrorExtraInfo();
            HttpResult result = as.getResult();
            if(result!=null) {
                info.code = result.code;
                info.response_code = result.errorCode;
                info.errorDescribe = result.errorMessage;
                info.exception = result.extra;
            }

            String url = as.getUrl();
            if(url!=null){
                info.url = url;
                info.serverIp = HttpUtils.getHostIp(url);
            }
        }
        return info;
    }
    @Override
    public void seek(int timeMillis) {
        boolean hasIJKPlayer = hasPlayer();
        boolean refreshPanel = true;
        // Seeks need a player in PLAYING or PAUSE. Every refused seek ends with notifySeek(-1).
        if (hasIJKPlayer) {
            // 判断是否需要继续下载全部内容
            if (startPlayback(10001, false)) {
                LogManager.info(logTag, "seek 时下载全部内容");
                keepDownloading(getDuration(),getDuration());
            }

            if (getStatus() == PlayDelegate.Status.PLAYING.ordinal() || getStatus() == PlayDelegate.Status.PAUSE.ordinal()) {
                // A target is allowed when the buffer is complete or lies more than 10 s before
                // the buffered position. With a buffered position of 60,000 ms, a target of 45,000
                // is allowed (50,000 > 45,000) and 55,000 is refused.
                if (isBufferComplete() || getBufferPos() - 10000 > timeMillis) {
                    // While playing, a target within 500 ms of the end stops the track instead of
                    // seeking. While paused, such a seek still runs.
                    if (timeMillis <= getDuration() - 500 || getStatus() == PlayDelegate.Status.PAUSE.ordinal()) {
                        this.playPosition = timeMillis;
                        super.seek(timeMillis);
                    } else {
                        LogManager.info(logTag, " can't seek, send playstop when seek too near(500ms) end pos:" + timeMillis + " getDuration()" + getDuration());
                        this.getPlayerConfig().notifyStop(this.savePath, true);
                        refreshPanel = false;
                    }
                } else {
                    // Direct URL playback after a fallback cannot read proxy buffer progress, so
                    // the seek is passed through anyway.
                    if(onlineFallback) {
                        super.seek(timeMillis);
                    }else{
                        LogManager.info(logTag, " can't seek need buffer");
                    }
                    refreshPanel = false;
                }
            } else {
                LogManager.info(logTag, " can't seek play status not playing or pause");
                refreshPanel = false;
            }


        } else {
            LogManager.info(logTag, " can't seek, mIjkPlayer is null");
            refreshPanel = false;
        }

        if(!refreshPanel){
            this.getPlayerConfig().notifySeek(-1);
        }
    }
    @Override
    public void setPauseFailed(boolean pauseFailed) {
        LogManager.info(logTag,"setPauseFailed："+pauseFailed);
        // Read by the onInit override: while it is set, init pauses instead of reporting init.
        this.pauseFailed = pauseFailed;
    }
}
