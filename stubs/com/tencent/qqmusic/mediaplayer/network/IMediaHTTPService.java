/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: makes the connections for a streamed track.
 */
package com.tencent.qqmusic.mediaplayer.network;

/**
 * Makes HTTP connections for streaming.
 */
public interface IMediaHTTPService {
    IMediaHTTPConnection makeHTTPConnection();
}
