/*
 * Binder interface through which download tasks, progress and status updates are reported across
 * process boundaries. Stub unmarshals each incoming transaction in a fixed field order and calls
 * the matching abstract method, which a subclass implements. The sender must write the interface
 * token and the arguments in exactly the order they are read here.
 */
package cn.zenrevik.changtingkit.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlDownloadDelegate extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements AidlDownloadDelegate {
		/**
		 * Interface token checked by enforceInterface on every call and returned for
		 * INTERFACE_TRANSACTION.
		 */
		private static final String DESCRIPTOR = "cn.zenrevik.changtingkit.service.AIDLDownloadDelegate";
		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_addDownloadTask:
				{
					// enforceInterface throws SecurityException when the caller's token differs
					// from DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					int type;
					// Arguments are read in parameter order: type, url, localPath, then fileSize,
					// response, errorCode and raf_length.
					type = data.readInt();
					String url;
					url = data.readString();
					String localPath;
					localPath = data.readString();
					int fileSize, response, errorCode, raf_length;
					fileSize = data.readInt();
					response = data.readInt();
					errorCode = data.readInt();
					raf_length = data.readInt();
					this.addDownloadTask(type, url, localPath, fileSize, response, errorCode, raf_length);
					// Written only after the method returns; a RemoteException thrown by the
					// method propagates out of onTransact instead.
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_updateProgress:
				{
					data.enforceInterface(DESCRIPTOR);
					int taskId;
					taskId = data.readInt();
					int filesize;
					filesize = data.readInt();
					int raf_length;
					raf_length = data.readInt();
					float speed;
					// speed is the only float field, so the writer must use writeFloat at this
					// position.
					speed = data.readFloat();
					this.updateProgress(taskId, filesize, raf_length, speed);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_notifyStatus:
				{
					data.enforceInterface(DESCRIPTOR);
					int taskId;
					taskId = data.readInt();
					int status;
					status = data.readInt();
					String info;
					info = data.readString();
					this.notifyStatus(taskId, status, info);
					reply.writeNoException();
					return true;
				}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Codes follow declaration order from FIRST_CALL_TRANSACTION, so both sides must number
		 * the methods the same way.
		 */
		static final int TRANSACTION_addDownloadTask = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_updateProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_notifyStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);

	}

	public void addDownloadTask(int type, String url, String localPath, int fileSize, int response, int errorCode, int raf_length) throws RemoteException;

	public void updateProgress(int taskId, int filesize, int raf_length, float speed) throws RemoteException;

	public void notifyStatus(int taskId, int status, String info) throws RemoteException;
}
