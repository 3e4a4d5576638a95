package cn.zenrevik.kwmusiccar.ui.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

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

import app.core.ServiceLocator;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;
import com.tencent.qqmusic.supersound.SuperSoundJni;
import standin.AccountEndpoints;

/**
 * The sound effect page lists the SuperSound effects the engine recommends (from the resources the
 * app unpacks from its asset zip). A tap needs a car-VIP account: without one nothing is saved or
 * applied; with one it is saved and the playing song's PCM effect gets it. The native SuperSound3
 * library is the host's (robolectric.properties); the shadow below takes the engine's effect calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SuperSoundTest.Engine.class, instrumentedPackages = "com.tencent.qqmusic.supersound")
public class SuperSoundTest extends PlaybackTestBase {
    private static final int UID = 6161;

    /** The host's SuperSound engine: remembers the effects set on an instance. */
    @Implements(SuperSoundJni.class)
    public static class Engine {
        static final List<String> effects = new ArrayList<>();

        @Implementation
        protected static int supersound_set_effect(long handle, int type, int id) {
            effects.add(type + ":" + id);
            return 0;
        }
    }

    private static int savedId() {
        return ConfigStore.getInt("sec_super_sound", "key_effect_id", -1);
    }

    @Test
    public void onlyACarVipGetsASuperSoundEffect() throws Exception {
        MainActivity main = (MainActivity) host.startApp();
        AudioPlayController.getInstance().playList(songs(1001, 1002), 0);
        await("first song plays", () -> playing(1001));
        main.findViewById(R.id.iv_sound_efftct).performClick();
        host.run(Duration.ofMillis(300));
        ListView supers = superList(main);
        assertEquals(3, supers.getAdapter().getCount());
        assertEquals("Deep Bass", supers.getAdapter().getItem(1));

        supers.performItemClick(supers.getChildAt(1), 1, 1);
        host.run(Duration.ofMillis(300));
        assertEquals("not saved without VIP", -1, savedId());
        assertFalse(ConfigStore.getBoolean("appconfig", "key_galaxy_effect_switcher", false));
        assertTrue(Engine.effects.isEmpty());

        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", UID);
        AccountEndpoints.setVip(UID, true);
        UserInfoHelper.login("driver", "secret");
        await("car VIP", UserInfoHelper::isCarVipUser);
        supers = superList(main);
        supers.performItemClick(supers.getChildAt(1), 1, 1);
        assertEquals(2, savedId());
        assertEquals(2, ConfigStore.getInt("sec_super_sound", "key_effect_type", -1));
        assertTrue("switched on for the next start", ConfigStore.getBoolean("appconfig", "key_galaxy_effect_switcher", false));
        await("the playing song's effect has it", () -> Engine.effects.contains("2:2"));
    }

    /** The sound effect page's SuperSound effects, laid out as on the screen. */
    private static ListView superList(MainActivity main) {
        Fragment page = find(main.navHostFragment.getChildFragmentManager().getFragments(), SoundEffectFragment.class);
        ListView list = page.getView().findViewById(R.id.lv_super_sound);
        shadowOf(list).populateItems();
        return list;
    }
}
