/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: one HTTP connection used to stream a track.
 */
package com.tencent.qqmusic.mediaplayer.network;

/**
 * An HTTP connection the player streams through.
 */
public interface IMediaHTTPConnection {
}
