/*
 * Extends BaseView without load callbacks; it reports reset, save, apply and cancel, CarBrand
 * lists, and a selected AudioEffect with a reload flag.
 */
package app.callback;

import base.BaseView;

import cn.zenrevik.mod.audioeffect.AudioEffect;
import cn.zenrevik.mod.audioeffect.CarBrand;

import java.util.List;

public interface AudioEffectListener extends BaseView {
    void onReset();

    void onSaved();

    void onEffectList(List<CarBrand> list);

    void onEffectSelected(AudioEffect audioEffect, boolean reload);

    void onApplied();

    void onCancelled();
}
