/*
 * Passes audio-effect settings from a player down to the media player held in the kwPlayer field
 * inherited from AbstractPlayer. Every call first goes through checkEffectSupported, so a null
 * player makes it log and return. Every setter except setEffect also needs that player to
 * implement EffectPlayer before it casts and forwards. setEffect keeps the bean it is given, so
 * reapplyEffect can send the same effect again later.
 */
package cn.zenrevik.service;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.kwplayer.MediaPlayerInterface;

public abstract class EffectPlayController extends AbstractPlayer implements EffectPlayer {
    /**
     * Last bean given to setEffect, stored even when it could not be applied. It is null until the
     * first setEffect call, and until then reapplyEffect does nothing.
     */
    private IEffectBean effectBean;

    public EffectPlayController(int type) {
        super(type);
    }

    // Returns true when the call must be skipped
    private boolean checkEffectSupported(boolean needCheckPlayer) {
        // With needCheckPlayer false, only a null player blocks the call. With true, the player
        // must also implement EffectPlayer, which the casts in the forwarding setters rely on.
        MediaPlayerInterface mediaPlayerInterface = this.kwPlayer;
        if (mediaPlayerInterface == null) {
            LogManager.error("EffectPlayCtrl", "player is null");
            return true;
        } else if (needCheckPlayer && !(mediaPlayerInterface instanceof EffectPlayer)) {
            LogManager.info("EffectPlayCtrl", "暂不支持此方法");
            return true;
        } else {
            return false;
        }
    }

    protected void reapplyEffect() {
        LogManager.info("EffectPlayCtrl", "reSetEffect: " + this.effectBean);
        IEffectBean iEffectBean = this.effectBean;
        if (iEffectBean != null) {
            setEffect(iEffectBean);
        }
    }

    @Override // cn.zenrevik.service.EffectPlayer
    public void setEffect(IEffectBean iEffectBean) {
        // Stored before the check, so an effect set while no player exists is kept and
        // reapplyEffect can apply it once a player is present.
        this.effectBean = iEffectBean;
        // Only the null check is made here, because applyEffect is called on the player's own type
        // without a cast to EffectPlayer.
        if (checkEffectSupported(false)) {
            return;
        }
        this.kwPlayer.applyEffect(iEffectBean);
    }

    @Override // cn.zenrevik.service.EffectPlayer
    public void setBypass(boolean bypass) {
        if (checkEffectSupported(true)) {
            return;
        }
        ((EffectPlayer) this.kwPlayer).setBypass(bypass);
    }

    @Override // cn.zenrevik.service.EffectPlayer
    public void setBassLevel(short level) {
        if (checkEffectSupported(true)) {
            return;
        }
        ((EffectPlayer) this.kwPlayer).setBassLevel(level);
    }

    @Override // cn.zenrevik.service.EffectPlayer
    public void setTrebleLevel(short level) {
        if (checkEffectSupported(true)) {
            return;
        }
        ((EffectPlayer) this.kwPlayer).setTrebleLevel(level);
    }

    @Override // cn.zenrevik.service.EffectPlayer
    public void disableBand(int band) {
        if (checkEffectSupported(true)) {
            return;
        }
        ((EffectPlayer) this.kwPlayer).disableBand(band);
    }

    @Override // cn.zenrevik.service.EffectPlayer
    public void enableBand(int band) {
        if (checkEffectSupported(true)) {
            return;
        }
        ((EffectPlayer) this.kwPlayer).enableBand(band);
    }

    @Override // cn.zenrevik.service.EffectPlayer
    public void setEqualizerItem(EqualizerItem equalizerItem) {
        if (checkEffectSupported(true)) {
            return;
        }
        ((EffectPlayer) this.kwPlayer).setEqualizerItem(equalizerItem);
    }
}
