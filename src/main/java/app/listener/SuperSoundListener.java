/*
 * Audio effect callbacks: one passes a KwSuperSoundItem with a confirmed flag, and the other
 * passes an AudioEffect with whether it is enabled.
 */
package app.listener;

import cn.zenrevik.mod.audioeffect.AudioEffect;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import base.BaseView;

public interface SuperSoundListener extends BaseView {
    void onSuperSoundItem(KwSuperSoundItem item, boolean confirmed);

    void onEffectChanged(AudioEffect effect,boolean enable);
}
