package cn.zenrevik.kwmusiccar.ui.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;
import com.tencent.qqmusic.supersound.SuperSoundJni;
import standin.AccountEndpoints;

/**
 * A SuperSound effect needs a car-VIP account: without one nothing is saved or applied; with one
 * it is saved and the playing song's PCM effect gets it. The native SuperSound3 library is the
 * host's (Robolectric loads none); the shadow below takes the engine's effect calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SuperSoundTest.Engine.class,
        instrumentedPackages = {"app.effect.supersound", "com.tencent.qqmusic.supersound"})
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
        host.startApp();
        AudioPlayController.getInstance().playList(songs(1001, 1002), 0);
        await("first song plays", () -> playing(1001));

        ServiceLocator.getSuperSound().setEffect(2, 17);
        host.run(java.time.Duration.ofMillis(300));
        assertEquals("not saved without VIP", -1, savedId());
        assertTrue(Engine.effects.isEmpty());

        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", UID);
        AccountEndpoints.setVip(UID, true);
        UserInfoHelper.login("driver", "secret");
        await("car VIP", UserInfoHelper::isCarVipUser);
        ServiceLocator.getSuperSound().setEffect(2, 17);
        assertEquals(17, savedId());
        assertEquals(2, ConfigStore.getInt("sec_super_sound", "key_effect_type", -1));
        await("the playing song's effect has it", () -> Engine.effects.contains("2:17"));
    }
}
