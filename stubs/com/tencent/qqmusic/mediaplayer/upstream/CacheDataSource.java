/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: the caching source of a streamed track, here only its listener type.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

/**
 * Caching data source of a streamed track.
 */
public class CacheDataSource {

    /**
     * Transfer and buffering events of a streamed track.
     */
    public interface Listener {
        void onBufferStarted(long length);

        void onBufferEnded();

        void onUpStreamTransfer(long receivedBytes, long totalUpStream);

        void onStreamingFinished();

        void onBytesTransferred(long transferredSize, long totalSize);

        void onTransferStart();

        void onBytesTransferring(long readBytes, long totalBytes);

        void onBytesTransferError(long p1, long p2, long p3);

        void onTransferEnd();

        long onStreamingError(IOException e);
    }
}
