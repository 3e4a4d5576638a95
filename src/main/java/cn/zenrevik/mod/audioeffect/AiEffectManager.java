package cn.zenrevik.mod.audioeffect;

import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * The AI effect: DSP parameters tuned per artist. An artist without tuned parameters gets none,
 * and the effect then leaves the sound as it is.
 */
public class AiEffectManager {
    private static final AiEffectManager instance = new AiEffectManager();
    private final Map<String, CarEffxParams> paramsByArtist = new HashMap<>();

    public static AiEffectManager getInstance() {
        return instance;
    }

    public synchronized CarEffxParams getParams(String artist) {
        return artist == null ? null : paramsByArtist.get(artist);
    }
}
