/*
 * Loads the car effect list from an asset and keeps DSP parameters per effect id for the play
 * service through CarEffectService. init fills the list and getCarEffects hands out copies of it.
 * The parameter methods accept only ids in that list, so they return null or do nothing until init
 * has run. All methods lock on the instance.
 */
package cn.zenrevik.mod.audioeffect;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import effectservice.CarEffectService;

/**
 * Car effects from the asset car_effect/car_effects.txt, one "id|name|car series" a line, and
 * the DSP parameters of each, which start at the neutral values and can be edited.
 */
public class AudioEffectMgrImpl implements AudioEffectMgr, CarEffectService {
    private static final String TAG = "AudioEffectMgr";
    private final List<AudioEffect> carEffects = new ArrayList<>();
    private final SparseArray<CarEffxParams> params = new SparseArray<>();
    private AudioEffect currentEffect;

    @Override
    public synchronized void init(Context context) {
        // Clearing first lets a repeated init replace the list instead of adding each effect
        // twice.
        carEffects.clear();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                context.getAssets().open("car_effect/car_effects.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] parts = line.split("\\|");
                // A line without exactly three fields or with a blank id is skipped. For example,
                // "12|Live|" splits into two parts because trailing empty strings are dropped. A
                // non-numeric id throws, which ends the loop, but the effects added before that
                // line stay in the list.
                if (parts.length == 3 && !TextUtils.isEmpty(parts[0].trim())) {
                    carEffects.add(new AudioEffect(Integer.parseInt(parts[0].trim()), parts[1], parts[2]));
                }
            }
        } catch (Exception e) {
            LogManager.error(TAG, "car effects not loaded: " + e);
        }
    }

    /**
     * The play service's process loads the effects too, since its players read their parameters.
     */
    @Override
    public void prepare() {
        init(App.getApplication());
    }

    @Override
    public synchronized List<AudioEffect> getCarEffects() {
        return new ArrayList<>(carEffects);
    }

    @Override
    public synchronized AudioEffect getCurrentEffect() {
        return currentEffect;
    }

    @Override
    public synchronized void setCurrentEffect(AudioEffect effect) {
        currentEffect = effect;
    }

    private synchronized AudioEffect findEffect(int effectId) {
        for (AudioEffect e : carEffects) {
            if (e.getId() == effectId) {
                return e;
            }
        }
        return null;
    }

    @Override
    public synchronized CarEffxParams getEffectParams(int effectId) {
        if (findEffect(effectId) == null) {
            return null;
        }
        // A missing entry is created with the default values and stored, so each later call for
        // this id returns that same object.
        CarEffxParams p = params.get(effectId);
        if (p == null) {
            p = new CarEffxParams();
            params.put(effectId, p);
        }
        return p;
    }

    @Override
    public synchronized void setEffectParams(int effectId, CarEffxParams p) {
        if (findEffect(effectId) != null && p != null) {
            params.put(effectId, p);
        }
    }

    @Override
    public synchronized void applyPreset(Context context, int effectId) {
        // Replaces the effect's parameters with a new default CarEffxParams; the context is not
        // read.
        setEffectParams(effectId, new CarEffxParams());
    }
}
