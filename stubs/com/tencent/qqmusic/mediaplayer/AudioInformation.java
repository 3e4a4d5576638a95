/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: what the player knows of the track it decodes.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * Format and length of the current track.
 */
public class AudioInformation {
    private final long sampleRate;
    private final int channels;
    private final int bitDepth;
    private final long duration;

    public AudioInformation(long sampleRate, int channels, int bitDepth, long duration) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitDepth = bitDepth;
        this.duration = duration;
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public long getDuration() {
        return duration;
    }
}
