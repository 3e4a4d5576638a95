package cn.zenrevik.kwmusiccar.KwCarPlay;

import android.content.Context;
import android.content.Intent;

import androidx.navigation.NavController;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogManager;

/**
 * Stand-in for the bridge to the car head unit's media host (no such host runs here): it keeps
 * the state the app reports (app state, play and focus state, the nav controller) and answers the
 * app's questions from it. Nothing is sent to a car system.
 */
public class CarPlayHelper {
    private static final String TAG = "CarPlayHelper";

    /** 1 while the app runs, 0 after exit. */
    private static volatile int state = 0;
    private static volatile int playState = 0;
    private static volatile int focusState = 0;
    private static volatile boolean enteredMain = false;
    private static NavController navController;
    private static Context registered;

    public static void setState(int newState) {
        state = newState;
    }

    public static int getStatus() {
        return state;
    }

    public static void register(Context context) {
        registered = context;
    }

    public static void unregister(Context context) {
        if (registered == context) {
            registered = null;
        }
    }

    public static void setNavController(NavController controller) {
        navController = controller;
    }

    public static void onEnterMain() {
        enteredMain = true;
    }

    public static void onResume() {
        LogManager.info(TAG, "onResume state:" + state);
    }

    public static void onExit() {
        enteredMain = false;
        navController = null;
    }

    /** Readies the host before an outside caller starts playback; the stand-in has nothing to ready. */
    public static void prepare() {
    }

    /**
     * Lets the car host take the start intent. The host would act on its own actions; the
     * stand-in takes none, so the app handles every intent itself.
     */
    public static boolean handleLaunchIntent(Intent intent) {
        return false;
    }

    public static void sendPlayState(Context context, int newPlayState, Object music) {
        playState = newPlayState;
    }

    public static void sendFocusState(Context context, int newFocusState, boolean video) {
        focusState = newFocusState;
    }

    public static void updatePlayState(Object playerState) {
        LogManager.info(TAG, "updatePlayState " + playerState);
    }

    public static void updatePlayerState(Object playerState) {
        updatePlayState(playerState);
    }

    public static void updateVolume(int volume) {
    }

    public static void notifyPayRequired(Music music, int reason) {
        LogManager.info(TAG, "pay required reason:" + reason);
    }

    public static void onFocusLossPause() {
        focusState = 2;
    }

    /** The host may keep the app from resuming after a focus loss; the stand-in never does. */
    public static boolean isResumeBlocked() {
        return false;
    }
}
