/*
 * Base for download listeners that receive AIDL callbacks and turn raw integer codes into enums
 * before calling subclasses. Finish and Start are final and only convert and forward, Progress
 * gets raw values, and NotifyResult does nothing unless overridden.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

public abstract class DownloadDelegate extends AIDLDownloadDelegate.Stub {
	public enum ErrorCode {
		SUCCESS, // 下载成功
		ANTISTEALING_FAILED, // 防盗链失败
		NO_NET, // 当前无网络
		NET_ERROR, // 网络异常，无法连接到服务器
		IO_ERROR, // 数据io错误
		NO_SDCARD, // 无可用sdcard
		NOSPACE, // 磁盘空间不足
		LIMIT_SPACE, // 下载空间超限
		ONLYWIFI, // 只允许wifi下载
		FILE_IO_ERROR, // 文件读写错误
		OTHERS, // 其他类型错误
	}

	public enum DataSrc {
		NET, LOCAL_PART, // 数据来自本地不全的缓存
		LOCAL_FULL, // 数据来自本地完整的缓存
	}

	@Override
	public final void DownloadDelegate_Finish(int downloadTaskId, int requestId, int error,
			String saveFullName, ErrorExtraInfo errorInfo) {
		// The int is an ordinal into ErrorCode, so the enum order must match the sender's
		// numbering: 0 is SUCCESS, 2 is NO_NET and 10 is OTHERS, while any value outside 0 to 10
		// throws ArrayIndexOutOfBoundsException.
		onDownloadFinish(downloadTaskId, requestId, ErrorCode.values()[error], saveFullName,
				errorInfo);
	}

	public final void DownloadDelegate_Start(final int downloadTaskId, final int requestId,
			final String filePath, final String mediaId, final int bitRate, final int fileSize,
			final int currentSize, final int datasrc) {
		// Same ordinal mapping for the source: 0 is NET, 1 is LOCAL_PART and 2 is LOCAL_FULL.
		onDownloadStart(downloadTaskId, requestId, filePath, mediaId, bitRate, fileSize,
				currentSize, DataSrc.values()[datasrc]);
	}

	public abstract void DownloadDelegate_Progress(int downloadTaskId, int requestId, int totalSize,
			int downloadSize, float speed);

	public abstract void onDownloadFinish(int downloadTaskId, int requestId, ErrorCode error,
			String saveFullName, ErrorExtraInfo errinfo);

	public abstract void onDownloadStart(int downloadTaskId, int requestId, String filePath,
			String mediaId, int bitRate, int fileSize, int currentSize, DataSrc datasrc);

	@Override
	public void DownloadDelegate_NotifyResult(int reason, ErrorExtraInfo info) {
	}
}
