/*
 * Controls the music stream volume through the system AudioManager from one instance created when
 * the class loads. setMute(true) stores the volume it replaces so that setMute(false) can restore
 * it. A savedVolume of -1 means nothing is stored. Every setVolume call clears that stored value.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.media.AudioManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;

public class VolumeController {

    private static final String TAG = "p1";

    /**
     * 单例声明
     */
    private static final VolumeController INSTANCE = new VolumeController();

    public static VolumeController getInstance() {
        return INSTANCE;
    }

    /**
     * 音频管理类
     */
    private AudioManager audioManager;
    /**
     * Read once at construction and never refreshed.
     */
    private int maxVolume;
    private int savedVolume = -1;


    private VolumeController() {
        initVolume(App.getApplication());
    }

    /**
     * 初始化音量参数
     */
    private void initVolume(Context context) {
        //获取AudioManager的对象
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //获取当前最大音量值
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    /**
     * 获取当前音量
     */
    public int getCurrentVolume() {
        //获取当前音量值
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 是否静音
     */
    public boolean isMuted() {
        return getCurrentVolume() == 0;
    }

    /**
     * 设置持久化静音
     */
    public void setMute(boolean isMute) {

        int currentVolume = getCurrentVolume();
        if (isMute) {
            if (currentVolume == 0) {
                LogManager.info(TAG, "已经是静音了，无操作。");
                return;
            }
            // Order matters: setVolume resets savedVolume to -1, so the old level can only be
            // stored after that call.
            setVolume(0);
            savedVolume = currentVolume;
        } else {
            // Unmuting does nothing if there was no earlier mute or if any setVolume call came in
            // between. Example: at volume 7, setMute(true) sets 0 and stores 7; setMute(false)
            // then restores 7 and clears the stored value.
            if (savedVolume < 0) {
                LogManager.info(TAG, "之前未调用setMute设置静音，无需处理");
                return;
            }
            setVolume(savedVolume);
            savedVolume = -1;
        }

    }

    /**
     * 设置音量
     */
    public void setVolume(int vol) {
        LogManager.info(TAG, "setVolume: " + vol);
        savedVolume = -1;
        int maxVolume = getMaxVolume();// 获取最大音量的值
        // 音量超出范围时不做处理
        if (vol < 0 || vol > maxVolume) {
            LogManager.info(TAG, "volume invalid: " + vol + " maxVolume: " + maxVolume);
            return;
        } else {
            if (vol == getCurrentVolume()) {
                LogManager.info(TAG, "old volume is " + vol + " do nothing");
                return;
            }
            // 注意第三个参数，它表示在调节声音的时候，是否显示音量到屏幕上，0表示不显示
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        }
    }


}
