/*
 * Declares the download callbacks (start, progress, finish, general result) as a Binder interface,
 * with a Stub for the receiving side and a Proxy for the sending side. Proxy writes an interface
 * token plus each argument into a Parcel and transacts with a fixed code. onTransact checks the
 * token, reads the arguments back in the same order and calls the matching abstract method. The
 * nullable ErrorExtraInfo argument is sent as an int flag, 1 followed by its fields or 0 alone.
 * Both sides must keep the same codes, argument order and types.
 */
package cn.zenrevik.service.remote.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;

/*
 * 下载回调接口
 */
public abstract interface AIDLDownloadDelegate extends IInterface {
    /**
     * 开始下载
     *
     * @param taskid    任务id
     * @param songid    歌曲id
     * @param from      下载来源
     * @param source    下载路径
     */
    public abstract void DownloadDelegate_Start(int taskid, int songid, final String from,final String source, int bitrate, int format, int downloadMode, int songtype) throws RemoteException;

    /**
     * 下载一定百分比进度时通知
     *
     * @param taskid    任务id
     * @param songid    歌曲id
     * @param hasLoad   已下载字节数
     * @param fileSize  文件总字节
     * @param speed     下载速度
     */
    public abstract void DownloadDelegate_Progress(int taskid, int songid, int
            hasLoad,
                                                   int fileSize, float speed) throws RemoteException;

    /**
     * 下载完成
     *
     * @param taskid    任务id,
     * @param songId    歌曲id
     * @param downPath  歌曲下载路径
     * @param extraInfo 扩展数据
     */
    public abstract void DownloadDelegate_Finish(int taskid, int songId, int
            state, final String downPath, ErrorExtraInfo extraInfo) throws
            RemoteException;


    /**
     * 通用错误通知
     *
     * @param level     错误等级
     * @param extraInfo 扩展数据
     */
    public abstract void DownloadDelegate_NotifyResult(int level,
                                                       ErrorExtraInfo
                                                               extraInfo) throws RemoteException;


    /**
     * Subclassed by the receiver, which implements the four callbacks. A client turns a received
     * IBinder into a callable object with asInterface.
     */
    public static abstract class Stub extends Binder implements
            AIDLDownloadDelegate {
        /**
         * The concatenation equals the package plus the interface name. writeInterfaceToken sends
         * it and enforceInterface compares against it, so any change must be made on both sides.
         */
        private static final String DESCRIPTOR = "cn.zenrevik.service.remote" +
                ".downloader.AIDLDownloadDelegate";

        /**
         * Proxy sends these codes and onTransact switches on them. A number that reaches no case
         * falls through to Binder.onTransact.
         */
        static final int TRANSACTION_DownloadDelegate_Start = 1;
        static final int TRANSACTION_DownloadDelegate_Progress = 2;
        static final int TRANSACTION_DownloadDelegate_Finish = 3;
        static final int TRANSACTION_DownloadDelegate_NotifyResult = 4;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
         * returns it.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder returns null. An in-process Stub is returned directly, so calls skip
         * parceling. Any other binder is wrapped in a new Proxy.
         */
        public static AIDLDownloadDelegate asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AIDLDownloadDelegate))) {
                return ((AIDLDownloadDelegate) iin);
            }
            return new AIDLDownloadDelegate.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // Framework query for the descriptor; it is answered without enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_DownloadDelegate_Start: {
                    // Reads must match Proxy's write order exactly: two ints, two strings, then
                    // four ints. A swapped pair would silently deliver wrong values.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    int _arg5 = data.readInt();
                    int _arg6 = data.readInt();
                    int _arg7 = data.readInt();
                    this.DownloadDelegate_Start(_arg0, _arg1, _arg2, _arg3,
                            _arg4, _arg5, _arg6,_arg7);
                    // Lets Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DownloadDelegate_Progress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    float _arg4 = data.readFloat();
                    this.DownloadDelegate_Progress(_arg0, _arg1, _arg2, _arg3,
                            _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DownloadDelegate_Finish: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    String _arg3 = data.readString();
                    ErrorExtraInfo _arg4;
                    // Reads the nullable flag. For example, Proxy sends 7, 3, 2, "p", 0 for a null
                    // extraInfo; this branch reads the 0 and passes null without parsing
                    // ErrorExtraInfo fields.
                    if ((0 != data.readInt())) {
                        _arg4 = ErrorExtraInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg4 = null;
                    }
                    this.DownloadDelegate_Finish(_arg0, _arg1, _arg2, _arg3,
                            _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DownloadDelegate_NotifyResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ErrorExtraInfo _arg1;
                    // The flag is handled the same way here, but the parcelable follows only one
                    // int instead of four values.
                    if ((0 != data.readInt())) {
                        _arg1 = ErrorExtraInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.DownloadDelegate_NotifyResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unmatched codes go to Binder.onTransact, which handles the framework's built-in
            // codes and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Runs in the calling process and forwards each call across the binder held in mRemote.
         */
        private static class Proxy implements AIDLDownloadDelegate {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void DownloadDelegate_Start(int taskid, int songid, final
                    String from, final String source, int bitrate, int format,
                                               int downloadMode, int songtype)
                    throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskid);
                    _data.writeInt(songid);
                    _data.writeString(from);
                    _data.writeString(source);
                    _data.writeInt(bitrate);
                    _data.writeInt(format);
                    _data.writeInt(downloadMode);
                    _data.writeInt(songtype);
                    // Flags 0 means a two-way call, so the caller's thread waits for the remote
                    // method to return. readException then rethrows any exception the remote side
                    // wrote.
                    mRemote.transact(TRANSACTION_DownloadDelegate_Start, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void DownloadDelegate_Progress(int taskid, int songid, int
                    hasLoad, int fileSize, float speed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskid);
                    _data.writeInt(songid);
                    _data.writeInt(hasLoad);
                    _data.writeInt(fileSize);
                    // Written as a float to match readFloat in onTransact; writing any other type
                    // would shift what is read.
                    _data.writeFloat(speed);
                    mRemote.transact(TRANSACTION_DownloadDelegate_Progress,
                            _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void DownloadDelegate_Finish(int taskid, int songid, int
                    state, final String downPath, ErrorExtraInfo extraInfo)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskid);
                    _data.writeInt(songid);
                    _data.writeInt(state);
                    _data.writeString(downPath);
                    // Writes the flag before the fields so onTransact knows whether
                    // createFromParcel should run.
                    if ((extraInfo != null)) {
                        _data.writeInt(1);
                        extraInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_DownloadDelegate_Finish,
                            _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void DownloadDelegate_NotifyResult(int level,
                                                      ErrorExtraInfo
                                                              extraInfo)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(level);
                    if ((extraInfo != null)) {
                        _data.writeInt(1);
                        extraInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Uses the same nullable-flag encoding for the only parcelable argument, after
                    // the level int.
                    mRemote.transact(
                            TRANSACTION_DownloadDelegate_NotifyResult, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
