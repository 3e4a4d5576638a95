package cn.zenrevik.kwmusiccar.ui.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.audioeffect.KwAudioEffect;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;

/**
 * A car sound effect tuned on its settings page and picked on the sound effect page is saved and
 * reaches the player, which runs the song's PCM through it. The native effect library
 * (kwaudioeffect) is the host's (robolectric.properties); the shadow below takes its calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarEffectTest.NativeEffect.class)
public class CarEffectTest extends PlaybackTestBase {

    /** The host's kwaudioeffect: remembers the parameters the player's effect set. */
    @Implements(KwAudioEffect.class)
    public static class NativeEffect {
        static final List<int[]> eqGains = new ArrayList<>();
        static int type;

        @Implementation
        protected void setEffectType(int effectType) {
            type = effectType;
        }

        @Implementation
        protected boolean setCarEffxParam(int[] gains, int speakers, int lComp, int hComp, int bass, int clarity,
                                          int surround, int image) {
            eqGains.add(gains.clone());
            return true;
        }
    }

    @Test
    public void aTunedCarEffectIsSavedAndReachesThePlayer() throws Exception {
        MainActivity main = (MainActivity) host.startApp();
        AudioPlayController.getInstance().playList(songs(1001, 1002), 0);
        await("first song plays", () -> playing(1001));

        main.findViewById(R.id.iv_sound_efftct).performClick();
        host.run(Duration.ofMillis(300));
        ListView cars = carList(main);
        assertEquals("Premium sedan", cars.getAdapter().getItem(1));

        // A long press opens the effect's settings; a drag of the fourth EQ band ends at +300.
        cars.getOnItemLongClickListener().onItemLongClick(cars, cars.getChildAt(1), 1, 1);
        host.run(Duration.ofMillis(300));
        CarEffectSettingDetailFragment settings = shown(main, CarEffectSettingDetailFragment.class);
        SeekBar band = settings.getView().findViewById(R.id.eq3);
        assertEquals("flat", 1200, band.getProgress());
        band.setProgress(1500);
        settings.onStopTrackingTouch(band);
        settings.getView().findViewById(R.id.tv_icon_back).performClick();
        host.run(Duration.ofMillis(300));

        cars = carList(main);
        cars.performItemClick(cars.getChildAt(1), 1, 1);
        host.run(Duration.ofMillis(300));
        assertTrue(ConfigStore.getBoolean("appconfig", "key_car_effect_switcher", false));
        assertEquals("the effect in force is checked", 1, cars.getCheckedItemPosition());
        assertEquals("Premium sedan", ConfigStore.getString("appconfig", "key_car_sound_effect_module_default", ""));
        assertEquals("the playing song's effect took the tuned band", 1, NativeEffect.eqGains.size());
        assertEquals(6, NativeEffect.type);
        assertEquals(300, NativeEffect.eqGains.get(0)[3]);

        // The next song's PCM goes through the same effect.
        assertTrue(player().playNext());
        await("next song", () -> playing(1002));
        await("the next song's effect", () -> NativeEffect.eqGains.size() == 2);
        assertEquals(300, NativeEffect.eqGains.get(1)[3]);
    }

    /** The sound effect page's car effects, laid out as on the screen. */
    private static ListView carList(MainActivity main) {
        ListView cars = shown(main, SoundEffectFragment.class).getView().findViewById(R.id.lv_car_effects);
        shadowOf(cars).populateItems();
        return cars;
    }

    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.navHostFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
