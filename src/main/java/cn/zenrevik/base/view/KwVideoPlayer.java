/*
 * Plays a video inside a black frame layout by rendering an IMediaPlayer onto a TextureView
 * surface, and gathers playback statistics into one report per load. A play request stores the
 * video. Once the surface exists, urlPrepare picks a source in this order: a downloaded file found
 * under the video's cache key, an address fetched over HTTP for sources "7" and "8", or an address
 * decrypted from the video's album field. prepare then builds a fresh player through load, and
 * that player's listeners drive resizing, start, quality-change seeking and the timing counters.
 * release, completion and errors call sendLog, which the haveSenLog flag limits to one report per
 * load. The view is only resized when setStyle has supplied a non-zero box.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.mod.download.video.LocalVideoStore;
import cn.zenrevik.mod.download.video.VideoCacheKeys;
import cn.zenrevik.mod.download.video.VideoDownloadManager;
import cn.zenrevik.unkeep.base.http.HttpCallback;
import cn.zenrevik.unkeep.base.http.NetFacade;
import cn.zenrevik.unkeep.base.http.UrlHttpRequest;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;

import java.io.IOException;
import java.util.Map;

import request.FmContentRequest;

import org.ijkplayer.IMediaPlayer;

/**
 * Exposes IKwVideoPlayer controls to callers and listens to its own TextureView, so the surface
 * becoming available is what lets a stored video start.
 */
public class KwVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener, IKwVideoPlayer {

    private String TAG = "KwVideoPlayer";

    private Context mContext;

    /**
     * Replaced on every load and set to null by release; each getter checks it and falls back to 0
     * or false when it is absent.
     */
    private IMediaPlayer mMediaPlayer = null;
    private TextureView mSurfaceView;

    private String mPath;//地址路径
    /**
     * Headers handed to the player's data source; the one-argument setPath sets them to null.
     */
    private Map<String, String> mHeader;

    private Handler handler = new Handler();

    /**
     * Sent as the quality of the URL request; playVideo seeds it from the video's cover field and
     * changeQuality overwrites it.
     */
    private String currentQuality;// 当前画质
    private UrlHttpRequest<String> dataFetcher;
    /**
     * The video being played; its duration field holds the time stamped by playVideo, and the URL
     * reply is checked against that stamp.
     */
    private Video video;

    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; playback is only
     * started while it holds.
     */
    private boolean issurfaceCreated;
    private VideoListener mvideoListener;
    /**
     * 当前缓冲百分比
     */
    private int mCurrentBufferPercentage;
    private boolean mEnableMediaCodec;
    private String httpUrl;
    private Surface surface;

    private long clickStartPlayTime = 0;// 点击开始播放时间
    protected long mStartRequestUrlTime = 0;// 开始请求播放地址的时间
    protected long mStartBuffTotalTime = 0;// 从开始请求播放地址到真正开始播放的耗时
    protected long mGetPlayUrlTime = 0;// 获取播放地址花费时间
    protected long mRealPlayStartTime = 0;// 播放器真正开始播放时间
    protected long mRealPlayedTime = 0;// 播放器真正播放时长
    protected int mBufferCount;// 缓冲次数
    protected long mBufferTotalTime = 0;// 缓冲时长总和(只统计缓冲时间 不包括seek)
    protected long mBufferStartTime = 0;// 这次缓冲开始时间
    protected long mFirstPreparedTime = 0;// 第一次播放时间
    protected long mBufferDownFullTime = 0;// 缓冲完整时间
    /**
     * Set to 1 when a downloaded file is played, and reported as both CACHE and SONGTYPE.
     */
    private int onlinePlay = 0;// 是否在线播放 0 在线播放  1本地播放
    private int errorCode;
    private String errorDesc;
    private long playRealTime;//一个视频中每次播放时长之和
    /**
     * Starts true, so a release before any load sends nothing; load and urlPrepare clear it, and
     * sendLog sets it again after one report.
     */
    private boolean haveSenLog = true;
    private long fullBufferTime;//缓冲满时间
    private long firstPreparedTime;//从开始加载到prepared的耗时
    private long startFullBufferTime;
    private long startFirstPreparedTime;
    private long lastSendTime;
    /**
     * Raised by seekTo and lowered in onSeekComplete; buffer start and end events between the two
     * are not counted.
     */
    private boolean misUserSeek;// 是不是用户拖动引起的缓冲，属于seek没有真正缓冲 ，不能计算到缓存时间里

