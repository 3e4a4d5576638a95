/*
 * ScrollView that takes over a touch gesture once the finger moves vertically by more than the
 * system touch slop between two consecutive events. The constructor reads the scaled slop from
 * ViewConfiguration. onInterceptTouchEvent records the Y of each down and move event and compares
 * it with the previous one.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class MusicLibScrollView extends ScrollView {
    /**
     * Y of the previous down or move event; each move compares against it and then replaces it.
     */
    private float lastY;
    private int touchSlop;

    public MusicLibScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[527] >> 0 & 1) > 0) &&
                SwordProxy.proxyOneArg(context, this, 4217).isSupported) {
            return;
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[527] >> 7 & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(ev, this, 4224);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        boolean intercept = super.onInterceptTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float currentY = ev.getY();
            //纵向移动超过阈值时拦截，否则沿用父类结果
            intercept = Math.abs(currentY - lastY) > touchSlop || intercept;
            // Example: slop 8, lastY 100 and a move to 110 give 10 > 8, so the event is
            // intercepted; a move to 105 keeps the superclass result.
            lastY = currentY;
        }
        return intercept;
    }
}
