/*
 * Runs KwApiV2 calls against a ServiceStandIn that ScreensApp starts once for the class. Each call
 * goes through await, which supplies the callback and pumps the main looper until the result
 * comes. Before every test the CGI key and the HTTP proxy are set again, because
 * answerUnderAnotherKeyIsADecodeError changes the key and serverGone leads the proxy to a stopped
 * server. After the class, the server stops and the proxy properties are cleared. The tests cover
 * search with paging and misses, albums and artists, hot keywords and suggestions, song list
 * songs, the cache key format, the error codes 3004, 2000 and 1000, and offline answers from the
 * cache.
 */
package cn.zenrevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;


import app.log.event.ArtistAlbumRequest;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The library CGI API (KwApiV2 → MusicApiImpl → CgiRequest → WrapperFactory parsers) against the
 * stand-in server: search, hot keywords, suggestions, song list songs, its cache (answers kept
 * under CacheKeyUtils' keys serve offline requests) and its error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {
    /**
     * Given to both the server and KwApi; when the server holds a different key, the answer no
     * longer decodes and the code is 3004.
     */
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private static ServiceStandIn server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = ScreensApp.startStandIn();
    }

    @Before
    public void startServer() throws Exception {
        // A test may have changed the key or the proxy.
        server.setCgiKey(KEY);
        server.useAsHttpProxy();
        // The host app hands over its keys the way KwApi documents it.
        KwApi.reportEvent("test-app", "", KEY);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
        // These are the JVM's standard proxy properties; clearing them keeps later classes from
        // going through the stopped proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Lets a test pass its KwApiV2 call as a lambda that takes the callback await creates.
     */
    private interface Call<T> {
        void start(ResultCallback<T> callback);
    }

    /** Starts the call and runs the main looper until its one result arrives. */
    private static <T> ApiResult<T> await(Call<T> call) throws InterruptedException {
        final AtomicReference<ApiResult<T>> result = new AtomicReference<>();
        call.start(new ResultCallback<T>() {
            @Override
            public void onResult(ApiResult<T> r) {
                result.set(r);
            }
        });
        long end = System.currentTimeMillis() + 15000;
        // Gives up after 15000 ms, checked every 10 ms; a timeout fails with "no result".
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no result", result.get());
        return result.get();
    }

    private static List<String> names(List<Music> songs) {
        List<String> names = new ArrayList<>();
        for (Music m : songs) {
            names.add(m.name);
        }
        return names;
    }

    @Test
    public void searchReturnsTheCatalogueSongsThatMatch() throws Exception {
        ApiResult<KwList<Music>> r = await(cb -> KwApiV2.searchMusics("road", "", "", 0, 10, cb));
        assertEquals(0, r.getCode());
        assertEquals(2, r.getData().getTotal());
        List<String> names = names(r.getData().getList());
        assertTrue(names.contains("Morning Road"));
        assertTrue(names.contains("Road Song"));
    }

    @Test
    public void searchPagesAndMissesGiveTheRightSlice() throws Exception {
        // Asked from 1 with 1 per page, one song comes back, but total still counts both matches:
        // total covers all matches, while the list is the slice.
        ApiResult<KwList<Music>> second = await(cb -> KwApiV2.searchMusics("road", "", "", 1, 1, cb));
        assertEquals(2, second.getData().getTotal());
        assertEquals(1, second.getData().getList().size());
        ApiResult<KwList<Music>> none = await(cb -> KwApiV2.searchMusics("zzz", "", "", 0, 10, cb));
        // A miss is not an error: it gives code 0 with an empty list.
        assertEquals(0, none.getCode());
        assertEquals(0, none.getData().getList().size());
    }

    @Test
    public void albumAndArtistSearch() throws Exception {
        ApiResult<KwList<AlbumInfo>> albums = await(cb -> KwApiV2.searchAlbums("shore", 0, 10, cb));
        assertEquals(1, albums.getData().getList().size());
        assertEquals("Blue Shore", albums.getData().getList().get(0).getName());
        ApiResult<KwList<ArtistInfo>> artists = await(cb -> KwApiV2.searchArtists("park", 0, 10, cb));
        assertEquals("Lina Park", artists.getData().getList().get(0).getName());
    }

    @Test
    public void hotKeywordsAndSuggestions() throws Exception {
        ApiResult<List<String>> hot = await(cb -> KwApiV2.fetchHotKeywords(2, cb));
        assertEquals(2, hot.getData().size());
        assertEquals("road", hot.getData().get(0));
        ApiResult<List<String>> suggest = await(cb -> KwApiV2.fetchSearchSuggestions("mor", cb));
        assertEquals(1, suggest.getData().size());
        assertEquals("morning", suggest.getData().get(0));
    }

    @Test
    public void songListSongsAreAskedByItemOffset() throws Exception {
        ApiResult<KwList<Music>> r = await(cb ->
                KwApiV2.fetchMusicsByType(501, 1, 10, FetchSongLitMusicType.NotFilter, cb));
        assertEquals(3, r.getData().getTotal());
        assertEquals("Night Drive", r.getData().getList().get(0).name);
    }

    @Test
    public void artistAlbumCacheKeyNamesTheArtistAndSort() {
        ArtistAlbumRequest req = new ArtistAlbumRequest();
        req.setArtistId("336");
        req.setSort("new");
        req.setPn(0);
        req.setRn(10);
        // The key is the path artist_album/ followed by pn, rn, id and sort in that order, not in
        // the order the setters were called: pn=0, rn=10, id=336, sort=new.
        assertEquals("artist_album/pn=0&rn=10&id=336&sort=new", CacheKeyUtils.getKeyForRequest(req));
    }

    @Test
    public void answerUnderAnotherKeyIsADecodeError() throws Exception {
        // The next test's @Before puts KEY back.
        server.setCgiKey("FFEEDDCCBBAA99887766554433221100");
        ApiResult<KwList<Music>> r = await(cb -> KwApiV2.searchMusics("road", "", "", 0, 10, cb));
        assertEquals(3004, r.getCode());
    }

    @Test
    public void serverGoneIsAnHttpError() throws Exception {
        serverGone();
        ApiResult<KwList<Music>> r = await(cb -> KwApiV2.searchMusics("harbour", "", "", 0, 10, cb));
        assertEquals(2000, r.getCode());
    }

    /** The proxy leads to a server that has stopped (the class's stand-in serves the next test). */
    private static void serverGone() throws Exception {
        // The new server is made the proxy before it stops, so later requests find nothing behind
        // that address; serverGoneIsAnHttpError sees this as 2000.
        ServiceStandIn gone = new ServiceStandIn(Catalogue.load()).start(0);
        gone.useAsHttpProxy();
        gone.stop();
    }

    /** Takes the device off the network, as the connectivity service would report it. */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, and updateNetworkInfo makes NetworkStateUtil
        // read the state again.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkStateUtil.updateNetworkInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void offlineSearchIsAnsweredFromTheCache() throws Exception {
        // The offline search below must repeat this online answer.
        ApiResult<KwList<Music>> online = await(cb -> KwApiV2.searchMusics("morning", "", "", 0, 10, cb));
        assertEquals(2, online.getData().getList().size());
        serverGone();
        // With the server gone and the device offline together, only the cache can answer.
        goOffline();
        ApiResult<KwList<Music>> offline = await(cb -> KwApiV2.searchMusics("morning", "", "", 0, 10, cb));
        assertEquals(0, offline.getCode());
        // The same names in the same order as the online answer.
        assertEquals(names(online.getData().getList()), names(offline.getData().getList()));
        // nanoTime makes the keyword unique, so nothing was cached for it and the offline call
        // fails with 1000.
        ApiResult<KwList<Music>> never = await(cb ->
                KwApiV2.searchMusics("never-asked-" + System.nanoTime(), "", "", 0, 10, cb));
        assertEquals(1000, never.getCode());
    }
}
