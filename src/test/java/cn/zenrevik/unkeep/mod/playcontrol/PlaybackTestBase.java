package cn.zenrevik.unkeep.mod.playcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.ServiceLocator;
import app.listener.empty.EmptyPlayerListener;
import app.message.MessageManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.MusicPlayer;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.service.PlayProxy;
import event.EventType;
import standin.AccountEndpoints;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The app started under Robolectric (the manifest's KwApp) with the stand-in server, mounted
 * storage and the song files' durations from the catalogue, for the playback tests. Each test
 * class runs in its own JVM (surefire), so the app's singletons start fresh for each.
 */
public abstract class PlaybackTestBase {
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private static final Pattern SONG_FILE = Pattern.compile("(?:/music/|cache_|/mv/)(\\d+)[._]");

    protected static ServiceStandIn standIn;
    protected AndroidHost host;
    protected Catalogue catalogue;
    /** The songs the player started, in order. */
    protected final List<Long> started = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = ScreensApp.startStandIn();
    }

    @Before
    public void setUp() throws Exception {
        catalogue = standIn.catalogue();
        // The host app hands over its keys the way KwApi documents it.
        KwApi.reportEvent("test-app", "", KEY);
        host = new AndroidHost();
        host.mountStorage();
        host.setMediaDurations(address -> {
            Matcher m = SONG_FILE.matcher(address);
            if (m.find()) {
                return catalogue.byId("songs", m.group(1)).optInt("duration") * 1000;
            }
            // A radio channel's stream: the stand-in sends one second of sound.
            return address.contains("/audio?id=") ? 1000 : -1;
        });
        MessageManager.getInstance().register(EventType.PLAY_CONTROL, new EmptyPlayerListener() {
            @Override
            public void onPlayMusic(Music music) {
                started.add(music.rid);
            }
        });
        // The app's start runs on: the services bind and the play service connects.
        host.run(Duration.ofMillis(500));
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    protected static MusicPlayer player() {
        return ServiceLocator.getPlayController();
    }

    protected List<Music> songs(long... rids) {
        List<Music> list = new ArrayList<>();
        for (long rid : rids) {
            Music m = new Music();
            m.rid = rid;
            m.name = catalogue.byId("songs", String.valueOf(rid)).optString("name");
            list.add(m);
        }
        return list;
    }

    /** The fragment of the type among the fragments and their children, depth first. */
    protected static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Lets the app's threads work with the clock stopped until the condition holds (10 s at most).
     * The check that ended the wait is the one asserted: a state the player passes through (the
     * next channel playing before its stream restarts) is not read a second time.
     */
    protected void await(String what, BooleanSupplier condition) throws InterruptedException {
        boolean held = condition.getAsBoolean();
        for (int i = 0; i < 500 && !held; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            held = condition.getAsBoolean();
        }
        assertTrue(what + " (songs started: " + started + ", status " + player().getStatus() + ", at "
                + player().getCurrentPos() + ")", held);
    }

    /** Launches the app to its main screen and signs in as a VIP account of the stand-in's; the main screen. */
    protected Activity startSignedInAsVip() throws InterruptedException {
        host.launch();
        host.runUntil(() -> host.front() instanceof MainActivity);
        AccountEndpoints.reset();
        AccountEndpoints.addAccount("driver", "secret", 7171);
        AccountEndpoints.setVip(7171, true);
        UserInfoHelper.login("driver", "secret");
        await("VIP", UserInfoHelper::isVipUser);
        return host.front();
    }

    /** Opens the now-playing page from the main screen's play bar; the page's view. */
    protected View openNowPlaying(Activity main) {
        assertTrue(main.findViewById(R.id.layout_play_control_vertical).performClick());
        host.run(Duration.ofMillis(300));
        return find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), NowPlayingFragment.class)
                .requireView();
    }

    protected boolean playing(long rid) {
        return player().getStatus() == PlayProxy.Status.PLAYING && player().getCurrentMusic() != null
                && player().getCurrentMusic().rid == rid;
    }

    protected static File[] cacheFiles(long rid) {
        File[] files = new File(PathUtils.getDirPath(7)).listFiles((d, n) -> n.startsWith("cache_" + rid + "."));
        return files == null ? new File[0] : files;
    }
}
