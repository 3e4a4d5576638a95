package cn.zenrevik.kwmusiccar.ui.homerecommend;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist.DailyRecommendSubFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The home recommend tab from the app's start: the stand-in's recommended song lists in
 * their group; a row's play button plays the list, a row opens the list's page with its songs,
 * whose 播放全部 plays its first song,
 * the group's "more" opens the recommend page; the personal header shows the favourites count and
 * its daily card opens the daily recommend page with the day's songs, whose back returns to the tab.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeRecommendJobTest extends StandInTestBase {
    private ScreensApp app;
    private View tab;

    @Before
    public void start() throws Exception {
        app = new ScreensApp();
        tab = app.tab(HomeRecommendFragment.class).getView();
        assertTrue("song lists shown: " + ScreensApp.texts(tab), app.waitFor(() ->
                ScreensApp.texts(tab).containsAll(Arrays.asList("推荐歌单", "Road Trip", "Seaside", "Mornings"))));
    }

    @Test
    public void rowPlaysAndOpensTheList() {
        ScreensApp.row(tab, "Mornings").findViewById(R.id.iv_tab_play).performClick();
        assertTrue("plays the list", app.waitFor(() -> {
            MusicList playing = ServiceLocator.getPlayController().getCurrentList();
            return playing != null && playing.size() == 2 && playing.getMusic(0).rid == 1001
                    && playing.getMusic(1).rid == 1006;
        }));

        ScreensApp.row(tab, "Seaside").performClick();
        app.idle();
        assertTrue(app.page() instanceof SongListDetailFragment);
        assertTrue("its songs", app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Harbour Lights")));
    }

    @Test
    public void songListPlayAllPlaysItsFirstSong() {
        app.readyToPlay();
        app.playFromHome("Road Trip", "Night Drive");
        app.playAll();
        assertTrue("the first song plays", app.waitFor(() -> ScreensApp.playing("Morning Road")));
    }

    @Test
    public void personalHeaderShowsCountsAndOpensTheDailyPage() {
        MusicList favorites = ServiceLocator.getListMgr().getDefaultList(ListType.LIST_MY_FAVORITE);
        String count = app.activity().getString(R.string.text_song_count, favorites.size());
        assertTrue(((TextView) tab.findViewById(R.id.tv_favorite_count)).getText().toString().equals(count));
        tab.findViewById(R.id.rl_recommend).performClick();
        app.idle();
        assertTrue(app.page() instanceof DailyRecommendFragment);
        assertTrue("daily songs", app.waitFor(() ->
                ScreensApp.texts(app.page().getView()).containsAll(Arrays.asList("Morning Road", "Quiet Morning"))));
        // The songs have the page's room, below the background art (not pushed off by it).
        View songs = app.page().getView().findViewById(R.id.vp_list);
        assertTrue("songs on screen, height " + songs.getHeight(), songs.isShown() && songs.getHeight() > 0 && songs.getGlobalVisibleRect(new android.graphics.Rect()));
        // Its back, shown with its word, returns to the tab.
        TextView back = app.page().getView().findViewById(R.id.tv_icon_back);
        assertTrue("back shown", back != null && back.isShown() && back.getText().toString().equals("返回"));
        back.performClick();
        app.idle();
        assertTrue("the tab again", tab.isShown() && ScreensApp.texts(tab).contains("Seaside"));
    }

    @Test
    public void moreOpensTheRecommendPage() {
        View title = tab.findViewById(R.id.fl_title);
        title.performClick();
        app.idle();
        assertTrue(app.page() instanceof RecommendFragment);
        assertTrue(app.waitFor(() -> ScreensApp.texts(app.page().getView()).contains("Road Trip")));
    }

    /** The new-songs tab, made again from its arguments as the fragment manager does after a restore, shows the new songs. */
    @Test
    public void newSongsTabMadeAgainFromItsArgumentsShowsTheNewSongs() {
        tab.findViewById(R.id.rl_recommend).performClick();
        app.idle();
        Fragment newSongs = null;
        for (Fragment f : app.page().getChildFragmentManager().getFragments()) {
            if (f instanceof DailyRecommendSubFragment && "新热".equals(f.requireArguments().getString("keyPageName"))) {
                newSongs = f;
            }
        }
        Fragment again = new FragmentFactory().instantiate(getClass().getClassLoader(), newSongs.getClass().getName());
        again.setArguments(newSongs.getArguments());
        app.activity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, again).commitNow();
        assertTrue("new songs first", app.waitFor(() -> {
            List<String> texts = ScreensApp.texts(again.requireView());
            return texts.contains("Morning Road") && texts.indexOf("Road Song") >= 0
                    && texts.indexOf("Road Song") < texts.indexOf("Morning Road");
        }));
    }
}
