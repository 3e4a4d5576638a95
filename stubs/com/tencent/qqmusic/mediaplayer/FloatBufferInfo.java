/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: a buffer of float PCM handed to audio listeners.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * Float PCM samples and the number of them in use.
 */
public class FloatBufferInfo {
    public float[] floatBuffer;
    public int bufferSize;
}