    public static final String VIDEO_TYPE_BY_VID = "8";//按ID进行播放的视频类型
    /**
     * Position restored by videoStart after a quality switch; isChangeQuality tells videoStart to
     * seek to it once.
     */
    private long changePos;//切换画质位置

    /**
     * Both read by changeVideoSize; when useVideoSize is set, isVertical is ignored.
     */
    private boolean useVideoSize;
    private boolean isVertical;

    /**
     * Bounding box from setStyle; while either value is 0, the TextureView keeps its full-size
     * layout.
     */
    private int Width;
    private int Height;
    private boolean isChangeQuality;

    public KwVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Paints the background black so any area outside a shrunk TextureView stays black, then adds
     * the TextureView that gates playback.
     */
    private void init(Context context) {
        LogManager.info(TAG, "init");
        mContext = context;
        setBackgroundColor(Color.BLACK);
        createSurfaceView();

        AudioManager mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }


    /****************************************** TextureView.SurfaceTextureListener回调 *******************************************************/

    private void createSurfaceView() {
        LogManager.info(TAG, "createSurfaceView");
        mSurfaceView = new TextureView(mContext);
        mSurfaceView.setSurfaceTextureListener(this);

        // Added at index 0 so it sits beneath children added later, filling the frame until
        // changeVideoSize gives it the video's size.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(mSurfaceView, 0, params);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogManager.info(TAG, "onSurfaceTextureAvailable");
        // The Surface is kept so that load can hand it to each player it creates.
        this.surface = new Surface(surface);

        if (mvideoListener != null) {
            mvideoListener.onSurfaceCreated();
        }
        issurfaceCreated = true;
        // urlPrepare runs here because playVideo returns early when there is no surface; with no
        // video stored, it only resets the counters.
        urlPrepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogManager.info(TAG, "onSurfaceTextureSizeChanged");

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogManager.info(TAG, "onSurfaceTextureDestroyed");

        // Clearing the flag makes a pending onPrepared return without starting, and makes
        // playVideo wait for the next surface.
        issurfaceCreated = false;
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * Fits the TextureView into the Width x Height box while keeping the video's aspect ratio, or
     * uses the raw video size when useVideoSize is set. For a 1920x1080 box and a 640x480 video,
     * the ratio 1.33 is below 1.78, so the width becomes 1.33 x 1080 = 1440 and the view is
     * 1440x1080, centred.
     */
    private void changeVideoSize(int videoWidth, int videoHeight) {
        if (Width == 0 || Height == 0) {
            return;
        }
        LogManager.info(TAG, "changeVideoSize useVideoSize:" + useVideoSize + "isVertical:" + isVertical + "Width:" + Width + "Height" + Height);
        int targetWidth = Width;//控制在这个区域内
        int targetHeight = Height;
        if (useVideoSize) {
            targetWidth = videoWidth;
            targetHeight = videoHeight;
        } else {
            float videoRatio = (float) videoWidth / videoHeight;

            if (isVertical) {//竖版
                // Vertical mode swaps the box, so a box set as 1080 wide and 1920 high is treated
                // as 1920 wide and 1080 high.
                targetWidth = Height;
                targetHeight = Width;

                //确保宽高比例不失真
                if (videoRatio >= targetWidth / (float) targetHeight) {
                    targetHeight = (int) (targetWidth / videoRatio);
                } else {
                    targetWidth = (int) (videoRatio * targetHeight);
                }

            } else {//横板
                targetWidth = Width;
                targetHeight = Height;

                if (videoRatio >= targetWidth / (float) targetHeight) {
                    targetHeight = (int) (targetWidth / videoRatio);
                } else {
                    targetWidth = (int) (videoRatio * targetHeight);
                }
            }
        }
        // Gravity.CENTER keeps the resized view centred in the black frame.
        LayoutParams params = new LayoutParams(targetWidth, targetHeight, Gravity.CENTER);
        mSurfaceView.setLayoutParams(params);
    }

    /**
     * Receives events relayed from the current player, plus onSurfaceCreated from the TextureView;
     * a null listener is allowed, and every call site checks for it.
     */
    public interface VideoListener {
        void onPrepared();

        void onBufferingUpdate(int percent);

        void onCompletion();

        void onSeekComplete();

        void onBufferStart();

        void onBufferEnd();

        /**
         * 真正开始播放时
         */
        void onStartPlaying();

        void onError(IMediaPlayer mp, int what, int extra);

        void onInfo(IMediaPlayer mp, int what, int extra);

        void onSurfaceCreated();
    }

    @Override
    public void setVideoListener(VideoListener videoListener) {
        mvideoListener = videoListener;
    }

    /****************************************播放器设置相关***************************************************************/

    private void setPath(String path) {
        setPath(path, null);
    }

    /**
     * Only stores the values; nothing reaches a player until load runs.
     */
    private void setPath(String path, Map<String, String> header) {
        this.mPath = path;
        this.mHeader = header;

    }

    /**
     * Throws away any previous player and builds a new one with all listeners attached before
     * prepareAsync, so preparation events reach them. It clears haveSenLog so this load may report
     * once, and restarts the two timers read in onPrepared and onBufferingUpdate. An IOException
     * from setDataSource propagates to prepare.
     */
    private void load() throws IOException {
        LogManager.info(TAG, "load");

        haveSenLog = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = createPlayer();
        setListener(mMediaPlayer);

        mMediaPlayer.setDataSource(mContext, Uri.parse(mPath), mHeader);
        // If the texture was destroyed meanwhile, surface is null and issurfaceCreated is false,
        // so onPrepared will not start playback.
        mMediaPlayer.setSurface(surface);

        startFullBufferTime = System.currentTimeMillis();
        startFirstPreparedTime = System.currentTimeMillis();
        LogManager.info(TAG, "prepareAsync" + video.getTitle() + " id:" + video.getId());

        // Preparation is asynchronous; playback starts from the prepared listener, not here.
        mMediaPlayer.prepareAsync();
    }

    private void setListener(IMediaPlayer player) {
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                LogManager.info(TAG, "onPrepared" + issurfaceCreated);

                // Without a surface, the prepared player is left idle and no counters are set.
                if (!issurfaceCreated) {
                    return;
                }
                // Starts the played-time timer that pause, completion and release turn into
                // elapsed time.
                mRealPlayStartTime = System.currentTimeMillis();
                mRealPlayedTime = 0;
                // startFirstPreparedTime is set by load, so firstPreparedTime is the
                // load-to-prepared span; a load at 1000 ms and prepared at 1450 ms gives 450.
                if (startFirstPreparedTime > 0) {
                    firstPreparedTime = System.currentTimeMillis() - startFirstPreparedTime;
                }

                // Sized before start, so playback begins with the view already at the right
                // aspect.
                changeVideoSize(mp.getVideoWidth(), mp.getVideoHeight());

                if (mvideoListener != null) {
                    mvideoListener.onPrepared();
                }

                videoStart();
            }
        });

        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Stored even when no listener is set, since getBufferPercentage returns it.
                mCurrentBufferPercentage = percent;
                // Above 98 percent counts as fully buffered. The start time is cleared after the
                // first match, so later updates keep the recorded value.
                if (mCurrentBufferPercentage > 98 && startFullBufferTime > 0) {
                    fullBufferTime = System.currentTimeMillis() - startFullBufferTime;
                    startFullBufferTime = 0;
                }

                if (mvideoListener != null) {
                    mvideoListener.onBufferingUpdate(percent);

                }
            }
        });

        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mvideoListener != null) {
                    mvideoListener.onCompletion();
                }

                // Adds this session's time to the per-video total before the report is sent.
                if (mRealPlayStartTime > 0) {
                    mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
                    playRealTime += mRealPlayedTime;
                }

                LogManager.info(TAG, "播放完成 sendPlayLog");
                sendLog();

                //发送后可以置0
                mRealPlayedTime = 0;
            }
        });

        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                Log.e(TAG, "IMediaPlayer: onSeekComplete");

                if (mvideoListener != null) {
                    mvideoListener.onSeekComplete();
                }

                // Buffering reported from here on counts as real stalling again; a seek issued by
                // videoStart after a quality switch is handled the same way.
                misUserSeek = false;
            }

        });

        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, final int extra) throws IOException {
                LogManager.info(TAG, "onError");

                if (mvideoListener != null) {
                    mvideoListener.onError(mp, what, extra);
                }

                // The player's what code becomes SUBCODE in the report, and any non-zero value
                // makes ERROR_CODE -1.
                errorCode = what;
                errorDesc = "播放器加载失败";
                sendLog();

                // Returning true reports the error to the player as handled.
                return true;
            }
        });

        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) throws IOException {

                if (mvideoListener != null) {
                    mvideoListener.onInfo(mp, what, extra);
                }

                LogManager.info(TAG, "IMediaPlayer:" + what + "--" + (what == 3));

                if (what == 3) {//真正开始播放
                    if (mvideoListener != null) {
                        mvideoListener.onStartPlaying();
                    }
                    // Measures from the URL request to the first frame; a request at 2000 ms with
                    // rendering at 3200 ms gives a DELAY of 1200.
                    mStartBuffTotalTime = System.currentTimeMillis() - mStartRequestUrlTime;
                } else if (what == 701) { // 缓冲开始
                    if (mvideoListener != null) {
                        mvideoListener.onBufferStart();
                    }

                    // Buffering caused by seekTo is neither counted nor timed.
                    if (misUserSeek) {
                        LogManager.info(TAG, "第" + mBufferCount + "次缓冲是用户手动拖动引发，不开始记录");
                    } else {
                        mBufferCount++;
                        mBufferStartTime = System.currentTimeMillis();
                        LogManager.info(TAG, "第" + mBufferCount + "次缓冲开始于：" + mBufferStartTime);
                    }

                } else if (what == 702) { // 缓冲结束
                    if (mvideoListener != null) {
                        mvideoListener.onBufferEnd();
                    }

                    if (misUserSeek) {//用户拖动

                        LogManager.info(TAG, "第" + mBufferCount + "次缓冲是用户手动拖动引发，不记录到日志中");

                    } else {
                        // An end with no recorded start adds nothing, so a buffer that began
                        // during a seek and ended after onSeekComplete is skipped. Two real stalls
                        // of 300 ms and 500 ms give BLKCNT 2 and BLKTIME 800.
                        if (mBufferStartTime > 0) {
                            long curBufferTime = System.currentTimeMillis() - mBufferStartTime;
                            mBufferTotalTime += curBufferTime;// 总缓冲时长
                            mBufferStartTime = 0;
                            LogManager.info(TAG, mBufferCount + "次缓冲时间：" + curBufferTime + "毫秒，总缓冲时间：" + mBufferTotalTime + "毫秒");
                        }
                    }
                }

                return true;
            }
        });
    }


    /**
     * Resets every counter, then resolves the play address in priority order: a downloaded file
     * under the video's cache key, an HTTP lookup for sources "7" and VIDEO_TYPE_BY_VID, or an
     * address decrypted from the album field with the network fallback URL. The local and
     * decrypted paths call prepare at once; the HTTP path calls it from the callback. With no
     * video stored, nothing happens after the reset.
     */
    private void urlPrepare() {
        LogManager.info(TAG, "urlPrepare");

        clear();
        haveSenLog = false;
        // clickStartPlayTime is the base for GET_URL_TIME, measured in prepare.
        clickStartPlayTime = System.currentTimeMillis();
        //准备文件
        if (video != null) {
            mStartRequestUrlTime = System.currentTimeMillis();
            // Requires the download manager instance to be a LocalVideoStore; the cast throws
            // otherwise.
            String tempPath = ((LocalVideoStore) VideoDownloadManager.getInstance()).getFilePath(VideoCacheKeys.buildKey(video));
            if (FileUtils.fileExists(tempPath)) {//找到了本地文件
                LogManager.info(TAG, "找到本地文件: " + video);
                onlinePlay = 1;//本地文件
                prepare(tempPath);
            } else if ("7".equals(video.getSource()) || VIDEO_TYPE_BY_VID.equals(video.getSource())) {//需要请求播放地址的视频
                LogManager.info(TAG, "开始请求视频链接");
                FmContentRequest req = new FmContentRequest();
                req.setId(video.getId());
                req.setQuality(currentQuality);
                req.setSource(video.getSource());
                // The request carries the quality chosen by playVideo or changeQuality, and the
                // time stamped into the video's duration field.
                req.setDuration(video.getDuration());

                dataFetcher = new UrlHttpRequest<>(req);
                dataFetcher.setHandler(handler);
                dataFetcher.setCallback(new HttpCallback<String>() {
                    @Override
                    public void onResult(int errorCode, String errorMsg, String charSet, String result) {
                        // An empty body goes to the error branch, which records the request's code
                        // and message and reports.
                        if (errorCode == 0 && !TextUtils.isEmpty(result)) {
                            LogManager.info(TAG, "prepare 视频链接 请求成功");
                            long lastPlayTime = video.getDuration();
                            // A body of the form "address,number" is split at the first comma: the
                            // address is kept and the number is parsed as a long, which throws
                            // NumberFormatException if it is not numeric. Without a comma, the
                            // whole body is the address and the number defaults to the current
                            // stamp, so the check below passes.
                            if (!TextUtils.isEmpty(result) && result.contains(",")) { // 返回内容为 地址,播放标识
                                String path = result.substring(0, result.indexOf(","));

                                lastPlayTime = Long.parseLong(result.substring(result.indexOf(",") + 1, result.length()));
                                LogManager.info(TAG, "prepare 视频链接 url:" + path + " lastPlayTime:" + lastPlayTime);

                                result = path;
                            }
                            // A number that differs from the stamp the current video holds is
                            // ignored, with no prepare and no report; playVideo stamps a new time
                            // on each call.
                            if (lastPlayTime != video.getDuration()) {
                                LogManager.info(TAG, "请求返回链接和当前不是同一个 不执行");
                                return;
                            }

                            prepare(result);
                        } else {
                            // The outer fields are named explicitly because the callback's
                            // errorCode parameter shadows the field.
                            KwVideoPlayer.this.errorCode = errorCode;
                            KwVideoPlayer.this.errorDesc = errorMsg;
                            sendLog();
                        }
                    }

                });
                // The stat bean, and later the request's result, feed the HTTP fields of the
                // report.
                dataFetcher.setStatBean(req.getStatBean());
                dataFetcher.execute();
            } else {
                LogManager.info(TAG, "prepare 视频链接");
                String proxyUrl = CryptoUtil.decryptUrl(video.getAlbum(), NetFacade.getFallbackUrl());
                prepare(proxyUrl);
            }
        }
    }


    /**
     * 播放器设置地址
     */
    private void prepare(String url) {
        // Records the time taken to obtain the address once per urlPrepare, stores the address and
        // loads a new player. A load failure is passed to the listener as an unknown error with an
        // I/O extra, then reported.
        LogManager.info(TAG, "设置播放地址" + video.getTitle() + " id:" + video.getId());
        // The check on mGetPlayUrlTime keeps the first measurement; clear resets it for the next
        // urlPrepare.
        if (clickStartPlayTime > 0 && mGetPlayUrlTime <= 0) {
            mGetPlayUrlTime = System.currentTimeMillis() - clickStartPlayTime;
            // For example, a local file found in the same millisecond as the click gives 0 ms
            // here.
            if (mGetPlayUrlTime < 1) {
                mGetPlayUrlTime = 50; // 小于一毫秒时记为50 ms
            }

            LogManager.info(TAG, "播放地址获取耗时:" + mGetPlayUrlTime + " ms");
        }
        httpUrl = url;
        LogManager.info(TAG, "prepare url:" + httpUrl);
        setPath(httpUrl);

        try {
            load();
        } catch (IOException e) {
            e.printStackTrace();
            // The fields are set before onError and sendLog so the report carries them.
            errorCode = MediaPlayer.MEDIA_ERROR_UNKNOWN;
            errorDesc = "播放器加载失败";
            if (mvideoListener != null) {
                mvideoListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            sendLog();
        }
    }

    /**
     * 开始播放，切换画质时恢复到切换前的位置
     */
    private void videoStart() {
        LogManager.info(TAG, "VideoStart " + (mMediaPlayer != null));
        // start runs before the seek so a quality switch resumes at changePos; the flag is cleared
        // first so later starts such as continuePlay do not seek again.
        if (null != mMediaPlayer) {
            mMediaPlayer.start();

            //会有切换音质从头播的情况，检查下如果是切换画质的话要seek下位置
            if (isChangeQuality) {
                isChangeQuality = false;
                seekTo(changePos);
            }
        }
    }


    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Stops without touching the counters or sending a report; release does both.
        LogManager.info(TAG, "stop" + (mMediaPlayer != null));
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 继续播放
     */
    @Override
    public void continuePlay() {
        // Restarts the played-time timer that pause stopped, then starts playback; with no player,
        // only the timer is reset.
        mRealPlayStartTime = System.currentTimeMillis();
        mRealPlayedTime = 0;
        videoStart();
    }


    /**
     * 生成视频播放器
     */
    private IMediaPlayer createPlayer() {
        LogManager.info(TAG, "createPlayer");

        // mEnableMediaCodec is read at each creation, so setEnableMediaCodec affects the next
        // load.
        return VideoPlayerFactory.createPlayer(mEnableMediaCodec);
    }


    @Override
    public void playVideo(Video video) {
        LogManager.info(TAG, "playVideo----------------------");

        // A null video is ignored.
        if (video != null) {
            // Released first so the previous video's report is sent with its own data before
            // this.video changes.
            release();
            this.video = video;
            // The duration field is overwritten with the current time; the URL request sends it,
            // and a reply is only used when its number equals this stamp.
            video.setDuration(System.currentTimeMillis());

            //保存品质到currentQuality
            currentQuality = video.getCover();
            playVideo(video, currentQuality);
        }
    }

    @Override
    public void setStyle(boolean useVideoSize, boolean isVertical, int width, int height) {
        // Only stores the box; it takes effect at the next onPrepared.
        this.useVideoSize = useVideoSize;
        this.isVertical = isVertical;
        this.Width = width;
        this.Height = height;
    }


    private void playVideo(Video video, String format) {

        LogManager.info(TAG, "playVideo video:" + video.getTitle() + " id:" + video.getId());

        // For changeQuality, this is the release that reports the old quality's session and
        // cancels any outstanding URL request.
        release();

        if (!issurfaceCreated) {
            // surface还没有被创建的时候不能调起播放器，因为没有surface，调起播放器无效
            return;
        }

        urlPrepare();
    }

    @Override
    public void changeQuality(MVAntistealing.Quality quality, long position) {
        // A positive position is restored as given; otherwise the current position is used, which
        // is 0 when no player exists.
        if (position > 0) {
            changePos = position;
        } else {
            changePos = getCurrentPosition();
        }

        isChangeQuality = true;
        // urlPrepare puts currentQuality into the URL request, so the new format takes effect
        // through this field.
        currentQuality = quality.getFormat();
        // The same video is reloaded without a new stamp, so the check in the URL callback still
        // accepts replies for it.
        playVideo(video, currentQuality);
    }

    @Override
    public int getBufferPercentage() {
        // clear does not reset the stored percentage, so a new player reports the previous value
        // until its first buffering update.
        if (null != mMediaPlayer) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * 获取当前播放位置
     *
     * @return
     */
    @Override
    public long getCurrentPosition() {
        if (null != mMediaPlayer)
            return mMediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public long getDuration() {
        if (null != mMediaPlayer) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }


    @Override
    public boolean isPlaying() {
        if (null != mMediaPlayer) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }


    @Override
    public void pause() {
        LogManager.info(TAG, "pause");

        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
        }

        // Zeroing the start makes a second pause or a later release add nothing; started at 10000
        // ms and paused at 25000 ms adds 15000 to playRealTime.
        if (mRealPlayStartTime > 0) {
            mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
            mRealPlayStartTime = 0;
            playRealTime = playRealTime + mRealPlayedTime;
        }
    }


    /**
     * 释放资源
     */
    @Override
    public void release() {
        LogManager.info(TAG, "release 释放资源");

        if (mRealPlayStartTime > 0) {
            mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
            mRealPlayStartTime = 0;
            playRealTime = playRealTime + mRealPlayedTime;
        }

        // Reported before the player is dropped so sendLog's getDuration and getCurrentPosition
        // still read the live player, and before dataFetcher is cleared so its result is still
        // reachable.
        sendLog();

        IMediaPlayer tempMediaPlayer = mMediaPlayer;
        // The field is cleared before stop and release, so getters and other calls see no player
        // from this point.
        mMediaPlayer = null;
        if (null != tempMediaPlayer) {
            LogManager.info(TAG, "tempMediaPlayer 释放资源");
            tempMediaPlayer.stop();
            tempMediaPlayer.release();
        }
        if (dataFetcher != null) {
            dataFetcher.cancel();
            dataFetcher = null;
        }
    }

    /**
     * Resets the per-load statistics; onlinePlay, mCurrentBufferPercentage and haveSenLog are left
     * as they are.
     */
    private void clear() {
        clickStartPlayTime = 0;
        mStartRequestUrlTime = 0;// 开始请求播放地址的时间
        mStartBuffTotalTime = 0;// 从开始请求播放地址到真正开始播放的耗时
        mGetPlayUrlTime = 0;// 获取播放地址花费时间
        mRealPlayStartTime = 0;// 播放器真正开始播放时间
        mRealPlayedTime = 0;// 播放器一次真正播放时长
        mBufferCount = 0;// 缓冲次数
        mBufferStartTime = 0;
        mBufferTotalTime = 0;// 缓冲时长总和
        mFirstPreparedTime = 0;
        mBufferDownFullTime = 0;
        firstPreparedTime = 0;
        fullBufferTime = 0;
        errorCode = 0;
        errorDesc = "";
        playRealTime = 0;
        misUserSeek = false;
    }

    /**
     * Builds one pipe-separated record of the load's statistics and hands it to LogFacade as a
     * PLAY_MUSIC entry. It runs at most once until load or urlPrepare clears haveSenLog, and not
     * at all without a video.
     */
    private void sendLog() {
        if (haveSenLog) {
            LogManager.error("videoPlayLog", "已经发送过一次了");
            return;
        }

        if (video == null) {
            LogManager.error("videoPlayLog", "video == null");
            return;
        }

        // Played time is capped by the duration and by the current position; 12000 ms timed with
        // the position at 9000 ms is reported as 9000, and with no player both bounds are 0.
        if (mRealPlayedTime > getDuration()) {
            mRealPlayedTime = getDuration();
        }

        if (mRealPlayedTime > getCurrentPosition()) {
            mRealPlayedTime = getCurrentPosition();
        }

        if (playRealTime > getCurrentPosition()) {
            playRealTime = getCurrentPosition();
        }

        long delayTime = mStartBuffTotalTime;// 程序缓冲时间
        long playTime = mRealPlayedTime;
        int bufferTimes = mBufferCount; // 缓冲次数
        long bufferTime = mBufferTotalTime;// 缓冲总时长
        long getPlayUrlTime = mGetPlayUrlTime;// 获取播放地址耗时

        haveSenLog = true;
        LogManager.error("videoPlayLog", "片段启动播放时间:" + mStartBuffTotalTime
                + ",歌曲地址:" + httpUrl
                + ",缓冲次数:" + bufferTimes
                + ",缓冲时长和:" + bufferTime
                + ",一次真实播放时长:" + playTime
                + "，请求防盗链时间：" + getPlayUrlTime
                + "，最后播放位置" + getCurrentPosition()
                + "，ERROR_CODE" + errorCode
                + ",真实播放时长:" + playRealTime
                + "首次preparetime："+ firstPreparedTime
                + "缓冲完整时间："+ fullBufferTime);


        lastSendTime = System.currentTimeMillis();
        // dataFetcher exists only after an HTTP address lookup, so local and decrypted addresses
        // usually take the branch without HTTP fields.
        HttpResult httpResult = dataFetcher != null ? dataFetcher.getResult() : null;

        StringBuilder sb = new StringBuilder(2048);
        sb.append("T:2");
        sb.append("|SUBTYPE:").append(video.getSource());
        sb.append("|DELAY:").append(delayTime);
        sb.append("|RPT:").append(playTime);//播放时长
        sb.append("|BLKCNT:").append(bufferTimes);
        sb.append("|BLKTIME:").append(bufferTime);
        sb.append("|GET_URL_TIME:").append(getPlayUrlTime);
        sb.append("|NA:").append(video.getTitle());
        sb.append("|AR:").append(video.getPic() != null ? video.getPic() : "");
        sb.append("|AL:").append(video.getTitle());
        sb.append("|RID:").append(video.getId());
        sb.append("|DUR:").append(video.getType());// 视频时长
        sb.append("|PT:").append(playTime);
        sb.append("|END_POSITION:").append(getCurrentPosition());//一次播放的终点时间
        // CACHE and SONGTYPE both carry onlinePlay, which is 1 for a downloaded file.
        sb.append("|CACHE:").append(onlinePlay);
        sb.append("|SONGTYPE:").append(onlinePlay);
        sb.append("|DOWNTIME:").append(fullBufferTime);
        sb.append("|FIRST_BLKTIME:").append(firstPreparedTime);
        sb.append("|DOWNLOAD:2");
        // 播放类型记为song2
        sb.append("|CTYPE:song2");
        if (httpResult != null) {
            // ERROR_CODE collapses any non-zero code to -1 while SUBCODE keeps the raw value; a
            // code of 1 gives -1 and 1.
            sb.append("|ERROR_CODE:").append(errorCode == 0 ? 0 : -1);
            sb.append("|SUBCODE:").append(errorCode);
            sb.append("|ERROR_DESC:").append(errorDesc);
            sb.append("|EXCEPTION_TYPE:").append(httpResult.exceptionType);
            String host = HttpUtils.getHost(httpResult.url);
            sb.append("|HTTPHOST:").append(host);
            sb.append("|HTTPCODE:").append(httpResult.code);
            sb.append("|RESPONSE_CODE:").append(httpResult.code);
            sb.append("|CONTENT_TYPE:").append(httpResult.contentType);
            sb.append("|COMPONENT_TYPE:").append(httpResult.componentType);
            sb.append("|HOSTIP:").append(httpResult.hostIp);
            // When neither IP was recorded, the host IP is resolved from the request URL and
            // written back into the result; SERVERIP then prefers serverIp over hostIp.
            if (TextUtils.isEmpty(httpResult.serverIp) && TextUtils.isEmpty(httpResult.hostIp)) {
                httpResult.serverIp = HttpUtils.getHostIp(httpResult.url);
            }
            String key = TextUtils.isEmpty(httpResult.serverIp) ? httpResult.hostIp : httpResult.serverIp;
            sb.append("|SERVERIP:").append(key);
            sb.append("|HTTPURL:").append(httpResult.url);
            sb.append("|VIDEOUrl:").append(httpUrl);
        } else {
            sb.append("|ERROR_CODE:").append(errorCode == 0 ? 0 : -1);
            sb.append("|SUBCODE:").append(errorCode);
            sb.append("|HTTPCODE:").append(0);
            sb.append("|RESPONSE_CODE:").append(0);
            if (!TextUtils.isEmpty(httpUrl)) {
                sb.append("|HTTPURL:").append(httpUrl);
            }
        }
        sb.append("|1:1");
        LogFacade.reportRecord(LogDef.LogType.PLAY_MUSIC.name(), sb.toString(), 0);
    }

    public void setEnableMediaCodec(boolean enableMediaCodec) {
        mEnableMediaCodec = enableMediaCodec;
    }

    @Override
    public void reset() {
        if (null != mMediaPlayer) {
            // Resets the current player but leaves the statistics and the report state untouched.
            mMediaPlayer.reset();
        }
    }


    @Override
    public void seekTo(long position) {
        if (null != mMediaPlayer) {
            mMediaPlayer.seekTo(position);

            // The flag is raised after the seek request, so buffering reported before
            // onSeekComplete is treated as seek-caused; with no player, nothing happens and the
            // flag is unchanged.
            misUserSeek = true;
        }
    }
}
