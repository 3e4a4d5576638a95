package cn.zenrevik.base.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.kwmusiccar.host.AndroidHost;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import standin.AccountEndpoints;
import standin.Catalogue;
import standin.ServiceStandIn;

/**
 * The logs the app sends to the log service from its start, against the stand-in
 * server, which keeps each service log it receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LogJobsTest {
    private static ServiceStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        standIn = new ServiceStandIn(Catalogue.load()).start(0);
        standIn.useAsHttpProxy();
    }

    @Before
    public void resetAccounts() {
        AccountEndpoints.reset();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    /** Whether the log service received a record holding all the parts. */
    private static boolean logged(String... parts) {
        for (String log : AccountEndpoints.receivedLogs()) {
            boolean all = log.startsWith("/music.yl");
            for (String part : parts) {
                all &= log.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Activity callbacks of which only onActivityCreated is used. */
    private abstract static class ActivityCreatedCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** The first fragment of the given type in the activity's fragments and their children. */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = find(fragment.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * The mine page sends its page-load log when it opens and an FPS log when its list has
     * scrolled and come to rest.
     */
    @Test
    public void minePageSendsPageLoadAndFpsLogs() {
        AndroidHost host = new AndroidHost();
        // On a device, building a page's views takes time; Robolectric's clock stands still
        // unless the host moves it.
        host.application().registerActivityLifecycleCallbacks(new ActivityCreatedCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                            new FragmentManager.FragmentLifecycleCallbacks() {
                                @Override
                                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                                    ShadowSystemClock.advanceBy(Duration.ofMillis(40));
                                }
                            }, true);
                }
            }
        });
        host.launch();
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        FragmentActivity main = (FragmentActivity) host.front();
        main.findViewById(R.id.fra_item_mine).performClick();
        assertTrue("page load log", host.runUntil(() -> logged("ACT:PAGE_LOAD", "SUBTYPE:MAIN_MINE",
                "LOAD_TIME:")));

        MineFragment mine = find(main.getSupportFragmentManager().getFragments(), MineFragment.class);
        assertNotNull(mine);
        RecyclerView list = mine.getView().findViewById(R.id.rv_content);
        // Frames come every 16 ms as the host's clock moves on, as on a 60 Hz display (Robolectric
        // otherwise runs each new frame at once, so a callback that asks for the next frame never
        // lets the looper rest). A finger then drags the list, holds it for 1.5 s (the app reports
        // scrolls of 15 frames or more) and lets go.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 300, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, 200,
                    300 - i * 30, 0));
        }
        host.run(Duration.ofMillis(1500));
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up - 20, MotionEvent.ACTION_MOVE, 200, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 200, 150, 0));
        assertTrue("fps log", host.runUntil(() -> logged("ACT:XPM_FPS", "SUBTYPE:MAIN_MINE", "avgTime:")));
    }

    /** A sign-in request that fails is always reported as a CGI log (successes only by sample). */
    @Test
    public void failedLoginRequestSendsACgiLog() {
        AndroidHost host = new AndroidHost();
        host.launch();
        AccountEndpoints.setSignInDown(true);
        UserInfoHelper.login("driver", "secret");
        assertTrue("cgi log", host.runUntil(() -> logged("ACT:CGI_REQUEST", "SUBTYPE:LOGIN", "ERROR_CODE:503",
                "FREQUENCY:1")));
        assertFalse(UserInfoHelper.isLoggedIn());
    }

    /**
     * A crash on one of the app's worker threads reaches the app's crash log, kept on disk until
     * the log service's next check uploads it: the host's handler comes after the app's.
     */
    @Test
    public void crashOnAWorkerThreadReachesTheCrashLog() {
        AndroidHost host = new AndroidHost();
        host.launch();
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        KwThreadPool.execute(KwThreadPool.JobType.NET, () -> {
            throw new IllegalStateException("worker crash");
        });
        assertTrue("crash log", host.runUntil(() -> crashKept("worker crash") || logged("ACT:CRASH", "worker crash")));
    }

    /** A crash on the main thread reaches the crash log as well: it goes to the app's handler too. */
    @Test
    public void crashOnTheMainThreadReachesTheCrashLog() {
        AndroidHost host = new AndroidHost();
        host.launch();
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        new Handler(Looper.getMainLooper()).post(() -> {
            throw new IllegalStateException("main crash");
        });
        assertTrue("crash log", host.runUntil(() -> crashKept("main crash") || logged("ACT:CRASH", "main crash")));
    }

    /** The crash log names the exception, next to its trace. */
    @Test
    public void crashLogNamesTheException() {
        AndroidHost host = new AndroidHost();
        host.launch();
        assertTrue(host.runUntil(() -> host.front() instanceof MainActivity));
        new Handler(Looper.getMainLooper()).post(() -> {
            throw new IllegalStateException("named crash");
        });
        String named = "|EXCEPTION:java.lang.IllegalStateException: named crash";
        assertTrue("crash log", host.runUntil(() -> crashKept(named) || logged("ACT:CRASH", named)));
    }

    /** Whether a crash log file holding the text waits for upload in the offline log folder. */
    private static boolean crashKept(String text) {
        File[] files = new File(PathUtils.getPath(12)).listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (log.startsWith("ACT:CRASH") && log.contains(text)) {
                    return true;
                }
            } catch (IOException e) {
                // uploaded and deleted meanwhile
            }
        }
        return false;
    }
}
