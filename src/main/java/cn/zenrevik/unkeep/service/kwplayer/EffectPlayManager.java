/*
 * Adds sound-effect control on top of AbsPlayManager by forwarding effect, bass, treble,
 * equalizer, band and balance calls to the current player when it is an EffectPlayController. Each
 * forwarding call first runs checkEffectSupported, and with no player, or a player without effect
 * support, it logs and does nothing. Accepted bass, treble, equalizer and balance values are also
 * kept in effectSettings. preparePlayer reapplies the app-wide current effect from ServiceLocator
 * whenever a player is prepared.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.audioeffect.EffectSettings;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.EffectPlayController;
import cn.zenrevik.service.EffectPlayer;
import cn.zenrevik.service.effect.IEffectBean;
import app.core.ServiceLocator;

abstract class EffectPlayManager extends AbsPlayManager implements EffectControl {
    /**
     * One flag per band, filled by setBandsFromString; seven bands are used throughout.
     */
    private boolean[] eqBandEnabled = new boolean[7];
    private EffectSettings effectSettings = new EffectSettings();
    private int carEffectType = 0;

    private EffectPlayer getEffectCtrl() {
        // Used only after checkEffectSupported(true) has returned false.
        return (EffectPlayer) this.playCtrl;
    }

    // Returns true when the current player cannot take the effect call
    private boolean checkEffectSupported(boolean isEffectCtrlRequired) {
        if (this.playCtrl == null) {
            LogManager.error("EffectPlayManager", "currentPlayCtrl is null");
            return true;
        } else if (isEffectCtrlRequired && !(this.playCtrl instanceof EffectPlayController)) {
            LogManager.info("EffectPlayManager", "暂不支持此方法");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setEffect(IEffectBean effect) {
        if (!checkEffectSupported(true)) {
            getEffectCtrl().setEffect(effect);
        }
    }

    @Override
    public void setCarEffect(int effectType) {
    }

    @Override
    public void setBass(int bass) {
        if (!checkEffectSupported(true)) {
            this.effectSettings.bass = bass;
            // The int is narrowed to short, so values outside -32768..32767 wrap.
            getEffectCtrl().setBassLevel((short) bass);
        }
    }

    @Override
    public void setTreble(int treble) {
        if (!checkEffectSupported(true)) {
            this.effectSettings.treble = treble;
            getEffectCtrl().setTrebleLevel((short) treble);
        }
    }

    @Override
    public void setEffectEnabled(boolean enable) {
        if (!checkEffectSupported(true)) {
            // Bypass is the inverse of enable, so setEffectEnabled(true) sends setBypass(false).
            getEffectCtrl().setBypass(!enable);
        }
    }

    @Override
    public void setBandsFromString(String bands) {
        if (!checkEffectSupported(true)) {
            // Any string that is not exactly seven characters clears every flag. Otherwise each
            // '1' enables its band and any other character disables it, so "1010101" enables bands
            // 0, 2, 4 and 6. The flags stay local and are not sent to the player here.
            if (TextUtils.isEmpty(bands) || bands.length() != 7) {
                for (int i = 0; i < 7; i++) {
                    this.eqBandEnabled[i] = false;
                }
                return;
            }
            for (int i = 0; i < 7; i++) {
                this.eqBandEnabled[i] = '1' == bands.charAt(i);
            }
        }
    }

    @Override
    public void setEqualizer(EqualizerItem equalizer) {
        if (!checkEffectSupported(true)) {
            this.effectSettings.equalizer = equalizer;
            getEffectCtrl().setEqualizerItem(equalizer);
        }
    }

    @Override
    public void resetEffect(boolean defaultEffect) {
        checkEffectSupported(true);
    }

    @Override
    public void setBandEnabled(int index, boolean value) {
        if (!checkEffectSupported(true)) {
            if (value) {
                getEffectCtrl().enableBand(index);
            } else {
                getEffectCtrl().disableBand(index);
            }
        }
    }

    @Override
    public void setVoiceBalance(int left, int right) {
        // Overrides the base version, so balance needs an effect-capable player and is recorded in
        // effectSettings.
        if (!checkEffectSupported(true)) {
            this.effectSettings.balanceLeft = left;
            this.effectSettings.balanceRight = right;
            getEffectCtrl().setVolume(left, right);
        }
    }

    @Override // cn.zenrevik.unkeep.service.kwplayer.AbsPlayManager
    protected void preparePlayer() {
        super.preparePlayer();
        // Runs after the base step so that the effect reaches the player that was just created or
        // reused.
        setEffect(ServiceLocator.getAudioEffectControl().getCurrentEffect());
        LogManager.info("EffectPlayManager", "usePlayCtrl setCarEffect:" + this.carEffectType);
    }
}
