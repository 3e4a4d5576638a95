package cn.zenrevik.service.remote.kwplayer;

/**
 * Receives the FFT frames that the spectrum tap of a player produces.
 */
public interface Spectrum {

    /**
     * One frame of interleaved FFT pairs for the left and right channel.
     */
    void onFFXData(double[] left, double[] right);

    /**
     * Switches the delivery of FFT frames on or off.
     */
    void setFFTDataEnableReceive(boolean enableReceive);
}
