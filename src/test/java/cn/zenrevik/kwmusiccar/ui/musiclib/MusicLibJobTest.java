package cn.zenrevik.kwmusiccar.ui.musiclib;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistLetterFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The music library tab from the app's start: the stand-in's song sheets, billboards and
 * artist categories; a billboard opens with its songs, its play button plays them; "more" opens
 * the ranking page, whose billboards open with their songs; an artist
 * category opens its artists by index letter, still after a far letter (also one tapped while
 * they load), and an artist its songs;
 * a digital album opens with its songs, its 播放全部 plays the first; a song sheet shows its cover, plays its first list's songs, opens with its song lists, and a list with
 * its songs. The album, artist and artists pages show their back, which returns to the page below.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicLibJobTest extends StandInTestBase {
    private ScreensApp app;
    private View tab;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
        app.tap(R.id.fra_item_music_lib);
        tab = app.tab(MusicLibFragment.class).getView();
        assertTrue("library shown", app.waitFor(() ->
                ScreensApp.texts(tab).containsAll(Arrays.asList("Top Songs", "Travel", "Relax", "Chinese", "Western"))));
    }

    @Test
    public void billboardPlaysAndOpens() {
        View boards = tab.findViewById(R.id.rv_bill_board);
        ScreensApp.texts(boards);
        ((ViewGroup) boards).getChildAt(0).findViewById(R.id.iv_play).performClick();
        // The player gets the billboard's songs, in the billboard's order.
        assertTrue("plays the billboard", app.waitFor(() -> {
            MusicList playing = ServiceLocator.getPlayController().getCurrentList();
            return playing != null && playing.size() == 4 && playing.getMusic(0).rid == 1005
                    && playing.getMusic(3).rid == 1002;
        }));

        app.tapRow(boards, "Top Songs");
        assertTrue(app.page() instanceof BillBoardDetailFragment);
        assertTrue("billboard songs", app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Coastal Wind")));
    }

    @Test
    public void songSheetPlaysItsFirstList() {
        ScreensApp.row(tab.findViewById(R.id.rv_song_list), "Relax").findViewById(R.id.iv_play).performClick();
        // The player gets the songs of Relax's first list, Seaside.
        assertTrue("plays the sheet's first list", app.waitFor(() -> {
            MusicList playing = ServiceLocator.getPlayController().getCurrentList();
            return playing != null && playing.size() == 2 && playing.getMusic(0).rid == 1003
                    && playing.getMusic(1).rid == 1004;
        }));
        // Coastal Wind's album is for sale: its pay check ends in a toast here, not in the next test.
        String buy = app.activity().getString(R.string.tips_need_buy_alum);
        assertTrue("the album pay check ends", app.waitFor(() -> buy.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void songSheetShowsItsCover() {
        assertTrue("Relax's cover", app.waitFor(() ->
                ScreensApp.showsStandInPicture(tab.findViewById(R.id.rv_song_list), "Relax", R.id.iv_item_cover)));
    }

    @Test
    public void rankingPageListsTheBillboards() {
        tab.findViewById(R.id.text_more_bill_board).performClick();
        app.idle();
        assertTrue(app.page() instanceof BillBoardFragment);
        View page = app.page().getView();
        assertTrue("billboards", app.waitFor(() -> ScreensApp.texts(page).containsAll(Arrays.asList("Top Songs", "New Songs"))));
        ScreensApp.row(page, "New Songs").performClick();
        app.idle();
        assertTrue(app.page() instanceof BillBoardDetailFragment);
        assertTrue("its songs", app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Quiet Morning")));
    }

    /** Opens the digital album Open Highway: its page. */
    private void openAlbum() {
        View albums = tab.findViewById(R.id.rv_num_album);
        assertTrue("albums", app.waitFor(() -> ScreensApp.texts(albums).contains("Lina Park《Open Highway》")));
        app.tapRow(albums, "Lina Park《Open Highway》");
        assertTrue(app.page() instanceof AlbumMusicFragment);
    }

    @Test
    public void digitalAlbumOpensWithItsSongs() {
        openAlbum();
        assertTrue("the album's songs", app.waitFor(() ->
                ScreensApp.texts(app.page().getView()).containsAll(Arrays.asList("Morning Road", "Night Drive"))));
    }

    @Test
    public void albumPlayAllPlaysItsFirstSong() {
        app.readyToPlay();
        openAlbum();
        assertTrue("the album's songs", app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Night Drive")));
        app.playAll();
        assertTrue("the first song plays", app.waitFor(() -> ScreensApp.playing("Morning Road")));
    }

    @Test
    public void albumArtistAndArtistsPagesShowTheirBack() {
        openAlbum();
        tapBack();
        assertTrue("the library again", app.waitFor(() -> tab.isShown() && ScreensApp.texts(tab).contains("Travel")));

        app.tapRow(tab.findViewById(R.id.rv_artist), "Western");
        assertTrue(app.waitFor(() -> app.page() instanceof ArtistLetterFragment && ScreensApp.texts(app.page().getView()).contains("Milo Grant")));
        ScreensApp.row(app.page().getView(), "Milo Grant").performClick();
        app.idle();
        assertTrue(app.page() instanceof ArtistMusicFragment);
        tapBack();
        assertTrue("the artists again", app.page() instanceof ArtistLetterFragment);
        tapBack();
        assertTrue("the library after the artists", app.waitFor(() -> tab.isShown() && ScreensApp.texts(tab).contains("Western")));
    }

    /** Taps the page's back control, which shows its word. */
    private void tapBack() {
        android.widget.TextView back = app.page().getView().findViewById(R.id.tv_icon_back);
        assertTrue("back shown on " + app.page(), back != null && back.isShown() && back.getText().toString().equals("返回"));
        back.performClick();
        app.idle();
    }

    @Test
    public void songSheetOpensItsSongLists() {
        app.tapRow(tab.findViewById(R.id.rv_song_list), "Travel");
        assertTrue(app.page() instanceof SongSheetFragment);
        assertTrue("the sheet's lists", app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Road Trip")));
        ScreensApp.row(app.page().getView(), "Road Trip").performClick();
        app.idle();
        assertTrue(app.page() instanceof SongListDetailFragment);
        assertTrue("the list's songs", app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Road Song")));
    }

    /** Opens the Western artists by letter: their letter pager. */
    private ViewPager westernLetters() {
        app.tapRow(tab.findViewById(R.id.rv_artist), "Western");
        assertTrue(app.page() instanceof ArtistLetterFragment);
        return app.page().getView().findViewById(R.id.viewpager);
    }

    @Test
    public void artistsShowAfterAFarLetter() {
        // The 热 page, let go by the pager on a letter far off, shows its artists on the way back.
        ViewPager letters = westernLetters();
        Fragment hot = ((FragmentPagerAdapter) letters.getAdapter()).getItem(0);
        assertTrue("the artists", app.waitFor(() -> ScreensApp.texts(hot.getView()).contains("Milo Grant")));
        // Straight to Z and back, as a settled swipe leaves the pager (no frames run its slide).
        letters.setCurrentItem(letters.getAdapter().getCount() - 1, false);
        app.idle();
        letters.setCurrentItem(0, false);
        app.idle();
        assertTrue("the artists after Z", ScreensApp.texts(hot.getView()).contains("Milo Grant"));
    }

    @Test
    public void artistsComeAfterAFarLetterTappedWhileTheyLoad() {
        // 热's answer is slow; Z at once lets 热 go, its request with it; back on 热, its artists come.
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        app.standIn.holdBody("/api/bd/artist/artist_classify", slow);
        ViewPager letters = westernLetters();
        letters.setCurrentItem(letters.getAdapter().getCount() - 1, false);
        app.idle();
        letters.setCurrentItem(0, false);
        app.idle();
        slow.countDown();
        Fragment hot = ((FragmentPagerAdapter) letters.getAdapter()).getItem(0);
        assertTrue("the artists", app.waitFor(() -> ScreensApp.texts(hot.getView()).contains("Milo Grant")));
    }

    @Test
    public void artistCategoryOpensItsArtists() {
        app.tapRow(tab.findViewById(R.id.rv_artist), "Western");
        assertTrue(app.page() instanceof ArtistLetterFragment);
        View letters = app.page().getView();
        assertTrue("artists of the category", app.waitFor(() ->
                ScreensApp.texts(letters).containsAll(Arrays.asList("The Harbour Band", "Milo Grant"))));
        assertTrue(!ScreensApp.texts(letters).contains("Lina Park"));
        ScreensApp.row(letters, "Milo Grant").performClick();
        app.idle();
        assertTrue(app.page() instanceof ArtistMusicFragment);
        assertTrue("the artist's songs", app.waitFor(() ->
                ScreensApp.texts(app.page().getView()).containsAll(Arrays.asList("Road Song", "Quiet Morning"))));
    }
}
