package cn.zenrevik.kwmusiccar.util;

import java.util.ArrayList;
import java.util.List;

import app.model.TipItem;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.open.KwApiV2;

/**
 * The voice tips the server configures for trial plays (the "voice_tip" list, one
 * {@link TipItem} per scene): which scenes have a tip, how often it plays and its audio URL.
 * The list is fetched on first use and again after each login or logout ({@link #reset()}).
 */
public class VoiceTipConfig {
    /** Scene of a VIP song's trial. */
    public static final String TYPE_VIP = "vip";
    /** Scene of a vinyl song's free trial. */
    public static final String TYPE_VINYL = "vinyl";
    /** Scenes of the trial qualities. */
    public static final String TYPE_HIRES = "hires";
    public static final String TYPE_LOSSLESS = "flac";
    public static final String TYPE_PERFECT = "perfect";

    /** Status of a tip that plays. */
    private static final int STATUS_ON = 1;

    private static final VoiceTipConfig INSTANCE = new VoiceTipConfig();

    private volatile List<TipItem> tips = new ArrayList<>();
    private boolean requested;

    public static VoiceTipConfig getInstance() {
        INSTANCE.ensureLoaded();
        return INSTANCE;
    }

    private synchronized void ensureLoaded() {
        if (requested) {
            return;
        }
        requested = true;
        KwApiV2.fetchRankList(result -> {
            if (result != null && result.isOk() && result.getData() != null) {
                tips = new ArrayList<>(result.getData());
                LogManager.info("VoiceTipConfig", "tips: " + tips.size());
            }
        });
    }

    /** Forgets the list; the next use fetches it again (the user changed). */
    public synchronized void reset() {
        tips = new ArrayList<>();
        requested = false;
    }

    /** Whether any scene has a tip that plays. */
    public boolean isEnabled() {
        for (TipItem tip : tips) {
            if (tip.getStatus() == STATUS_ON) {
                return true;
            }
        }
        return false;
    }

    public boolean isTypeEnabled(String type) {
        TipItem tip = getTipInfo(type);
        return tip != null && tip.getStatus() == STATUS_ON;
    }

    /** The tip of a scene, or null when the server has none. */
    public TipItem getTipInfo(String type) {
        for (TipItem tip : tips) {
            if (type.equals(tip.getScene())) {
                return tip;
            }
        }
        return null;
    }
}
