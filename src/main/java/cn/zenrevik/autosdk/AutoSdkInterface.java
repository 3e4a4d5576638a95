/*
 * Defines a binder contract for driving the player from another process. The interface lists the
 * calls; AutoSdkStub is the service side that unpacks each transaction and runs the call; Proxy is
 * the client side that packs the arguments and waits for the reply. Each call has a fixed
 * transaction code, and the proxy writes the interface token and arguments in a set order that the
 * stub reads in the same order. The stub then writes a no-exception header followed by the result.
 * Clients get an instance through asInterface, which skips the proxy when the binder lives in the
 * same process.
 */
package cn.zenrevik.autosdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;

/**
 * The binder interface other apps on the head unit use to control the music player. String
 * arguments name the caller.
 */
public interface AutoSdkInterface extends IInterface {
    /**
     * The proxy writes this token first in every call, and the stub's enforceInterface rejects a
     * parcel that carries a different name, so the text must match on both ends.
     */
    String DESCRIPTOR = "cn.zenrevik.autosdk.AutoSdkInterface";

    /**
     * Returns nothing, yet the caller still blocks until the service answers, because the proxy
     * sends it without the one-way flag.
     */
    void onCommand(String caller) throws RemoteException;

    boolean playPrevious(String caller) throws RemoteException;

    boolean playNext(String caller) throws RemoteException;

    int getPlayStatus() throws RemoteException;

    void notifyPlayListeners() throws RemoteException;

    boolean play(String caller) throws RemoteException;

    boolean pause(String caller) throws RemoteException;

    int getDuration() throws RemoteException;

    int getListSize() throws RemoteException;

    boolean setPlayMode(String caller, String mode) throws RemoteException;

    int getCarPlayStatus() throws RemoteException;

    Music getCurrentMusic() throws RemoteException;

    int getCurrentPos() throws RemoteException;

    /**
     * The only call that takes a number, and it carries no caller name.
     */
    void seekTo(int position) throws RemoteException;

    /**
     * The favourites come back as a single String, not as a list of Music.
     */
    String getFavoriteList() throws RemoteException;

    int collectCurrent() throws RemoteException;

    boolean isLoggedIn() throws RemoteException;

    /**
     * The service side: reads each call from the parcel and answers it.
     */
    abstract class AutoSdkStub extends Binder implements AutoSdkInterface {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order. Proxy and stub share
         * these constants, so a client and a service numbered differently would run the wrong call
         * for a code.
         */
        static final int TRANSACTION_onCommand = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_playPrevious = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_playNext = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPlayStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_notifyPlayListeners = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getListSize = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setPlayMode = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getCarPlayStatus = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getCurrentMusic = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getCurrentPos = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getFavoriteList = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_collectCurrent = IBinder.FIRST_CALL_TRANSACTION + 15;
        /**
         * isLoggedIn is the seventeenth and last code, FIRST_CALL_TRANSACTION + 16.
         */
        static final int TRANSACTION_isLoggedIn = IBinder.FIRST_CALL_TRANSACTION + 16;

