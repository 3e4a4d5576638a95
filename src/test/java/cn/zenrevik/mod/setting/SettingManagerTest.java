package cn.zenrevik.mod.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.preference.PreferenceContentProvider;

/**
 * Settings, from the app's start: the chosen quality is kept and read back (only known qualities
 * are taken), and a cached setting is read again once the settings provider announces that it
 * changed (SettingObserver, registered at start).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    @Test
    public void qualityIsKeptAndAnnouncedChangesAreReadAgain() {
        SettingStore settings = ServiceLocator.getSettingModule();
        assertTrue(settings.setDownloadWhenPlayQuality(MusicQuality.PERFECT.ordinal()));
        assertEquals(MusicQuality.PERFECT.ordinal(), settings.getMusicQuality());
        assertFalse(settings.setDownloadWhenPlayQuality(MusicQuality.DB.ordinal()));
        assertEquals(MusicQuality.PERFECT.ordinal(), settings.getMusicQuality());

        assertEquals(100, settings.getCacheSongCount());
        ConfigStore.setInt("", "KEY_PLAY_CACHE_SONG_COUNT", 20, true);
        assertEquals("cached until announced", 100, settings.getCacheSongCount());
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(
                Uri.withAppendedPath(PreferenceContentProvider.getContentUri(), "URL_SETTING/KEY_PLAY_CACHE_SONG_COUNT"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, settings.getCacheSongCount());
    }
}
