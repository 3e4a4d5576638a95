/*
 * Adapts a Tencent CommonPlayer to MediaPlayerInterface by forwarding playback calls and queries
 * to it, mostly behind null checks. The constructor wraps the config callback in a listener that,
 * once playback starts, seeks to a saved resume position. initPlayer then installs global
 * native-library lookup and log routing, sets the online cache directory and registers an audio
 * listener through which decoded PCM passes. Two effects share state with that listener:
 * pcmEffect, the spectrum effect rebuilt for every prepared track, and effect, built from the bean
 * given to applyEffect either immediately or on the next onPlayerReady. stop releases and nulls
 * both effects.
 */
package cn.zenrevik.service.kwplayer.core.tencent;

import android.media.AudioAttributes;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.zenrevik.application.App;
import cn.zenrevik.audioeffect.KwAudioEffect;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.DeviceCompat;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.kwplayer.KwPlayerConfig;
import cn.zenrevik.service.kwplayer.MediaPlayerInterface;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

import com.tencent.qqmusic.mediaplayer.AudioDataFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.CommonPlayer;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.mediaplayer.ILog;
import com.tencent.qqmusic.mediaplayer.ISoLibraryLoader;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.network.DefaultMediaHTTPConnection;
import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPConnection;
import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPService;
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource;

import effectcore.AudioEffect;
import effectcore.AudioEffectFactory;
import effect.SpectrumEffect;

import java.io.IOException;

public class TencentPlayer implements MediaPlayerInterface {
    /**
     * The wrapped engine, created once in the constructor; all playback calls and queries delegate
     * to it.
     */
    private final CommonPlayer player;
    private TencentPlayerListener playerListener;
    /**
     * Set only by enableSpectrum; it gates whether onPcm runs pcmEffect and whether the audio
     * listener reports itself enabled.
     */
    private boolean spectrumEnabled;
    /**
     * User-selected effect built from effectBean; replaced by updateEffect, built lazily in
     * onPlayerReady, and released and cleared by stop.
     */
    private AudioEffect effect;
    /**
     * Spectrum effect, recreated in each onPlayerReady with the new track's sample rate, channels
     * and bit depth.
     */
    private AudioEffect pcmEffect;
    /**
     * Resume position in the same units as getDuration; set by setDataSource or setDataSourceAt
     * and consumed once by onStarted.
     */
    private int continuePos = 0;
    /**
     * Counts consecutive negative readings in getCurrentPosition, limiting its re-queries to
     * three.
     */
    private int retryCount;
    /**
     * Last bean passed to applyEffect; onPlayerReady uses it to rebuild effect after stop has
     * cleared it.
     */
    private IEffectBean effectBean = null;

    public TencentPlayer(KwPlayerConfig callback) {
        // The seek happens only when 0 < continuePos < duration; for example, 30000 with a 240000
        // duration seeks to 30000 and clears the field, while a value at or past the duration is
        // skipped and left set.
        playerListener = new TencentPlayerListener() {
            @Override
            public void onStarted(BaseMediaPlayer mediaPlayer) {
                super.onStarted(mediaPlayer);
                LogManager.info("TencentPlayer", "onStarted continuePos: " + continuePos + " getDuration" + mediaPlayer.getDuration());
                if (continuePos > 0 && continuePos < mediaPlayer.getDuration()) {
                    LogManager.info("TencentPlayer", "恢复退出之前播放的进度");
                    mediaPlayer.seekTo(continuePos);
                    continuePos = 0;
                }
            }
        };
        playerListener.setCallback(callback);
        player = new CommonPlayer(playerListener);
        // initPlayer only configures shared settings and listeners; setDataSourceAt calls it again
        // after a reset.
        initPlayer();
    }
    private CommonPlayer getPlayer() {
        return player;
    }

