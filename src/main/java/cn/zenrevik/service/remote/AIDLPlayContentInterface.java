/*
 * Declares the binder contract between clients and the play service: playback commands and queries
 * addressed by content type, global volume and mute, delegate registration, and ending the
 * service. Stub attaches itself under DESCRIPTOR when it is constructed. asInterface then finds
 * that same object through queryLocalInterface and hands it back directly. Stub provides no
 * transact or proxy path, so asInterface returns null for a binder whose queryLocalInterface
 * yields nothing, such as one from another process.
 */
package cn.zenrevik.service.remote;

import android.media.AudioAttributes;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;

import playback.PlayEventListener;

/**
 * The remote play service's binder interface. Calls that take a type address the play manager
 * registered under that key (1 music, 4 books, 5 FM).
 */
public interface AIDLPlayContentInterface extends IInterface {
    /**
     * attachInterface stores this key and queryLocalInterface looks it up. The two must match
     * exactly, or asInterface returns null.
     */
    String DESCRIPTOR = "cn.zenrevik.service.remote.AIDLPlayContentInterface";

    void setClient(IBinder binder) throws RemoteException;

    void onConnect() throws RemoteException;

    void play(PlayContent content) throws RemoteException;

    void prefetch(PlayContent content) throws RemoteException;

    void cancelPrefetch(int type) throws RemoteException;

    void pause(int type) throws RemoteException;

    void resume(int type) throws RemoteException;

    void stop(int type) throws RemoteException;

    void seek(int type, int pos) throws RemoteException;

    ContentPlayInfo getPlayLogInfo(int type) throws RemoteException;

    int getCurrentPos(int type) throws RemoteException;

    int getDuration(int type) throws RemoteException;

    int getBufferPos(int type) throws RemoteException;

    void setStreamType(int type, int streamType) throws RemoteException;

    /**
     * Mute and volume take no type, so they act on the service as a whole rather than on one play
     * manager.
     */
    void setMute(boolean mute) throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    int getMaxVolume() throws RemoteException;

    boolean isMute() throws RemoteException;

    int getVolume() throws RemoteException;

    int getPreparingPercent(int type) throws RemoteException;

    int getTryBegainTime(int type) throws RemoteException;

    int getTryEndTime(int type) throws RemoteException;

    int getStatus(int type) throws RemoteException;

    void setDelegate(PlayEventListener delegate) throws RemoteException;

    void setPauseFailed(int type, boolean pauseFailed) throws RemoteException;

    void setPlayerVolumeRate(int type, float rate) throws RemoteException;

    float getSpeed(int type) throws RemoteException;

    void setSpeed(int type, float speed) throws RemoteException;

    int getAudioSessionId(int type) throws RemoteException;

    int setEffect(int type, IEffectBean bean) throws RemoteException;

    void setAudioFadeout(int type, long startTime, long endTime, int step) throws RemoteException;

    void setFFTDataEnable(int type, boolean enable) throws RemoteException;

    void setAudioAttributes(int type, AudioAttributes attributes) throws RemoteException;

    /**
     * playerType selects the player implementation for the manager registered under type.
     */
    void changePlayer(int type, int playerType) throws RemoteException;

    /** Hands the selected car effect's id to the play manager's effect control. */
    void setStrength(int type, int strength) throws RemoteException;

    void setVoiceBalance(int type, int left, int right) throws RemoteException;

    int getCurrentPlayerType(int type) throws RemoteException;

    void killYourself() throws RemoteException;

    /**
     * The service side of the binder. The play service runs in the app's process, so a client
     * reaches the implementation through queryLocalInterface.
     */
    abstract class Stub extends Binder implements AIDLPlayContentInterface {

        /**
         * Registering here ties every Stub instance to DESCRIPTOR, and asInterface depends on that
         * registration.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface behind a binder from onServiceConnected, or null when the binder does
         * not carry one.
         */
        public static AIDLPlayContentInterface asInterface(IBinder binder) {
            // A null binder, for example before the service is connected, gives null rather than
            // an exception.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also rejects an object of another interface that was registered
            // under the same descriptor.
            if (local instanceof AIDLPlayContentInterface) {
                return (AIDLPlayContentInterface) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself.
            return this;
        }
    }
}
