package cn.zenrevik.kwmusiccar.ui.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.ServiceLocator;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * The car effect saved by an earlier run comes back when a list plays, before the player has
 * read any song's format; an unknown saved name switches car effects off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarEffectTest.NativeEffect.class)
public class CarEffectRestoreTest extends PlaybackTestBase {

    @Test
    public void theSavedCarEffectComesBackWhenAListPlays() throws Exception {
        host.startApp();
        // What an earlier run saved.
        ConfigStore.putBoolean("appconfig", "key_car_effect_switcher", true, true);
        ConfigStore.putString("appconfig", "key_car_sound_effect_module_default", "SUV cabin", true);

        AudioPlayController.getInstance().playList(songs(1001, 1002), 0);
        await("first song plays", () -> playing(1001));
        assertEquals("SUV cabin", ServiceLocator.getAudioEffect().getCurrentEffect().getName());
        await("the song's PCM goes through it", () -> CarEffectTest.NativeEffect.eqGains.size() >= 1);
        assertEquals(6, CarEffectTest.NativeEffect.type);

        ConfigStore.putString("appconfig", "key_car_sound_effect_module_default", "Old cabin", true);
        AudioPlayController.getInstance().playList(songs(1002), 0);
        await("second song plays", () -> playing(1002));
        assertEquals(null, ServiceLocator.getAudioEffect().getCurrentEffect());
        assertFalse(ConfigStore.getBoolean("appconfig", "key_car_effect_switcher", true));
    }
}
