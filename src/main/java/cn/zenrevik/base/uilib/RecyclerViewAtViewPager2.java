/*
 * Decides, for each touch gesture, whether the parent may take the gesture away from this list. A
 * touch down blocks the parent from intercepting, and each move decides again from the main axis
 * and whether the list can still scroll that way. Up or cancel lets the parent intercept again.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class RecyclerViewAtViewPager2 extends RecyclerView {
    private int startX;
    private int startY;

    public RecyclerViewAtViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[75] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(event, this, 601);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        // Raw action codes: 0 is down, 1 up, 2 move and 3 cancel. Any other action leaves the
        // parent flag unchanged.
        switch (event.getAction()) {
            case 0:
                this.startX = (int) event.getX();
                this.startY = (int) event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case 1:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case 2:
                int endX = (int) event.getX(); //结束的x坐标
                int endY = (int) event.getY(); //结束的y坐标
                // Distances are measured from the down point. Example: x goes from 100 to 60 with
                // y unchanged, so the horizontal axis wins and the direction is +40. The parent
                // stays blocked only while the list can still scroll that way.
                if (Math.abs(endX - startX) > Math.abs(endY - startY)) { //左右
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(startX - endX));
                } else { //上下
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                }
                break;
            case 3:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
