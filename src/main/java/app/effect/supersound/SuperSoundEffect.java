/*
 * Wraps a native SuperSound instance as an AudioEffect that turns PCM byte buffers into processed
 * ones. The native library is loaded once, when the class loads. init must create a handle before
 * setEffect does any work, and release removes the effect, destroys the instance and zeroes the
 * handle. setEffect swaps the current bean: it removes the previous bean's effect type, applies
 * the new one and commits with modify_complete. process returns null until a bean with a positive
 * type and id is set.
 */
package app.effect.supersound;

import effectcore.AudioEffect;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StreamByteUtils;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;

import com.tencent.qqmusic.supersound.SuperSoundJni;

public class SuperSoundEffect implements AudioEffect {
    /**
     * Set only when System.loadLibrary succeeds in the static block. Catching Throwable means a
     * missing library is only logged, and class loading still succeeds; init then returns -2.
     */
    private static boolean libraryLoaded;

    static {
        try {
            System.loadLibrary("SuperSound3");
            libraryLoaded = true;
        } catch (Throwable e) {
            LogManager.errorWithThrowable("SuperSoundEffect", "银河音效加载失败", e);
        }
    }

    private SuperSoundEffectBean effectBean;
    /**
     * Native instance handle. It is 0 before init and after release, and any value <= 0 counts as
     * no instance.
     */
    private long handle;

    /**
     * True when no bean is set or its type or id is not positive; process then returns null
     * without calling the native side.
     */
    private boolean isParamInvalid() {
        SuperSoundEffectBean bean = this.effectBean;
        return bean == null || bean.getType() <= 0 || this.effectBean.getId() <= 0;
    }

    @Override
    public int setEffect(IEffectBean bean) {
        LogManager.info("SuperSoundEffect", "setEffect: " + bean);
        // Return codes: -1 no instance, -2 wrong bean class, -3 set failed, -4 commit failed. With
        // -3 and -4 the new bean is already stored.
        if (handle <= 0) {
            LogManager.error("SuperSoundEffect", "setEffect superSoundInst is null");
            return -1;
        }
        if (!(bean instanceof SuperSoundEffectBean)) {
            LogManager.error("SuperSoundEffect", "setEffect effectBean is not instanceof SuperSoundEffectBean");
            return -2;
        }
        // The old effect is removed by its type before the bean is replaced, so the instance does
        // not keep the previous effect. The removal result is only logged.
        if (this.effectBean != null) {
            int ret = SuperSoundJni.supersound_remove_effect(handle, this.effectBean.getType());
            LogManager.error("SuperSoundEffect", "setEffect supersound_remove_effect: " + ret + " " + this.effectBean);
        }
        this.effectBean = (SuperSoundEffectBean) bean;
        // A bean with a non-positive type or id is still stored, but no effect is set. The removal
        // is still committed, and process will return null.
        if (this.effectBean.getType() > 0 && this.effectBean.getId() > 0) {
            int ret2 = SuperSoundJni.supersound_set_effect(handle, this.effectBean.getType(), this.effectBean.getId());
            if (ret2 != 0) {
                LogManager.error("SuperSoundEffect", "setEffect supersound_set_effect fail: " + ret2);
                return -3;
            }
        }
        int ret3 = SuperSoundJni.supersound_effect_modify_complete(handle);
        if (ret3 != 0) {
            LogManager.error("SuperSoundEffect", "setEffect supersound_effect_modify_complete fail: " + ret3);
            return -4;
        }
        LogManager.info("SuperSoundEffect", "setEffect success: " + 0);
        return 0;
    }

    @Override
    public int init(int sampleRate, int channelCount, int audioSession) {
        if (!libraryLoaded) {
            LogManager.warn("SuperSoundEffect", "银河音效没加载");
            return -2;
        }
        LogManager.info("SuperSoundEffect", "init sampleRate: " + sampleRate + " channelCount: " + channelCount);
        // A non-positive handle means creation failed; init returns -1 and setEffect stays
        // disabled.
        handle = SuperSoundJni.supersound_create_inst(sampleRate, channelCount);
        if (handle <= 0) {
            return -1;
        }
        return 0;
    }

    @Override
    public byte[] process(byte[] bytes, int samplecount, int[] outpcmsamplecount) {
        if (isParamInvalid()) {
            return null;
        }
        // The array length, not samplecount, is what the native side receives as the input size.
        short[] inShort = StreamByteUtils.toShortArray(bytes, samplecount);
        int inSize = inShort.length;
        // process_in writes the number of output samples into outpcmsamplecount[0], and that
        // number sizes the output buffer.
        int errorCode = SuperSoundJni.supersound_process_in(handle, inShort, inSize, outpcmsamplecount);
        short[] outShort = new short[outpcmsamplecount[0]];
        if (errorCode == 0) {
            errorCode = SuperSoundJni.supersound_process_out(handle, outShort, outpcmsamplecount[0], outpcmsamplecount);
            byte[] success = StreamByteUtils.toByteArray(outShort);
            // The sample count that process_out reported is overwritten with the byte length of
            // the converted output, so callers read a byte count here.
            outpcmsamplecount[0] = success.length;
            return ((0 == errorCode) ? success : null);
        }
        return null;
    }

    @Override
    public void release() {
        LogManager.info("SuperSoundEffect", "release: " + handle + " effectBean: " + this.effectBean);
        SuperSoundEffectBean bean = this.effectBean;
        long inst = this.handle;
        // Only a live instance is touched. Its effect is removed and committed before it is
        // destroyed. The fields are cleared either way, so a second release makes no native calls.
        if (inst > 0) {
            if (bean != null) {
                SuperSoundJni.supersound_remove_effect(inst, bean.getType());
                SuperSoundJni.supersound_effect_modify_complete(handle);
            }
            SuperSoundJni.supersound_destory_inst(handle);
        }
        this.effectBean = null;
        this.handle = 0;
    }
}
