/*
 * A seek bar that keeps a drag for itself. On press it takes focus and tells its parent not to
 * intercept touches, and on release or cancel it lets the parent intercept again. Unless a
 * SwordProxy call takes over, every event is reported as handled, whatever the parent's dispatch
 * returns.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwSeekBar extends AppCompatSeekBar {

    public KwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[63] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(event, this, 508);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                // Without this, a scrolling parent could take over a horizontal drag partway
                // through.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        super.dispatchTouchEvent(event);
        // The super result is ignored, so events keep arriving here even when the parent's
        // handling declines them.
        return true;
    }

}
