/*
 * The single test sets the download-when-play quality through the ServiceLocator setting module
 * and asks needImproveQuality about one cached track.
 */
package cn.zenrevik.base.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;

@RunWith(RobolectricTestRunner.class)
public class MusicQualityUtilTest {

    /** A 320 kbps cached file is below the listen quality set, hi-res as well as lossless. */
    @Test
    public void aCachedFileBelowTheSetQualityIsImproved() {
        Music music = new Music();
        music.rid = 1002;
        music.qualityInfo = "/cache/cache_1002.320.song";
        // The setting takes the enum's ordinal; setting hi-res after lossless checks that a higher
        // target still reports the same file as needing improvement.
        ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.LOSSLESS.ordinal());
        assertTrue("lossless", MusicQualityUtil.needImproveQuality(music));
        ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.HIRES.ordinal());
        assertTrue("hi-res", MusicQualityUtil.needImproveQuality(music));
    }
}
