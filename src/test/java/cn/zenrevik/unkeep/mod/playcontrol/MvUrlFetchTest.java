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
        // Song 1001 has an MV in the stand-in's catalogue.
        String url = fetch(1001, MVAntistealing.Quality.HIGH);
        assertTrue(url, url.endsWith("/mv/1001_mp4ul.mp4"));
    }

    @Test
    public void theBluRayQualityAsksForItsOwnFormat() throws Exception {
        // Song 1003's MV comes in MP4, MP4UL and MP4BD.
        String url = fetch(1003, MVAntistealing.Quality.BD);
        assertTrue(url, url.endsWith("/mv/1003_mp4bd.mp4"));
    }

    /** Runs a fetcher for the MV in the quality and gives the one address its listener gets. */
    private String fetch(long mvId, MVAntistealing.Quality quality) throws Exception {
        List<String> urls = new ArrayList<>();
        MVAntistealing antistealing = new MVAntistealing();
        antistealing.setUrlListener(urls::add);
        MvUrlFetcher fetcher = new MvUrlFetcher();
        fetcher.mvId = mvId;
        fetcher.owner = antistealing;
        fetcher.quality = quality;
        new Thread(fetcher).start();
        await("address delivered", () -> !urls.isEmpty());
        assertEquals(1, urls.size());
        return urls.get(0);
    }
}
