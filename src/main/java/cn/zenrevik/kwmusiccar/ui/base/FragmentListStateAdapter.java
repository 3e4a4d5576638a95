/*
 * ViewPager2 FragmentStateAdapter that serves pages from its own list, which setFragments
 * replaces. createFragment returns the instance stored at that position rather than building a new
 * one, and getItemCount follows the list size. Each override can instead be answered through
 * SwordProxy when its switch bit is set.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class FragmentListStateAdapter extends FragmentStateAdapter {


    /**
     * Owned by the adapter. setFragments copies into it, so later changes to the caller's list are
     * not seen.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public FragmentListStateAdapter(@NonNull Fragment parentFragment) {
        super(parentFragment);
    }

    public void setFragments(List<Fragment> fragments) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[192] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(fragments, this, 1542);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // A null argument makes addAll throw after the list has already been cleared. The adapter
        // is not notified here either way.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[199] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 1599);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
        }
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[208] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1667);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return fragments == null ? 0 : fragments.size();
    }


}
