/*
 * Builds a browser of artists by initial: a horizontal index bar of the 27 entries in letters,
 * above a ViewPager with one ArtistListFragment per entry. onViewCreated reads the category id
 * from the arguments, creates the pages, and links the two widgets both ways. Selecting a page
 * highlights its entry and scrolls the bar toward it, and tapping an entry switches the page. Most
 * methods and callbacks first check a SwordSwitches bit and return early when SwordProxy reports
 * the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.kwmusiccar.ui.adapter.IndexTitleAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class ArtistLetterFragment extends DialogBaseFragment {

    //字母索引
    public String[] letters = {
            "热",
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z"};
    private RecyclerView sliderBar;
    private ViewPager viewPager;
    private IndexTitleAdapter indexAdapter;
    /**
     * Category id taken from the arguments in onViewCreated. It stays 0 when there are no
     * arguments and is copied into every page under "id".
     */
    private int artistId;

    public ArtistLetterFragment() {
        setContentLayoutRes(R.layout.fragment_child_artist);
    }

    /**
     * 首字母fragment的创建
     */
    private List<BaseFragment> createPageFragments() {
        // Creates one page per entry in the order of letters, the same array the index bar shows,
        // so a pager position and an index position always name the same entry. Each page gets the
        // entry as its title and under "mIndex", plus a source path with the entry appended.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[237] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1899);
            if (result.isSupported) {
                return (List<BaseFragment>) result.result;
            }
        }
        List<BaseFragment> fragments = new ArrayList<>();
        for (int i = 0; i < letters.length; i++) {
            //歌手列表
            BaseFragment fragment = new ArtistListFragment();
            SourceType sourceType =  SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(letters[i]);
            Bundle bundle = BaseFragment.buildArguments(letters[i],sourceType);
            bundle.putInt("id", artistId);
            bundle.putString("mIndex", letters[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return fragments;
    }

    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[239] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1919).isSupported) {
            return;
        }
        // Pause and resume are both logged with the class name and title.
        LogManager.error("kuwolog", getClass().getSimpleName()
                + "@" + getTitle() + " onFragmentPause");
        // On pause, focus returns to this fragment's root view, provided the view still exists.
        if(getView()!=null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[238] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1912).isSupported) {
            return;
        }
        LogManager.error("kuwolog", getClass().getSimpleName()
                + "@" + getTitle() + " onFragmentResume");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[231] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 1856).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[232] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1862).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[234] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 1874).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        sliderBar = view.findViewById(R.id.sliderBar);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Must be read before createPageFragments below, which copies it into every page's
            // arguments: the category the music library tab put under "artistcategory".
            artistId = ArtistFragmentArgs.fromBundle(bundle).getArtistCategory().getCategoryId();
        }
        // The page listener below also uses this layout manager to find the visible range of the
        // bar.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        sliderBar.setLayoutManager(layoutManager);
        indexAdapter = new IndexTitleAdapter(letters);
        sliderBar.setAdapter(indexAdapter);

        viewPager = view.findViewById(R.id.viewpager);
        // The pages are created here, after artistId has been set, and a pager adapter on the
        // child fragment manager holds them.
        FragmentBundlePagerAdapter adapter = new FragmentBundlePagerAdapter(getChildFragmentManager(), createPageFragments());
        viewPager.setAdapter(adapter);
        // Keeps two pages alive on each side of the current one while swiping between nearby
        // entries.
        viewPager.setOffscreenPageLimit(2);
        // Highlights the first entry to match the pager, which starts on page 0.
        indexAdapter.setSelectedIndex(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[233] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(Integer.valueOf(position), this, 1870).isSupported) {
                    return;
                }
                indexAdapter.setSelectedIndex(position);
                // 居中
                if (sliderBar == null) {
                    return;
                }
                // Child indexes count from the first visible item. The bar scrolls by half the gap
                // between the left edges of two children: the one at position minus first, and the
                // one at last minus position. For example, with first 0, last 6 and position 2,
                // children 2 and 4 are used. If either lookup returns null, the resulting
                // exception falls back to scrolling the selected position into view.
                try {
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    // 得到要转向的View
                    View view = sliderBar.getChildAt(position - firstItemPosition);
                    int mLeft = view.getLeft();
                    View lastView = sliderBar.getChildAt(lastItemPosition - position);
                    int mRight = lastView.getLeft();
                    sliderBar.smoothScrollBy((mLeft - mRight) / 2, 0);
                } catch (Exception e) {
                    if (sliderBar != null) {
                        sliderBar.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        indexAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[227] >> 5 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, Integer.valueOf(position)}, this, 1822).isSupported) {
                    return;
                }
                // A tapped entry that differs from the current page changes the page, which fires
                // onPageSelected to update the highlight and scroll the bar.
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[233] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(deepTheme), this, 1867).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        if (indexAdapter != null) {
            // Redraws the index bar whenever the skin changes.
            indexAdapter.notifyDataSetChanged();
        }
    }
}
