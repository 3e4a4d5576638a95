/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: the default HTTP connection. The stand-in streams through android.media.MediaPlayer,
 * which opens its own connection.
 */
package com.tencent.qqmusic.mediaplayer.network;

/**
 * Default connection; the platform player does the HTTP work.
 */
public class DefaultMediaHTTPConnection implements IMediaHTTPConnection {
}
