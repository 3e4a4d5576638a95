/*
 * Applies car effect parameters to audio byte buffers through a KwAudioEffect. init must run first
 * to create the effect object and record channel count, block count and mode; setEffect then loads
 * parameters from an AI effect bean, looked up by artist, or a car effect bean, looked up by id.
 * process runs the effect over whole blocks of blockCount times 2048 bytes and carries any partial
 * block into the next call, and release drops the bean, the effect object and any carried bytes.
 */
package car.effect;

import app.core.ServiceLocator;
import effectcore.AudioEffect;

import cn.zenrevik.audioeffect.KwAudioEffect;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.audioeffect.AiEffectManager;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.effect.car.CarEffectBean;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import effectservice.CarEffectService;

public class CarEffectProcessor implements AudioEffect {
    private KwAudioEffect audioEffect;
    private int blockCount;
    private int channelCount;
    private IEffectBean effectBean;
    private int effectMode;
    private byte[] pendingBuffer = null;

    @Override
    public int setEffect(IEffectBean effectBean) {
        CarEffxParams params;
        this.effectBean = effectBean;
        if (effectBean instanceof AIEffectBean) {
            params = AiEffectManager.getInstance().getParams(((AIEffectBean) effectBean).getArtist());
        } else if (effectBean instanceof CarEffectBean) {
            // The service from getAudioEffect must be a CarEffectService, or this cast throws
            // ClassCastException.
            params = ((CarEffectService) ServiceLocator.getAudioEffect()).getEffectParams(((CarEffectBean) effectBean).getId());
        } else {
            // Any other bean, including null, returns -1, yet effectBean already holds it.
            LogManager.error("CarEffect", "effectBean: " + effectBean + "is unsupported");
            return -1;
        }
        LogManager.info("CarEffect", "setEffect params: " + params);
        // Null params are only logged: nothing is loaded and 0 is still returned.
        if (params != null) {
            this.audioEffect.setEffectType(6);
            this.audioEffect.setCarEffxParam(params.nEQBandsGain, params.nSpeakerCount, params.nLFreqSpkCompMode, params.nHFreqSpkCompMode, params.nBassGain, params.nClarity, params.n360Surround, params.nImageEnhance);
        } else {
            LogManager.error("CarEffect", "params is null");
        }
        LogManager.info("CarEffect", "setEffect params down");
        return 0;
    }

    @Override
    public int init(int channelCount, int blockCount, int effectMode) {
        LogManager.info("CarEffect", "init: " + channelCount + " " + blockCount);
        this.audioEffect = new KwAudioEffect();
        this.channelCount = channelCount;
        this.blockCount = blockCount;
        this.effectMode = effectMode;
        return 0;
    }

    @Override
    public byte[] process(byte[] data, int length, int[] outLength) {
        int len = this.blockCount * 2048;
        // Bytes carried from the last call are placed in front of the new data, so length grows by
        // their count.
        if (this.pendingBuffer != null) {
            byte[] merged = new byte[(this.pendingBuffer.length + length)];
            System.arraycopy(this.pendingBuffer, 0, merged, 0, this.pendingBuffer.length);
            System.arraycopy(data, 0, merged, this.pendingBuffer.length, length);
            length = merged.length;
            data = merged;
            this.pendingBuffer = null;
        }
        if (this.effectBean == null || this.audioEffect == null) {
            return null;
        }
        int count;
        // Only whole blocks are processed; the remainder waits for the next call.
        if (length % len != 0) {
            // Example: blockCount 2 gives len 4096; length 10000 gives alignedLength 8192,
            // outLength 8192 and a 1808-byte tail kept in pendingBuffer.
            int alignedLength = (length / len) * len;
            byte[] aligned = new byte[alignedLength];
            outLength[0] = alignedLength;
            count = length - alignedLength;
            if (count > 0) {
                this.pendingBuffer = new byte[count];
                System.arraycopy(data, alignedLength, this.pendingBuffer, 0, count);
            }
            // Input shorter than one block yields an empty array with outLength 0, all of it kept
            // for the next call.
            if (alignedLength == 0) {
                return aligned;
            }
            System.arraycopy(data, 0, aligned, 0, alignedLength);
            this.audioEffect.processRange(aligned, 0, alignedLength, this.effectMode, this.blockCount, this.channelCount);
            data = aligned;
        } else {
            // An exact multiple of the block size: the first length bytes are processed in place,
            // and outLength is length.
            outLength[0] = length;
            if (length > 0) {
                this.audioEffect.processRange(data, 0, length, this.effectMode, this.blockCount, this.channelCount);
            }
        }
        return data;
    }

    @Override
    public void release() {
        // With the bean and effect cleared, process returns null until init and setEffect run
        // again.
        this.effectBean = null;
        if (this.audioEffect != null) {
            this.audioEffect.release();
            this.audioEffect = null;
        }
        this.pendingBuffer = null;
    }
}
