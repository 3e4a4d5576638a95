/*
 * Plays audio through one MediaPlayerInterface that PlayerFactory builds from the player type and
 * the subclass's config on the first playFile call, with nothing allocated before that. Stream
 * type, audio attributes, session id, volume and the spectrum flag are kept in fields, so they can
 * be set before a player exists and are applied again when playFile creates one. Most other calls
 * are forwarded only while a player exists and otherwise return neutral defaults. stopAndRelease
 * and release drop the player, so the next playFile builds a fresh one. Spectrum data arrives in
 * onFFXData and reaches the onSpectrumData hook as log magnitudes.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.service.kwplayer.KwPlayerConfig;
import cn.zenrevik.service.kwplayer.MediaPlayerInterface;
import cn.zenrevik.service.kwplayer.PlayerFactory;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

import java.io.IOException;

import messaging.CallbackExecutor;

public abstract class AbstractPlayer implements KwPlayer, Spectrum {

    private static final String TAG = "cn.zenrevik.service.a";

    /**
     * Fixed at construction and passed to PlayerFactory; type 1 also gets volumes unscaled and has
     * pause and resume write its status into the config.
     */
    private final int playerType;
    /**
     * Null until playFile creates it and again after stopAndRelease or release, which is why every
     * forwarding method checks it first.
     */
    protected MediaPlayerInterface kwPlayer;
    /**
     * Default 100 is the scale playFile re-sends: type 1 gets it as is, other types get it divided
     * by 100, so 100 becomes 1.0.
     */
    private float leftVolume = 100f;
    private float rightVolume = 100f;
    private CallbackExecutor messageHandler;
    /**
     * True after a pause whose player call returned false, or a pause with no player at all.
     */
    protected boolean pauseFailed = false;
    /**
     * Gates onFFXData and decides whether a newly created player has spectrum output turned on.
     */
    private boolean fftReceiveEnabled;
    private AudioAttributes audioAttributes;
    private int streamType;
    private int audioSessionId;


    public AbstractPlayer(int playerType)
    {
        this.playerType = playerType;
    }

    private MediaPlayerInterface createKwPlayer()
    {
        return PlayerFactory.createPlayer(playerType, getPlayerConfig());
    }


    /**
     * 将成对的FFT数据转换为对数幅值后交给{@link #onSpectrumData(double[], double[])}
     */
    @Override
    public void onFFXData(double[] left, double[] right)
    {
        if (!fftReceiveEnabled)
        {
            return;
        }

        // Input is taken as consecutive pairs, each pair becoming one bin: for the pair (3, 4),
        // hypot gives 5 and log10(5 + 1) is about 0.778; the +1 keeps a (0, 0) pair at 0 instead
        // of negative infinity, and an odd trailing value is dropped.
        double[] dbLeft = new double[left.length / 2];
        int pos = 0;
        for (int i = 0; i < left.length / 2; i++)
        {
            dbLeft[i] = Math.log10(Math.hypot(left[pos], left[pos + 1]) + 1);
            pos += 2;
        }

        double[] dbRight = new double[right.length / 2];
        pos = 0;
        for (int i = 0; i < right.length / 2; i++)
        {
            dbRight[i] = Math.log10(Math.hypot(right[pos], right[pos + 1]) + 1);
            pos += 2;
        }

        onSpectrumData(dbLeft, dbRight);
    }

    /**
     * 每个播放器的配置
     * @return 配置
     */
    protected abstract KwPlayerConfig getPlayerConfig();

    /**
     * 频谱数据
     * @param left 音频数据
     * @param right 音频数据
     */
    protected void onSpectrumData(double[] left, double[] right)
    {
    }

    /**
     * 传进来一个session id设置给底层播放器
     * @param audioSessionId id
     */
    public void setAudioSessionId(int audioSessionId) {
        // Only stored; a player that already exists is not changed, and the id is handed to
        // setAudioMode when playFile next creates a player.
        this.audioSessionId = audioSessionId;
    }

    /**
     * 设置播放的范围
     * @param start start
     * @param end end
     * @param mode mode
     */
    @Override
    public void setPlayRange(long start, long end, int mode) {
        if (kwPlayer != null) {
            kwPlayer.setLoopRange(start, end, mode);
        }
    }


    @Override
    public int getAudioSessionId()
    {
        if (kwPlayer != null)
        {
            return kwPlayer.getAudioSessionId();
        }
        LogManager.info(TAG, "暂不支持");

        // -1 is returned whenever no player exists.
        return -1;
    }

    /**
     * 没有播放器时返回true
     * @param option 标识参数
     * @param enable 是否开始
     * @return true or false
     */
    protected boolean startPlayback(int option, boolean enable) {
        // With no player there is nothing to configure, so the call counts as successful.
        return kwPlayer != null ? kwPlayer.setOption(option, enable) : true;
    }

    protected int getPlayerType() {
        return playerType;
    }

    /**
     * 这里只是获取缓存进度
     * @return pos
     */
    @Override
    public int getBufferPos() {
        {
            if (kwPlayer == null)
                return 0;
            // INIT and STOP both report 0 so a stopped or unstarted player never shows a stale
            // position; the same rule is used by getCurrentPos and getDuration.
            if (getStatus() == PlayDelegate.Status.INIT.ordinal() || getStatus() == PlayDelegate.Status.STOP.ordinal())
                return 0;
            else
                return kwPlayer.getBufferPos();
        }
    }

    @Override
    public int getCurrentPos() {
        {
            if (kwPlayer == null)
                return 0;
            if (getStatus() == PlayDelegate.Status.INIT.ordinal() || getStatus() == PlayDelegate.Status.STOP.ordinal())
                return 0;
            else
                return kwPlayer.getCurrentPosition();
        }
    }

    @Override
    public int getDuration() {
        {
            if (kwPlayer == null)
            {
                return 0;
            }
            if (getStatus() == PlayDelegate.Status.INIT.ordinal() || getStatus() == PlayDelegate.Status.STOP.ordinal())
                return 0;
            else
                return kwPlayer.getDuration();
        }
    }


    @Override
    public int getPreparingPercent()
    {
        if (kwPlayer == null)
        {
            return 0;
        }

        return kwPlayer.getPreparingPercent();
    }

    @Override
    public float getSpeed()
    {
        if (kwPlayer != null)
        {
            return kwPlayer.getSpeed();
        }

        return 1.0f;
    }

    @Override
    public int getStatus() {
    	{
            if (kwPlayer == null)
            {
                return PlayDelegate.Status.INIT.ordinal();
            }
            return kwPlayer.getStatus();
        }
    }

    @Override
    public void stopAndRelease(boolean ignored)
    {
        if (kwPlayer != null)
        {
            // The field is cleared before stop and release, so status queries made meanwhile see
            // no player and report INIT, and a second call does nothing.
            MediaPlayerInterface player = kwPlayer;
            kwPlayer = null;
            LogManager.info(TAG, "STOP");
            player.stop();
            player.release();
            LogManager.info(TAG, "real STOP");
        }
    }

    /**
     * 设置了message handler
     * @param messageHandler
     */
    @Override
    public void setHandler(CallbackExecutor messageHandler)
    {
    	LogManager.info(TAG, "setMessageHandler");
        this.messageHandler = messageHandler;
    }

    @Override
    public void pause(boolean updateStatus)
    {
        if (kwPlayer != null)
        {
            // The player's boolean result is inverted into pauseFailed; the config is only marked
            // PAUSE when the caller asks for it and the type is 1.
            pauseFailed = !kwPlayer.pause();
            if (updateStatus && getPlayerConfig() != null)
            {
                if (getPlayerType() == 1)
                {
                    getPlayerConfig().setStatus(PlayDelegate.Status.PAUSE);
                }
            }
        }
        else
        {
            //没有播放器也得需要改状态为失败
            pauseFailed = true;
        }

        LogManager.debug(TAG, "pause kwPlayer is "+kwPlayer+" pauseFailed: " + pauseFailed);
    }

    public CallbackExecutor getMessageHandler()
    {
        return messageHandler;
    }


    @Override
    public void release()
    {
        MediaPlayerInterface player = kwPlayer;
        kwPlayer = null;
        LogManager.info(TAG, "release: player: " + player);
        if (player != null)
        {
            player.release();
        }
    }

    @Override
    public void resume()
    {
            if (kwPlayer != null)
            {
                kwPlayer.start();
                // Only type 1 players write PLAYING into their config here.
                if (null != getPlayerConfig() && getPlayerType() == 1)
                {
                    getPlayerConfig().setStatusCode(PlayDelegate.Status.PLAYING.ordinal());
                }
            }
    }

    protected MediaPlayerInterface getKwPlayer()
    {
        return kwPlayer;
    }

    @Override
    public void seek(int position)
    {
            if (kwPlayer != null)
            {
                kwPlayer.seekTo(position);
            }
    }

    /**
     * 设置属性，播放器创建时也会再次使用
     * @param attr
     */
    @Override
    public void setAudioAttributes(AudioAttributes attr) {
        // Cached even without a player so playFile can apply it to the next player it creates.
        audioAttributes = attr;
        if (kwPlayer != null) {
            kwPlayer.setAudioAttributes(attr);
        }
    }
    /**
     * 这个接口是设置要不要接收开启的FFT
     * @param enableReceive
     */
    @Override
    public void setFFTDataEnableReceive(boolean enableReceive)
    {
        LogManager.info(TAG, "setFFTDataEnableReceive enableReceive:" + enableReceive);
        fftReceiveEnabled = enableReceive;
    }


    public void setPlaybackRate(float speed)
    {
        if (kwPlayer != null)
        {
            kwPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setSpeed(float speed)
    {
        if (kwPlayer != null)
        {
            kwPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setStreamType(int streamType)
    {
        if (kwPlayer != null)
        {
            kwPlayer.setStreamType(streamType);
        }
        // Stored after forwarding so a player created later receives the same stream type.
        this.streamType = streamType;
    }

    /**
     * 音量会被缓存，类型1的播放器直接使用，其他的除以100
     * @param leftVolume 音量
     * @param rightVolume 音量
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume)
    {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        // With no player the call on the null field throws and is swallowed; the cached pair is
        // still sent when playFile creates a player, e.g. 80 becomes 0.8 for a non-type-1 player.
        try
        {
            if (playerType == 1)
            {
                kwPlayer.setVolume(leftVolume, rightVolume);
            }
            else
            {
                kwPlayer.setVolume(leftVolume / 100, rightVolume / 100);
            }

        } catch (Exception ignored) {
        }
    }

    protected boolean hasPlayer()
    {
        return kwPlayer != null;
    }

    /**
     * 已有播放器时直接从指定位置播放，否则先创建播放器
     * @param filePath path.
     * @param position initial position.（ms）
     * @return
     * @throws IOException
     */
    public boolean playFile(String filePath, int position) throws IOException
    {
        LogManager.info(TAG, "playPath filePath: " + filePath);
        // An existing player keeps its settings and only switches source, starting at position.
        if (kwPlayer != null)
        {
            LogManager.info(TAG, "kwPlayer playRestart:" + filePath + " pos:" + position);
            kwPlayer.setDataSourceAt(filePath, position);
        }
        else
        {
            // Cached settings go onto the new player before setDataSource, and volume is applied
            // last, once the player is in place.
            kwPlayer = createKwPlayer();

            // 由于播放器重新创建,所以需要根据之前的设置来设置属性
            kwPlayer.setAudioMode(audioSessionId);
            kwPlayer.setStreamType(streamType);

            if (fftReceiveEnabled) {
                kwPlayer.enableSpectrum(true, this);
            }
            if (audioAttributes != null) {
                setAudioAttributes(audioAttributes);
            }

            kwPlayer.setDataSource(filePath, position);
            setVolume(leftVolume, rightVolume);
        }
        // True is returned whenever no exception escapes.
        return true;
    }


}
