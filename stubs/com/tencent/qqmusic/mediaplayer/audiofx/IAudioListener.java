/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: the PCM hook through which an owner sees and replaces decoded audio.
 */
package com.tencent.qqmusic.mediaplayer.audiofx;

import com.tencent.qqmusic.mediaplayer.AudioDataFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;

/**
 * PCM hook. onPcm returns true when the listener filled the output buffer with replacement audio.
 */
public interface IAudioListener {
    boolean isEnabled();

    String getKey();

    AudioDataFormat getOutputAudioDataFormat();

    long onPlayerReady(AudioInformation info, long startPosMs);

    void onPlayerSeekComplete(long newPositionMs);

    void onPlayerStopped();

    long getActualTime(long timeMs);

    boolean isTerminal();

    boolean onPcm(FloatBufferInfo pcm, FloatBufferInfo out, long bufferTimeMs);

    boolean onPcm(BufferInfo pcm, BufferInfo out, long bufferTimeMs);
}
