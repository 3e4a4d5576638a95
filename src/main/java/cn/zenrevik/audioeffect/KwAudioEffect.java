/*
 * Wraps a native audio effect library that is loaded when the class initializes, and exposes
 * native controls for effect type, car effect parameters, spectrum and stop. processAll and
 * processRange check buffer bounds in Java before passing the bytes and format values to the
 * private native process call. release only calls stop.
 */
package cn.zenrevik.audioeffect;

import cn.zenrevik.service.remote.kwplayer.Spectrum;

import java.util.Objects;

public final class KwAudioEffect {

    static {
        // Runs once at class initialization; if the library cannot be loaded, the class fails to
        // initialize and none of its methods can be reached.
        System.loadLibrary("kwaudioeffect");
    }

    public native void stop();

    private native int process(byte[] data, int size, int channels, int bitsPerSample, int bufferLengthMS, int maxBandGain, int maxWidthLevel);

    public native void setEffectType(int type);

    public native boolean setCarEffxParam(int[] boostLevel, int boostEnabled, int midFreq, int midFreqEnabled, int presenceXss, int soundFieldWidth, int surretEnabled, int irCoefSize);

    public static native void setSpectrum(boolean enable, Spectrum spectrum);

    public int processAll(byte[] buffer, int channel, int bitPer, int bufferLength) {
        Objects.requireNonNull(buffer, "buffer not null");
        return processRange(buffer, 0, buffer.length, channel, bitPer, bufferLength);
    }

    public int processRange(byte[] buffer, int offset, int sizeInBytes, int channel, int bitPer, int bufferLength) {
        Objects.requireNonNull(buffer, "buffer not null");
        // Accepts sizeInBytes in 1..buffer.length and offset in 0..sizeInBytes-1 with
        // offset + sizeInBytes <= buffer.length, so an empty buffer always throws.
        if (sizeInBytes <= 0 || sizeInBytes > buffer.length) {
            throw new ArrayIndexOutOfBoundsException("sizeInBytes OutOfBounds");
        }
        // For a 100-byte buffer with sizeInBytes 60, offset 40 passes (40 < 60 and 40 <= 100 -
        // 60), while offset 41 throws.
        if (offset < 0 || offset >= sizeInBytes || offset > buffer.length - sizeInBytes) {
            throw new ArrayIndexOutOfBoundsException("offsetInBytes OutOfBounds");
        }
        // The last native argument is channel * bitPer * bufferLength; for example, 2 * 16 * 20 =
        // 640.
        int count = channel * bitPer * bufferLength;
        return process(buffer, offset, sizeInBytes, channel, bitPer, bufferLength, count);
    }

    public void release() {
        this.stop();
    }

}
