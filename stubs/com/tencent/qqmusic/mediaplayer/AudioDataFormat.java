/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: the PCM output format an audio listener asks for.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * Sample rate and channel count of PCM data.
 */
public class AudioDataFormat {
    public long sampleRate;
    public int channels;
}
