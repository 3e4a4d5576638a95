/*
 * MVP base fragment that adjusts window insets after the superclass has built the view. It turns
 * off system-window fitting on root_view, switches the host activity to immersive mode, then turns
 * fitting back on for coordinatorLayout. As a result, only that inner container takes the
 * system-bar padding. onDestroyView only delegates unless the proxy switch handles it.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.util.WindowCompat;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.WeakViewHolder;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import base.BaseView;

public abstract class PresenterFragment<V extends BaseView, T extends WeakViewHolder<V>> extends BaseMvpFragment<V, T> {

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[191] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1536);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[190] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 1526);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Runs first so the base MVP setup is done before the insets are adjusted.
        super.onViewCreated(view, savedInstanceState);
        View rootView = view.findViewById(R.id.root_view);
        // Both ids are optional; a layout without one simply skips that step.
        if (rootView != null) {
            rootView.setFitsSystemWindows(false);
        }
        WindowCompat.enableImmersiveMode(getActivity());
        // Set after immersive mode is enabled so this container, not the root, absorbs the
        // system-bar insets.
        View coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        if (coordinatorLayout != null) {
            coordinatorLayout.setFitsSystemWindows(true);
        }
    }
}
