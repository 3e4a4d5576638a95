/*
 * Opens the login dialog from the Mine tab's 登录 row and turns its pager to page 1. It then finds
 * the clickable span covering exactly 用户协议 in the agreement line and clicks it. WebPayActivity
 * must come to the front with KwConfig.kwPolicyUrl as key_url and 用户协议 as its title.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.kwmusiccar.ui.KwConfig;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * From the app's start: the login dialog's agreement line links each of its words to its own
 * page, which opens under those words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoginPolicyLinksTest extends StandInTestBase {

    @Test
    public void theTermsLinkOpensTheTermsPageUnderItsName() throws Exception {
        ScreensApp app = new ScreensApp();
        app.tap(R.id.fra_item_mine);
        ScreensApp.row(app.tab(MineFragment.class).getView().findViewById(R.id.rv_content), "登录").performClick();
        app.idle();
        // The dialog that the row click just showed is the latest one Robolectric recorded.
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        ((ViewPager) login.findViewById(R.id.viewPager)).setCurrentItem(1);
        app.idle();
        TextView line = login.findViewById(R.id.tv_user_protocol);
        Spanned text = (Spanned) line.getText();
        ClickableSpan terms = null;
        // Each span's text is compared whole, so a span over a longer phrase does not match; with
        // no match, terms stays null and the click below throws.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if ("用户协议".equals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())) {
                terms = link;
            }
        }
        // The span's onClick is called directly, as a tap on those words would trigger it.
        terms.onClick(line);
        assertTrue("page opens", app.waitFor(() -> app.host.front() instanceof WebPayActivity));
        assertEquals(KwConfig.kwPolicyUrl, app.host.front().getIntent().getStringExtra("key_url"));
        assertEquals("用户协议", ((TextView) app.host.front().findViewById(R.id.tv_title_name)).getText().toString());
    }
}
