/*
 * Checks, without starting an activity, the directions NavDirectionsFactory builds for a tapped
 * song list or album. The action they carry must exist on mainFragment in nav_graph and lead to
 * the expected page. The page's generated Args class must also read back the same item from the
 * directions' bundle. inflateGraph registers the graph navigator and a minimal navigator under the
 * name "fragment", so the graph's fragment destinations inflate as bare NavDestinations.
 * assertActionLeadsTo then finds the action by the directions' action id.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import androidx.navigation.NavAction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragmentArgs;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragmentArgs;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

/**
 * A tap on a home tab item opens its detail page: the action exists in the app's navigation graph
 * from the main fragment, and the page's own argument reader finds the item the tab put in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabNavigationTest {

    /** Stands for the fragment navigator: the graph's fragment destinations are only read here. */
    @Navigator.Name("fragment")
    static class PageNavigator extends Navigator<NavDestination> {
        @Override
        public NavDestination createDestination() {
            // Each fragment destination becomes a plain NavDestination, so inflation needs neither
            // fragment classes nor a host.
            return new NavDestination(this);
        }

        @Override
        public NavDestination navigate(NavDestination destination, Bundle args, NavOptions navOptions,
                                       Navigator.Extras navigatorExtras) {
            return destination;
        }

        @Override
        public boolean popBackStack() {
            return true;
        }
    }

    private static NavGraph inflateGraph() {
        // NavInflater asks the provider for a navigator by each element's name, and an
        // unregistered name fails inflation; both navigators are added before inflate.
        NavigatorProvider provider = new NavigatorProvider();
        provider.addNavigator(new NavGraphNavigator(provider));
        provider.addNavigator(new PageNavigator());
        return new NavInflater(RuntimeEnvironment.getApplication(), provider).inflate(R.xml.nav_graph);
    }

    private static void assertActionLeadsTo(NavGraph graph, int fromId, NavDirections directions, int toId) {
        // findNode gives null for an id not in the graph, which fails with the message
        // "destination".
        NavDestination from = graph.findNode(fromId);
        assertNotNull("destination", from);
        // getAction also looks in the enclosing graph when the destination lacks the id, so a
        // global action would count as well.
        NavAction action = from.getAction(directions.getActionId());
        assertNotNull("action " + directions.getActionId() + " missing from the graph", action);
        // The action's destination id must be the page the tap is meant to open.
        assertEquals(toId, action.getDestinationId());
    }

    @Test
    public void songListTapOpensSongListDetailWithTheList() {
        SongListInfo songList = new SongListInfo();
        songList.setId("77");
        songList.setName("Morning");
        SourceType path = SourceType.makeSourceTypeWithRoot(null).appendChild("Morning");

        // The page name and the path are passed on with the list and are read back through the
        // Args class below.
        NavDirections directions = NavDirectionsFactory.buildSongListDirections(songList, "Morning", path);

        assertActionLeadsTo(inflateGraph(), R.id.mainFragment, directions, R.id.songListDetailFragment);
        Bundle args = directions.getArguments();
        SongListDetailFragmentArgs read = SongListDetailFragmentArgs.fromBundle(args);
        // assertSame passes only if the bundle holds the list object itself; the bundle is read in
        // memory here and never parceled.
        assertSame(songList, read.getSongList());
        assertEquals("Morning", read.getKeyPageName());
        assertEquals("ROOT/Morning", read.getKeyPagePath().generatePath());
    }

    @Test
    public void surroundAlbumTapOpensAlbumSongsPage() {
        AlbumInfo album = new AlbumInfo();
        album.setId("12");
        album.setName("Live");

        // The album's directions must also start from mainFragment.
        NavDirections directions = NavDirectionsFactory.buildAlbumDirections(album, "Live",
                SourceType.makeSourceTypeWithRoot(null).appendChild("Live"));

        // The album opens hiResMusicFragment, and its arguments are read with
        // FiveOneMusicsFragmentArgs.
        assertActionLeadsTo(inflateGraph(), R.id.mainFragment, directions, R.id.hiResMusicFragment);
        assertSame(album, FiveOneMusicsFragmentArgs.fromBundle(directions.getArguments()).getAlbum());
    }
}