    private void initPlayer() {
        // In the test environment, CPU type 1 maps to /system/lib64/lib<name>.so and type 4 to
        // /system/lib/lib<name>.so, and other types set no path; otherwise the app's
        // nativeLibraryDir is used, so "foo" becomes <nativeLibraryDir>/libfoo.so.
        AudioPlayerConfigure.setSoLibraryLoader(new ISoLibraryLoader() {
            @Override
            public String findLibPath(String libName) {
                LogManager.info("kuwolog", "load libName findLibPath:" + libName);
                String libpath = "";
                if (App.getInstance().isTestEnvironment()) {
                    if (DeviceCompat.getCpuType() == 1) {
                        libpath = "/system/lib64/lib" + libName + ".so";
                    } else if (DeviceCompat.getCpuType() == 4) {
                        libpath = "/system/lib/lib" + libName + ".so";
                    }

                } else {
                    libpath = App.getApplication().getApplicationInfo().nativeLibraryDir + "/lib" + libName + ".so";
                }

                LogManager.info("kuwolog", "load libName findLibPath libpath:" + libpath);
                return libpath;
            }

            @Override
            public boolean load(String libName) {
                LogManager.info("kuwolog", "load libName" + libName);
                System.loadLibrary(libName);
                return true;
            }
        });
        // Reset here because initPlayer also runs when setDataSourceAt restarts playback.
        retryCount = 0;
        AudioPlayerConfigure.enableNativeLog(null);
        // Only the plain tag-and-message overloads of d, e, i and w reach LogManager; the
        // overloads that also take a Throwable or extra arguments do nothing.
        AudioPlayerConfigure.setLog(new ILog() {
            @Override
            public void d(String tag, String msg) {
                LogManager.debug(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                LogManager.error(tag, msg);
            }


            @Override
            public void e(String tag, Throwable throwable) {

            }

            @Override
            public void e(String tag, String msg, Throwable throwable) {

            }

            @Override
            public void e(String tag, String msg, Object... objects) {

            }

            @Override
            public void i(String tag, String msg) {
                LogManager.info(tag, msg);
            }

            @Override
            public void i(String tag, String msg, Throwable throwable) {

            }


            @Override
            public void w(String tag, String msg) {
                LogManager.warn(tag, msg);
            }
        });

        player.setOnlinePlayCacheDir(PathUtils.getDirectory(27));
        // While isEnabled returns true, the engine passes decoded buffers through onPcm, where the
        // spectrum and user effects can replace the output.
        player.addAudioListener(new IAudioListener() {
            @Override
            public boolean isEnabled() {
                // Enabled when a user effect exists, or when spectrum is on and a spectrum effect
                // has been built.
                return getEffect() != null || (pcmEffect != null && spectrumEnabled);
            }

            @NonNull
            @Override
            public String getKey() {
                return "TencentPlayer";
            }

            // Null until the first onPlayerReady; afterwards it copies the input channel count and
            // sample rate, so the effects are expected to keep the input format.
            AudioDataFormat outputFormat = null;
            @Override
            public AudioDataFormat getOutputAudioDataFormat() {
                return outputFormat;
            }

            @Override
            public long onPlayerReady(AudioInformation audioInformation, long startPosMs) {
                final int sampleRate = (int) audioInformation.getSampleRate();
                final int channel = audioInformation.getChannels();
                int bit = audioInformation.getBitDepth();
                LogManager.info("TencentPlayer", "onPlayerReady sampleRate: " + sampleRate + " channel: " + channel + " bit: " + bit + " duration: " + audioInformation.getDuration());
                // The previous track's spectrum effect is released before a new one is built for
                // the new format.
                if (pcmEffect != null) {
                    pcmEffect.release();
                }
                pcmEffect = new SpectrumEffect();
                pcmEffect.init(sampleRate, channel, bit);
                outputFormat = new AudioDataFormat();
                outputFormat.channels = channel;
                outputFormat.sampleRate = sampleRate;
                AudioEffect effect = getEffect();
                // After stop has cleared effect, this rebuilds it from the remembered bean and
                // stores it back on the outer field.
                if (effect == null && effectBean != null) {
                    effect = AudioEffectFactory.create(effectBean);
                    TencentPlayer.this.effect = effect;
                }
                if (effect == null) {
                    LogManager.info("TencentPlayer", "effect is null");
                    return -1;
                }
                effect.init(sampleRate, channel, bit);
                effect.setEffect(effectBean);
                return 0;
            }

            @Override
            public void onPlayerSeekComplete(long newPositionMs) {
            }

            @Override
            public void onPlayerStopped() {
                // Releases the user effect but keeps the reference; only stop() clears the field.
                AudioEffect effect = getEffect();
                if (effect != null) {
                    effect.release();
                }
            }

            @Override
            public long getActualTime(long timeMs) {
                return timeMs;
            }

            @Override
            public boolean isTerminal() {
                return false;
            }

            @Override
            public boolean onPcm(FloatBufferInfo pcmBuffer, FloatBufferInfo speedPcmBuffer, long bufferTimeMs) {
                return false;
            }

            // Both effects read the original pcmBuffer, so when both are active the user effect's
            // output replaces the spectrum output, and the spectrum call runs only for its own
            // processing. istableBuffer[0] receives the output size; the method returns true only
            // after writing output into speedPcmBuffer.
            @Override
            public boolean onPcm(BufferInfo pcmBuffer, BufferInfo speedPcmBuffer, long bufferTimeMs) {
                int[] istableBuffer = new int[1];
                AudioEffect effect = getEffect();
                if (effect == null && !spectrumEnabled) {
                    return  false;
                }
                byte[]  byteBuffer= null;
                if (spectrumEnabled && pcmEffect != null) {
                    byteBuffer = pcmEffect.process (pcmBuffer.byteBuffer, pcmBuffer.bufferSize, istableBuffer);
                }
                if (effect != null) {
                    byteBuffer = effect.process(pcmBuffer.byteBuffer, pcmBuffer.bufferSize, istableBuffer);
                }
                if (byteBuffer != null) {
                    speedPcmBuffer.byteBuffer = byteBuffer;
                    speedPcmBuffer.bufferSize = istableBuffer[0];
                    return true;
                }
                return false;
            }

        });
        TencentLogger.setLogger(TencentLogger.getLogger());
    }

    /**
     * A new effect is created when none exists, there is no previous bean, or the old bean is not
     * isSameAs the new one. It is initialized right away only if a track is loaded; otherwise
     * onPlayerReady initializes it. The bean's settings are always applied at the end.
     */
    private void updateEffect(IEffectBean oldBean, IEffectBean bean) {
        if (effect == null || oldBean == null || !oldBean.isSameAs(bean)) {
            if (effect != null) {
                effect.release();
            }
            effect = AudioEffectFactory.create(bean);
            if (effect != null) {
                AudioInformation audioInformation = getPlayer().getCurrentAudioInformation();
                if (audioInformation != null) {
                    effect.init((int) audioInformation.getSampleRate(), audioInformation.getChannels(), audioInformation.getBitDepth());
                }
            }
        }
        if (effect != null) {
            effect.setEffect(bean);
        }
    }

    @Override
    public void applyEffect(IEffectBean bean) {
        LogManager.info("TencentPlayer", "setEffect: " + bean);
        // The previous bean is captured before being overwritten, so the comparison and
        // updateEffect can see both.
        IEffectBean oldBean = this.effectBean;
        this.effectBean = bean;
        // Beans that are equal skip the update while an effect exists; a bean that differs but
        // isSameAs the old one keeps the same effect instance.
        if ((effect == null || oldBean == null || !oldBean.equals(bean))) {
            updateEffect(oldBean,bean);
        }
    }

    @Override
    public int getStatus() {
        if (player != null) {
            return PlayerStateMapper.toStatus(player.getPlayerState()).ordinal();
        }
        return PlayProxy.Status.INIT.ordinal();
    }

    @Override
    public int setDataSource(String path, int continPos) {
        LogManager.info("TencentPlayer", "play: " + path + " continuePos: " + continPos);
        if (path.startsWith("http:") || path.startsWith("https:")) {
            getPlayer().setDataSource(new IMediaHTTPService() {
                @Override
                public IMediaHTTPConnection makeHTTPConnection() {
                    return new DefaultMediaHTTPConnection();
                }
            }, Uri.parse(path), new CacheDataSource.Listener() {
                @Override
                public void onBufferStarted(long length) {
                    LogManager.info("kuwolog", "onBufferStarted---------");
                    playerListener.notifyBufferStart();
                }

                @Override
                public void onBufferEnded() {
                    LogManager.info("kuwolog", "onBufferEnded---------");
                    playerListener.notifyBufferEnd();
                }

                @Override
                public void onUpStreamTransfer(long receivedBytes, long totalUpStream) {

                }

                @Override
                public void onStreamingFinished() {

                }

                @Override
                public void onBytesTransferred(long transferredSize, long totalSize) {

                }

                @Override
                public void onTransferStart() {

                }

                @Override
                public void onBytesTransferring(long readBytes, long totalBytes) {

                }

                @Override
                public void onBytesTransferError(long p1, long p2, long p3) {

                }

                @Override
                public void onTransferEnd() {

                }

                @Override
                public long onStreamingError(IOException e) {
                    return 0;
                }
            });
        } else {
            getPlayer().setDataSource(path);
        }
        getPlayer().prepare();
        continuePos = continPos;
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        if (player != null) {
            return player.getSessionId();
        }
        return 0;
    }

    @Override
    public int getBufferPos() {
        return getPreparingPercent() * getDuration() / 100;
    }

    @Override
    public int getCurrentPosition() {
        CommonPlayer currentPlayer;
        if ((currentPlayer = this.player) != null) {
            int currentPos  = (int) currentPlayer.getCurrentPosition();
            // The player may briefly report a negative position; ask again a few times
            if (currentPos < 0 && retryCount < 3) {
                LogManager.info("TencentPlayer", "getCurrentPosition retryTime:" + retryCount + "currentPos:" + currentPos);
                retryCount++;
                currentPos = getCurrentPosition();
            } else {
                retryCount = 0;
            }
            return currentPos;
        }
        retryCount = 0;
        return 0;
    }

    @Override
    public int getDuration() {
        CommonPlayer currentPlayer;
        if ((currentPlayer = this.player) != null) {
            return currentPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getPreparingPercent() {
        CommonPlayer currentPlayer;
        if ((currentPlayer = this.player) != null) {
            return currentPlayer.getBufferedPercentage();
        }
        return 0;
    }

    @Override
    public float getSpeed() {
        if (player != null) {
            return player.getSpeed();
        }
        return 0.0f;
    }

    @Override
    public void enableSpectrum(boolean enable, Spectrum spectrum) {
        this.spectrumEnabled = enable;
        LogManager.info("TencentPlayer", " setSpectrum enableReceive:" + spectrumEnabled);
        if (spectrumEnabled) {
            KwAudioEffect.setSpectrum(true, spectrum);
        }
    }

    @Override
    public void setDataSourceAt(String path, long position) {
        LogManager.info("TencentPlayer", "commonPlayer: " + player + " playRestart pos:" + position);
        if (StringUtils2.isEmpty(path)) {
            return;
        }
        LogManager.info("TencentPlayer", "restartAuto do it");
        player.reset();
        initPlayer();
        player.setDataSource(App.getInstance(), Uri.parse(path));
        continuePos = (int) position;
        player.prepare();
    }

    @Override
    public boolean pause() {
        CommonPlayer currentPlayer;
        LogManager.info("TencentPlayer", "commonPlayer: " + player + " pause");
        if ((currentPlayer = this.player) == null) {
            return false;
        }
        int status = getStatus();
        if (status == PlayProxy.Status.INIT.ordinal() || status == PlayProxy.Status.BUFFERING.ordinal()) {
            LogManager.debug("TencentPlayer", "暂停失败:" + status);
            return false;
        }
        if (status == PlayProxy.Status.PLAYING.ordinal()) {
            currentPlayer.pause();
        }
        return true;
    }


    protected  AudioEffect getEffect() {
        return effect;
    }

    @Override
    public void release() {
        LogManager.info("TencentPlayer", "commonPlayer: " + player + " release");
        if (player != null) {
            player.release();
        }
        if (playerListener != null) {
            playerListener.setCallback(null);
        }
        if (pcmEffect != null) {
            pcmEffect.release();
        }
    }

    @Override
    public void seekTo(int pos) {
        LogManager.info("TencentPlayer", "commonPlayer: " + player + " seek: " + pos);
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @RequiresApi(api = 21)
    @Override
    public void setAudioAttributes(AudioAttributes attr) {
        LogManager.info("TencentPlayer", "setAudioAttributes: " + attr);
        if (this.player == null || attr == null) {
            return;
        }
        int usage = attr.getUsage();
        int streamType = attr.getVolumeControlStream();
        LogManager.info("TencentPlayer", "usage: " + usage + " streamType: " + streamType);
        player.setAudioUsage(usage);
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setSpeed(float speed) {
        if (this.player != null) {
            player.setSpeed(speed);
        }
    }

    @Override
    public void setStreamType(int type) {
        LogManager.info("TencentPlayer", "commonPlayer: " + player + "setStreamType: " + type);
        player.setAudioStreamType(type);
    }

    @Override
    public void setVolume(float left, float right) {
        LogManager.info("TencentPlayer", "commonPlayer: " + player + " setVolume(" + left + "," + right + ")");
        if (this.player != null) {
            player.setVolume(left, right);
        }
    }

    @Override
    public void start() {
        LogManager.info("TencentPlayer", "commonPlayer: " + player + " resume");
        if (this.player != null) {
            player.start();
        }
    }

    @Override
    public void stop() {
        LogManager.info("TencentPlayer", "commonPlayer: " + player + " stop");
        if (this.player != null) {
            player.stop();
        }
        if (effect != null) {
            effect.release();
            // Both effects are null after stop. pcmEffect is rebuilt on the next onPlayerReady;
            // effect is rebuilt from effectBean there or through updateEffect.
            effect = null;
        }
        if (pcmEffect != null) {
            pcmEffect.release();
            pcmEffect = null;
        }
    }

    @Override
    public void setLoopRange(long beginPos, long endPos, int mode) {

    }

    @Override
    public boolean setOption(int key, boolean value) {
        if (10001 == key) {
            return false;
        } else {
            return value;
        }
    }

    @Override
    public void setAudioMode(int mode) {
    }

    @Override
    public void setPitch(float pitch) {
    }
}
