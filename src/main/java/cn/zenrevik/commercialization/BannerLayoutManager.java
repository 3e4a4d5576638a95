/*
 * Lays out the ad banner horizontally and gives it a slow smooth scroll to a target position. Each
 * overridden step first checks a bit in SwordSwitches.switches1. When that bit is set and
 * SwordProxy reports the call supported, the proxy's result is used and the normal code is
 * skipped.
 */
package cn.zenrevik.commercialization;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
* Description: 广告轮播 banner 的布局管理器
*/
public class BannerLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds per density-independent pixel for smooth scrolling. calculateSpeedPerPixel
     * divides it by density, so at density 2 each physical pixel takes 0.25 ms.
     */
    private float speedDp = 0.5f;

    public BannerLayoutManager(Context context) {
        //HORIZONTAL
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // A set bit with a supported proxy result ends the call without starting any scroll.
        if (switches1 != null && (switches1[114] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, state, position}, this, 917).isSupported) {
            return;
        }
        // A new scroller is made on each call, aimed at position and started on this layout
        // manager.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[115] >> 2 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyOneArg(targetPosition, this, 923);
                    if (result.isSupported) {
                        return (PointF) result.result;
                    }
                }
                // Falls back to LinearLayoutManager's own vector, which points along the
                // horizontal axis toward the target.
                return BannerLayoutManager.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[119] >> 5 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyOneArg(displayMetrics, this, 958);
                    if (result.isSupported) {
                        return (Float) result.result;
                    }
                }
                return speedDp / displayMetrics.density;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
