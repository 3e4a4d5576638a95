/*
 * FragmentPagerAdapter over a fixed list of BaseFragment pages that carries each page's extra
 * parameters across destroy and re-create. When a page is destroyed, its getExtraParams bundle is
 * saved under the key "pos" plus its position. When that position is created again, the saved
 * bundle, or null on a first visit, is handed to onRestoreArguments before the superclass attaches
 * the fragment. The behavior argument 0 selects the mode in which the adapter drives pages through
 * setUserVisibleHint.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBundlePagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    /**
     * Keyed by position, not by fragment. Each destroy overwrites the entry for its position, and
     * entries are never removed.
     */
    protected Map<String, Bundle> savedStates = new HashMap<>();

    public FragmentBundlePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, 0);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[197] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{container, position, object}, this, 1579);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.destroyItem(container, position, object);
        BaseFragment baseFragment = (BaseFragment) object;
        final String posKey = "pos" + position;
        Bundle extra = baseFragment.getExtraParams();
        // A null extra leaves any bundle saved earlier for this position in place, so the next
        // instantiate restores that older one.
        if (extra != null)
            savedStates.put(posKey, extra);
    }

    @Override
    public int getCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[194] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1560);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        // A null list gives an empty pager.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[192] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 1539);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
        }
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[195] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{container, position}, this, 1566);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
        }
        BaseFragment fragment = fragments.get(position);
        final String posKey = "pos" + position;
        Bundle bundle = savedStates.get(posKey);
        // Restores before super.instantiateItem so the page's arguments are in place before the
        // superclass attaches or reuses the fragment.
        fragment.onRestoreArguments(bundle);
        return super.instantiateItem(container, position);
    }
}
