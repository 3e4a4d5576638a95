package cn.zenrevik.unkeep.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * An MV's play address fetched from the stand-in reaches the listener handed to MVAntistealing.
 */
@RunWith(RobolectricTestRunner.class)
public class MvUrlFetchTest extends PlaybackTestBase {

    @Test
    public void theFetchedAddressReachesTheListener() throws Exception {
        List<String> urls = new ArrayList<>();
        MVAntistealing antistealing = new MVAntistealing();
        antistealing.setUrlListener(urls::add);
        MvUrlFetcher fetcher = new MvUrlFetcher();
        // Song 1001 has an MV in the stand-in's catalogue.
        fetcher.mvId = 1001;
        fetcher.owner = antistealing;
        fetcher.quality = MVAntistealing.Quality.HIGH;
        new Thread(fetcher).start();
        await("address delivered", () -> !urls.isEmpty());
        assertEquals(1, urls.size());
        assertTrue(urls.get(0), urls.get(0).endsWith("/mv/1001_mp4ul.mp4"));
    }

    @Test
    public void theBluRayQualityAsksForItsOwnFormat() throws Exception {
        List<String> urls = new ArrayList<>();
        MVAntistealing antistealing = new MVAntistealing();
        antistealing.setUrlListener(urls::add);
        MvUrlFetcher fetcher = new MvUrlFetcher();
        // Song 1003's MV comes in MP4, MP4UL and MP4BD.
        fetcher.mvId = 1003;
        fetcher.owner = antistealing;
        fetcher.quality = MVAntistealing.Quality.BD;
        new Thread(fetcher).start();
        await("address delivered", () -> !urls.isEmpty());
        assertTrue(urls.get(0), urls.get(0).endsWith("/mv/1003_mp4bd.mp4"));
    }
}