        public AutoSdkStub() {
            // Registering the stub under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find this object for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface behind a binder: the stub itself in the same process, a proxy otherwise.
         */
        public static AutoSdkInterface asInterface(IBinder binder) {
            // A null binder gives null instead of a proxy, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process, calls go straight to the stub object with no parcels involved.
            if (local instanceof AutoSdkInterface) {
                return (AutoSdkInterface) local;
            }
            // Otherwise every call is marshalled through a new Proxy that wraps the binder.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder handed out to clients.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query; the answer is only the DESCRIPTOR string, with
                // no no-exception header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCommand: {
                    // Like every call case below, this checks the interface token first and then
                    // reads the arguments in the order the proxy wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    onCommand(data.readString());
                    // The no-exception header must come before any result, because the proxy's
                    // readException consumes it first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playPrevious: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = playPrevious(data.readString());
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0, and the proxy turns any nonzero value back
                    // into true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_playNext: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = playNext(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPlayStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPlayStatus();
                    reply.writeNoException();
                    // An int result is written as is, right after the header.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_notifyPlayListeners: {
                    data.enforceInterface(DESCRIPTOR);
                    notifyPlayListeners();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = play(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = pause(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getDuration();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getListSize: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getListSize();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setPlayMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // caller is read before mode, matching the proxy's write order; if the order
                    // changed on one side only, the two strings would swap.
                    boolean result = setPlayMode(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCarPlayStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getCarPlayStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getCurrentMusic: {
                    data.enforceInterface(DESCRIPTOR);
                    Music result = getCurrentMusic();
                    reply.writeNoException();
                    // Music goes through Java serialization, so the Music type must be
                    // Serializable; a null result is written and read back as null.
                    reply.writeSerializable(result);
                    return true;
                }
                case TRANSACTION_getCurrentPos: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getCurrentPos();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The position is passed to seekTo exactly as the proxy wrote it.
                    seekTo(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFavoriteList: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getFavoriteList();
                    reply.writeNoException();
                    // A null favourites string is written as null and read back as null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_collectCurrent: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = collectCurrent();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isLoggedIn: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isLoggedIn();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which answers the framework's
                    // own codes and returns false for others.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The caller side in another process: writes each call to the binder.
         */
        private static class Proxy implements AutoSdkInterface {
            /**
             * The remote binder every call transacts on; asBinder returns it rather than the
             * proxy.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCommand(String caller) throws RemoteException {
                // Parcels come from the system pool and are returned in finally, so an exception
                // from transact or readException still releases both.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(caller);
                    // Flags 0 makes this a two-way call: the thread waits until the service has
                    // run onCommand and written its reply.
                    remote.transact(TRANSACTION_onCommand, data, reply, 0);
                    // Rethrows an exception the service reported in the reply header; otherwise it
                    // only moves past that header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean playPrevious(String caller) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as onCommand: token, then caller name, then a boolean read back
                    // from the reply.
                    data.writeString(caller);
                    remote.transact(TRANSACTION_playPrevious, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true, matching the stub writing 1 for true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean playNext(String caller) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(caller);
                    remote.transact(TRANSACTION_playNext, data, reply, 0);
                    reply.readException();
                    // Reads the stub's 1 or 0 as true or false.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPlayStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Calls without arguments write only the interface token before transacting.
                    remote.transact(TRANSACTION_getPlayStatus, data, reply, 0);
                    reply.readException();
                    // The status int is returned exactly as the service wrote it.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyPlayListeners() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Waits for the service to finish notifying, even though no value comes back.
                    remote.transact(TRANSACTION_notifyPlayListeners, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean play(String caller) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(caller);
                    remote.transact(TRANSACTION_play, data, reply, 0);
                    reply.readException();
                    // true only when the stub wrote a nonzero result for play.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean pause(String caller) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(caller);
                    remote.transact(TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                    // true only when the stub wrote a nonzero result for pause.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getDuration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDuration, data, reply, 0);
                    reply.readException();
                    // The duration int is passed through unchanged; its unit is set by the
                    // service.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getListSize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getListSize, data, reply, 0);
                    reply.readException();
                    // The list size is returned exactly as the service wrote it.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPlayMode(String caller, String mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(caller);
                    // mode is written after caller, the order in which the stub reads them.
                    data.writeString(mode);
                    remote.transact(TRANSACTION_setPlayMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCarPlayStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCarPlayStatus, data, reply, 0);
                    reply.readException();
                    // The status int is passed through unchanged.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Music getCurrentMusic() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentMusic, data, reply, 0);
                    reply.readException();
                    // The stub always writes a Music result, so this cast matches; a null written
                    // by the service comes back as null.
                    return (Music) reply.readSerializable();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentPos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentPos, data, reply, 0);
                    reply.readException();
                    // The position int is passed through unchanged.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seekTo(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The position is the only argument; no caller name comes before it, unlike
                    // the playback commands.
                    data.writeInt(position);
                    remote.transact(TRANSACTION_seekTo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getFavoriteList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getFavoriteList, data, reply, 0);
                    reply.readException();
                    // Returned as read, which may be null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int collectCurrent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_collectCurrent, data, reply, 0);
                    reply.readException();
                    // The int code is returned exactly as the service produced it.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLoggedIn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isLoggedIn, data, reply, 0);
                    reply.readException();
                    // Nonzero means logged in, matching the stub writing 1 for true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
