package cn.zenrevik.service.remote.kwplayer;

import java.util.Arrays;

/**
 * Parameters of the car effect DSP. A new instance holds the neutral values: flat gains, no
 * speaker compensation, surround and image enhancement at 100.
 */
public class CarEffxParams {
    /** Gain of the ten EQ bands, -1200 to 1200. */
    public int[] nEQBandsGain = new int[10];
    public int nSpeakerCount;
    public int nLFreqSpkCompMode;
    public int nHFreqSpkCompMode;
    public int nBassGain;
    public int nClarity;
    public int n360Surround = 100;
    public int nImageEnhance = 100;
    public int nRearvolume;

    @Override
    public String toString() {
        return "CarEffxParams{eq=" + Arrays.toString(nEQBandsGain) + ", speakers=" + nSpeakerCount
                + ", lComp=" + nLFreqSpkCompMode + ", hComp=" + nHFreqSpkCompMode + ", bass=" + nBassGain
                + ", clarity=" + nClarity + ", surround=" + n360Surround + ", image=" + nImageEnhance
                + ", rear=" + nRearvolume + "}";
    }
}
