package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Calendar;

import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.TimePeriod;

/**
 * What the app fetches from the service when it starts: the trial settings with the super VIP
 * product (PaySwitchUtil), and the personal recommend card's title for the time of day.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ServiceConfigJobTest extends StandInTestBase {
    private ScreensApp app;

    @Before
    public void start() throws Exception {
        // Each test launches the app anew, through WelcomeActivity to MainActivity.
        app = new ScreensApp();
    }

    @Test
    public void startFetchesTheTrialSettingsAndTheSuperVipProduct() {
        // waitFor runs the app until the product has arrived; only then are its id and the pause
        // time read.
        assertTrue(app.waitFor(() -> PaySwitchUtil.getInstance().getVipProduct() != null));
        assertEquals(41, PaySwitchUtil.getInstance().getVipProduct().getId());
        assertEquals(3, PaySwitchUtil.getInstance().getTryEndPauseTime());
    }

    @Test
    public void recommendCardShowsTheTitleOfTheTimeOfDay() {
        int type = TimePeriod.fromCalendar(Calendar.getInstance()).getType();
        // If several catalogue cards have this type, the last one wins; if none has it, title
        // stays null and the wait below fails.
        String title = null;
        for (JSONObject card : app.standIn.catalogue().all("recommendTitles")) {
            if (card.optInt("type") == type) {
                title = card.optString("mtitle");
            }
        }
        // title is reassigned in the loop, so the lambda captures this effectively final copy.
        String expected = title;
        View tab = app.tab(HomeRecommendFragment.class).getView();
        assertTrue(expected + " in " + ScreensApp.texts(tab), app.waitFor(() -> ScreensApp.texts(tab).contains(expected)));
    }
}
