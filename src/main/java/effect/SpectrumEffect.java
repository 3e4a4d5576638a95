/*
 * Audio effect stage that passes PCM data to KwAudioEffect in whole frames of channels × 2048
 * bytes. process keeps any partial-frame remainder in pendingBytes and prepends it to the next
 * buffer, so output can be shorter or longer than the input. init must run before process, because
 * it creates the effect and sets channels. release frees the effect and drops any remainder.
 */
package effect;

import effectcore.AudioEffect;

import cn.zenrevik.audioeffect.KwAudioEffect;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.service.effect.IEffectBean;

public class SpectrumEffect implements AudioEffect {

    private IEffectBean effectBean;
    private KwAudioEffect audioEffect;
    private int channels;
    private int sampleRate;
    private int bits;
    private byte[] pendingBytes = null;

    @Override
    public int setEffect(IEffectBean iEffectBean) {
        this.effectBean = iEffectBean;
        LogManager.info("SupectrumEffect", "setEffect params down");
        return 0;
    }

    @Override
    public int init(int sampleRate, int channels, int bits) {
        LogManager.info("SupectrumEffect", "init: " + sampleRate + " " + channels);
        audioEffect = new KwAudioEffect();
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bits     = bits;
        return 0;
    }

    @Override
    public byte[] process(byte[] bytes, int length, int[] outLength) {
        // Frame length in bytes. Stereo gives 2 × 2048 = 4096.
        int frameLen = channels * 2048;
        // Bytes left over from the previous call go in front of the new data, which keeps frame
        // boundaries aligned across calls.
        if (pendingBytes != null) {
            int newLength = pendingBytes.length + length;
            byte[] tempBuffer = new byte[newLength];
            System.arraycopy(pendingBytes, 0, tempBuffer, 0, pendingBytes.length);
            System.arraycopy(bytes, 0, tempBuffer, pendingBytes.length, length);
            bytes = tempBuffer;
            length = newLength;
            pendingBytes = null;
        }

        // Example with frameLen 4096 and length 10000: n = 2, so 8192 bytes are processed and
        // returned, and 1808 are kept for the next call.
        if (length % frameLen != 0) {
            int n = length / frameLen;
            byte[] result = new byte[n * frameLen];
            outLength[0] = result.length;
            //不足一帧的数据先保留，后面会和新数据拼接
            int leftover = length - (n * frameLen);
            if (leftover > 0) {
                pendingBytes = new byte[leftover];
                System.arraycopy(bytes, n * frameLen, pendingBytes, 0, leftover);
            }
            // Less than one frame of data yields an empty array with outLength 0. Everything waits
            // in pendingBytes.
            if (result.length == 0) {
                return result;
            }

            // 接下来我们去处理满一帧的数据。
            // 复制数组
            System.arraycopy(bytes, 0, result, 0, result.length);

            audioEffect.processRange(result, 0, result.length, bits, channels, sampleRate);
            return result;
        } else {
            // Exact multiple: the first length bytes are processed in place, and outLength is length.
            outLength[0] = length;
            if (length > 0) {
                audioEffect.processRange(bytes, 0, length, bits, channels, sampleRate);
            }
        }
        // Either the caller's array or the merged buffer, processed in place.
        return bytes;
    }

    @Override
    public void release() {
        if (audioEffect != null) {
            audioEffect.release();
            audioEffect = null;
        }
        // Dropping the remainder stops old audio from being prepended to data that arrives after
        // release.
        pendingBytes = null;
    }
}
