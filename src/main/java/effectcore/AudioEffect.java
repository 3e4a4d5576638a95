package effectcore;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * A sound effect that a player runs its decoded PCM through.
 */
public interface AudioEffect {
    int setEffect(IEffectBean bean);

    int init(int sampleRate, int channels, int bits);

    /**
     * Processes length bytes of 16-bit PCM; returns the processed bytes (their count in
     * outLength[0]) or null to keep the input.
     */
    byte[] process(byte[] data, int length, int[] outLength);

    void release();
}
