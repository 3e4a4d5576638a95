package cn.zenrevik.kwmusiccar.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.service.PlayProxy;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The app started as the system starts it (the manifest's KwApp, the LAUNCHER activity, through
 * WelcomeActivity to MainActivity) against the service stand-in, for the screens' job tests. The
 * host app's CGI key is handed in the way a host app does (KwApi.reportEvent), before the launch.
 */
public final class ScreensApp {
    static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private static ServiceStandIn started;
    public final ServiceStandIn standIn;
    public final AndroidHost host;

    /**
     * Starts the stand-in, with the CGI key the tests hand in, and points the JVM's proxy at it.
     * A test class calls it from @BeforeClass, which Robolectric runs before it creates KwApp, so
     * KwApp.onCreate's own requests (the ad shield and pay switches, auto login) reach it; the
     * class's tests share it.
     */
    public static ServiceStandIn startStandIn() throws Exception {
        started = new ServiceStandIn(Catalogue.load()).start(0);
        started.setCgiKey(KEY);
        started.useAsHttpProxy();
        return started;
    }

    /** Stops the stand-in startStandIn started (from @AfterClass). */
    public static void stopStandIn() {
        started.stop();
    }

    public ScreensApp() throws Exception {
        if (started == null) {
            throw new IllegalStateException("call ScreensApp.startStandIn() from @BeforeClass");
        }
        standIn = started;
        host = new AndroidHost();
        KwApi.reportEvent("test-app", "", KEY);
        host.startApp();
        host.run(Duration.ofSeconds(2));
    }

    public FragmentActivity activity() {
        return (FragmentActivity) host.front();
    }

    /** The page the nav host shows now (the main fragment with its tabs, or a pushed page). */
    public Fragment page() {
        return NavControllerUtils.getTopFragment();
    }

    /** The main fragment's tab page of the given type (it is created with the main fragment). */
    public <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : page().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName() + " in " + page());
    }

    /** Taps a view of the window in front, found by id. */
    public void tap(int id) {
        View v = activity().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + activity().getResources().getResourceEntryName(id));
        }
        v.performClick();
        idle();
    }

    /** Runs the app until the condition holds (AndroidHost.runUntil). */
    public boolean waitFor(BooleanSupplier condition) {
        return host.runUntil(condition);
    }

    /** Mounts the storage and gives every song three minutes, so that songs can play. */
    public void readyToPlay() {
        host.mountStorage();
        host.setMediaDurations(address -> 180000);
    }

    /** On the recommend tab, opens the song list and plays its song (its page stays in front). */
    public void playFromHome(String list, String song) {
        View home = tab(HomeRecommendFragment.class).getView();
        assertTrue("song lists", waitFor(() -> row(home, list) != null));
        row(home, list).performClick();
        assertTrue("its songs", waitFor(() -> page() instanceof SongListDetailFragment
                && row(page().getView(), song) != null));
        row(page().getView(), song).performClick();
        assertTrue("plays", waitFor(() -> playing(song)));
    }

    /** Taps the page's 播放全部, which shows its word on screen. */
    public void playAll() {
        View play = page().getView().findViewById(R.id.ll_play);
        assertTrue("播放全部 on screen", play != null && texts(play).contains("播放全部")
                && play.getGlobalVisibleRect(new Rect()));
        play.performClick();
        idle();
    }

    /** Whether the player plays the song. */
    public static boolean playing(String song) {
        return ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING
                && song.equals(ServiceLocator.getPlayController().getCurrentMusic().name);
    }

    public void idle() {
        host.run(Duration.ofMillis(300));
    }

    /** Taps the row of the list that shows the text. */
    public void tapRow(View list, String text) {
        texts(list);
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) {
                group.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The row (a list's child) under the view that shows the text, or null. */
    public static View row(View root, String text) {
        texts(root);
        if (root instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    View inner = list.getChildAt(i) instanceof ViewGroup ? rowInside((ViewGroup) list.getChildAt(i), text) : null;
                    return inner != null ? inner : list.getChildAt(i);
                }
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether the row under the text shows the stand-in's picture in its image view: that picture
     * is one solid colour (the placeholder is another).
     */
    public static boolean showsStandInPicture(View root, String text, int imageId) {
        View row = row(root, text);
        Drawable d = row == null ? null : ((ImageView) row.findViewById(imageId)).getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == 0xff3a6ea5;
    }

    private static View rowInside(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = row(group.getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Goes back one page, as the back key does. */
    public void back() {
        androidx.navigation.fragment.NavHostFragment.findNavController(page()).navigateUp();
        idle();
    }

    /** Every text shown under the view (laid-out rows of lists included). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView list = (RecyclerView) v;
            list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1280, Math.max(list.getMeasuredHeight(), 720));
        }
        if (v instanceof TextView && ((TextView) v).getText() != null) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
