/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: a buffer of 16-bit PCM bytes handed to audio listeners.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * PCM bytes and the number of them in use.
 */
public class BufferInfo {
    public byte[] byteBuffer;
    public int bufferSize;
}
