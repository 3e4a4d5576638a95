package cn.zenrevik.kwmusiccar.ui.soundeffect;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.playcontrol.PlaybackTestBase;
import standin.AccountEndpoints;

/**
 * The SuperSound effect saved by an earlier run (switch on, effect id and type) comes back for a
 * car-VIP account when a list plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SuperSoundTest.Engine.class, instrumentedPackages = "com.tencent.qqmusic.supersound")
public class SuperSoundRestoreTest extends PlaybackTestBase {

    @Test
    public void theSavedSuperSoundEffectComesBackWhenAListPlays() throws Exception {
        host.startApp();
        // What an earlier run saved.
        ConfigStore.putBoolean("appconfig", "key_galaxy_effect_switcher", true, true);
        // The id and type live in the "sec_super_sound" store, apart from the switch in
        // "appconfig"; with type 1 and id 3 the shadow's entry reads "1:3".
        ConfigStore.putInt("sec_super_sound", "key_effect_id", 3, false);
        ConfigStore.putInt("sec_super_sound", "key_effect_type", 1, false);
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", 6262);
        AccountEndpoints.setVip(6262, true);
        UserInfoHelper.login("driver", "secret");
        await("car VIP", UserInfoHelper::isCarVipUser);

        // The list starts only after the VIP wait has passed, so the restore sees a car-VIP
        // account.
        AudioPlayController.getInstance().playList(songs(1001, 1002), 0);
        // started holds song ids as longs, hence 1001L.
        await("first song starts", () -> started.contains(1001L));
        await("the song's PCM effect has it", () -> SuperSoundTest.Engine.effects.contains("1:3"));
    }
}
