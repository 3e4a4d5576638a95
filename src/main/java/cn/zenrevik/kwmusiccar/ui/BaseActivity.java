/*
 * Base activity that pins the screen orientation when it is created, unless screen switching is
 * enabled. onCreate runs the superclass setup first. Only when ScreenUtils reports switching as
 * disabled does it call applyScreenOrientation, which locks the screen to landscape or portrait
 * according to ScreenUtils.isLandscape. Both methods first check a bit in SwordSwitches.switches1
 * and return early when SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.base.util.ScreenUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class BaseActivity extends AppCompatActivity {

    //应用屏幕方向
    public void applyScreenOrientation() {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[198] >> 2 & 1) > 0) &&
                SwordProxy.proxyOneArg(null, this, 1587).isSupported) {
            return;
        }
        // Requests the orientation currently reported, so the screen stays as it is.
        if (ScreenUtils.isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[193] >> 6 & 1) > 0) &&
                SwordProxy.proxyOneArg(savedInstanceState, this, 1551).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // With switching enabled, no orientation is requested here.
        if (!ScreenUtils.isScreenSwitchEnabled()) {
            applyScreenOrientation();
        }
    }
}
