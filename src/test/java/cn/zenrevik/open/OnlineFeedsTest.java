/*
 * Calls KwApi's song list fetches, FmApi's category and channel fetches, and VideoApi's search.
 * Each answers through a callback that stores the result in a fresh AtomicReference, and the main
 * looper is polled until that reference is set. Before every test, KwApi.reportEvent hands over
 * the app name and KEY. One test parses a VIP album answer directly with OnlineResultParser,
 * without any request.
 */
package cn.zenrevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import app.online.model.OnlineRootInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.unkeep.mod.quku.OnlineResultParser;
import cn.zenrevik.unkeep.mod.quku.OnlineType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import category.CategoryInfo;
import suggest.SuggestItem;

/**
 * The library lists (KwApi → OnlineRequests, framed XML → ListParser), FM (FmApi → UrlHttpRequest
 * → ParserFactory) and video search (VideoApi) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineFeedsTest extends StandInTestBase {
    /**
     * The same value that OnlineSearchTest gives both to its server and to KwApi.
     */
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";

    @Before
    public void startServer() throws Exception {
        // Starts no server: it only passes the app name, an empty second argument and KEY to KwApi
        // before each test.
        KwApi.reportEvent("test-app", "", KEY);
    }

    /**
     * Idles the main looper every 10 ms for up to 15000 ms and fails with "no result" if nothing
     * came. The reference is not cleared, so each call needs its own fresh one, as every test here
     * makes.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no result", ref.get());
        return ref.get();
    }

    /** Keeps the first answer that is not LOADING. */
    private static KwApi.QukuListListener listInto(final AtomicReference<Object[]> ref) {
        return new KwApi.QukuListListener() {
            @Override
            public void onQukuList(QukuRequestState state, String message, OnlineRootInfo root) {
                // compareAndSet from null means later answers cannot overwrite the first one kept;
                // the array holds the state at 0 and the root at 1, which the tests read back.
                if (state != QukuRequestState.LOADING) {
                    ref.compareAndSet(null, new Object[] {state, root});
                }
            }

            @Override
            public void onLoadStart() {
            }

            // An error that never reaches onQukuList leaves the reference empty, and await then
            // fails after its 15 seconds.
            @Override
            public void onLoadError(int errorCode) {
            }
        };
    }

    @Test
    public void hotSongListsArriveAsAListSection() throws Exception {
        AtomicReference<Object[]> ref = new AtomicReference<>();
        KwApi.fetchHotSongList(0, 2, listInto(ref));
        Object[] answer = await(ref);
        assertEquals(QukuRequestState.SUCCESS, answer[0]);
        List<BaseQukuItem> items = ((OnlineRootInfo) answer[1]).getFirstSection().getItems();
        assertEquals(2, items.size());
        assertEquals("Road Trip", items.get(0).getName());
    }

    @Test
    public void songListSongsArriveThroughTheFramedAnswer() throws Exception {
        SongListInfo list = new SongListInfo();
        list.setId("501");
        AtomicReference<Object[]> ref = new AtomicReference<>();
        KwApi.fetchQukuItems(list, 0, 30, listInto(ref));
        Object[] answer = await(ref);
        assertEquals(QukuRequestState.SUCCESS, answer[0]);
        List<BaseQukuItem> items = ((OnlineRootInfo) answer[1]).getFirstSection().getItems();
        assertEquals(3, items.size());
        assertEquals(1001L, ((MusicInfo) items.get(0)).rid);
        assertEquals(3, ((OnlineRootInfo) answer[1]).getFirstSection().getTotal());
    }

    @Test
    public void unknownListIsAnEmptySection() throws Exception {
        SongListInfo list = new SongListInfo();
        list.setId("999");
        AtomicReference<Object[]> ref = new AtomicReference<>();
        // An unknown id still gives an answer with a root whose first section is empty; its state
        // is not checked.
        KwApi.fetchQukuItems(list, 0, 30, listInto(ref));
        Object[] answer = await(ref);
        assertEquals(0, ((OnlineRootInfo) answer[1]).getFirstSection().getItems().size());
    }

    @Test
    public void vipAlbumWithoutArtistIdStaysInTheList() throws Exception {
        String json = "{\"code\":\"200\",\"data\":{\"object\":{\"album\":[{\"id\":7,\"name\":\"Tide\"}]}}}";
        // Parsed straight from bytes with no request: the album has an id and a name but no artist
        // id, and it must still appear as an item.
        OnlineRootInfo root = OnlineResultParser.parseResult(OnlineType.VIP_ALBUM, json.getBytes("UTF-8"));
        assertEquals("Tide", root.getFirstSection().getItems().get(0).getName());
    }

    @Test
    public void fmCategoriesAndTheirChannels() throws Exception {
        final AtomicReference<List<CategoryInfo>> cats = new AtomicReference<>();
        // The callback stores only data, so a null data leaves await waiting until it fails.
        FmApi.fetchFmChannels((code, msg, data) -> cats.set(data));
        assertEquals(2, await(cats).size());
        assertEquals("Music", cats.get().get(0).getName());
        final AtomicReference<List<FMContent>> channels = new AtomicReference<>();
        // A second reference is used for the channels, since await never clears the first.
        FmApi.fetchFmHistory(1, (code, msg, data) -> channels.set(data));
        assertEquals(2, await(channels).size());
        assertEquals("fm-1", channels.get().get(0).getChannelId());
    }

    @Test
    public void videoSearchGivesMatchesAndTotal() throws Exception {
        final AtomicReference<SuggestItem> found = new AtomicReference<>();
        VideoApi.searchVideos("harbour", 0, 10, false, (code, msg, data) -> found.set(data));
        // Harbour Lights matches too, but has no MV.
        assertEquals(1, await(found).getTotal());
        assertEquals("Coastal Wind", found.get().getVideos().get(0).getTitle());
    }
}
