/*
 * Lists cleanable cache entries from a CacheListPresenter and lets the user check them and delete
 * them. onViewCreated binds the views, builds two rotation animations and a grid of Cleanable
 * items, then attaches this fragment as the presenter's view and calls refresh. onUpdated shows
 * the running size and the name being scanned. onCleared shows the rotating overlay, and
 * onItemsLoaded hides it and fills the adapter. The delete button hands the adapter's items to the
 * presenter, and taps on items toggle their checked state.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.TopicListener;
import clean.Cleanable;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.adapter.ClearCacheAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.CacheListPresenter;
import decoration.DividerDecoration;
import decoration.SpaceItemDecoration;

import java.util.List;

public class ClearCacheFragment extends BaseMvpFragment<TopicListener, CacheListPresenter> implements TopicListener {

    private RecyclerView recyclerView;
    private Animation outerAnimation, innerAnimation;
    private ImageView outerImage, innerImage;
    private View gifContainer;
    private TextView sizeText;
    private TextView tipText;
    private ClearCacheAdapter cacheAdapter;

    public ClearCacheFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.layout_clear_cache);
    }

    /**
     * Passes the full item list; the selection travels on each item's checked flag. Does nothing
     * before the adapter exists.
     */
    private void deleteSelectedCache() {
        if (cacheAdapter != null) {
            presenter.clearChecked(cacheAdapter.getItems());
        }
    }

    private void onDeleteClick(View view) {
        deleteSelectedCache();
    }


    /**
     * A recursive item sets every item to the inverse of its own state; for example, tapping an
     * unchecked recursive item checks them all. Any other item flips only itself, redraws that row
     * and passes its new state to setSelectAllChecked.
     */
    private static void toggleItem(BaseListAdapter adapter, int position) {
        ClearCacheAdapter clearCacheAdapter = (ClearCacheAdapter) adapter;
        Cleanable item = clearCacheAdapter.getItem(position);
        if (item.isRecursive()) {
            clearCacheAdapter.setAllChecked(!item.isChecked());
        } else {
            boolean selected = !item.isChecked();
            item.setChecked(selected);
            clearCacheAdapter.notifyItemChanged(position);
            clearCacheAdapter.setSelectAllChecked(selected);
        }
    }

    @Override
    public CacheListPresenter createPresenter() {

        return new CacheListPresenter();
    }

    @Override
    public void onItemsLoaded(List<Cleanable> items) {

        // Hides the overlay and stops both rotations before the list is shown; these views are
        // used without null checks.
        ViewUtils.setVisibility(View.GONE, gifContainer);
        innerImage.clearAnimation();
        outerImage.clearAnimation();

        cacheAdapter.setItems(items);
    }

    public void initAnimations() {

        // The outer ring turns counterclockwise once every 20 s about its own centre. A repeat
        // count of -1 means it loops until cleared.
        outerAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        outerAnimation.setDuration(20000);
        outerAnimation.setRepeatCount(-1);
        outerAnimation.setFillAfter(true);
        outerAnimation.setInterpolator(new LinearInterpolator());

        // The inner ring turns clockwise ten times faster, once every 2 s, also without end.
        innerAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        innerAnimation.setDuration(2000);
        innerAnimation.setRepeatCount(-1);
        innerAnimation.setFillAfter(true);
        innerAnimation.setInterpolator(new LinearInterpolator());

    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        ((TextView) rootView.findViewById(R.id.text_title)).setText(KwApp.getInstance2().getString(R.string.clear_cache_page_name));
        recyclerView = rootView.findViewById(R.id.rv_content);
        rootView.findViewById(R.id.btn_delete).setOnClickListener(view -> onDeleteClick(view));
        rootView.findViewById(R.id.iv_search).setVisibility(View.GONE);
        gifContainer = rootView.findViewById(R.id.rl_gif);
        outerImage = rootView.findViewById(R.id.outer);
        innerImage = rootView.findViewById(R.id.inner);
        sizeText = rootView.findViewById(R.id.tv_size);
        tipText = rootView.findViewById(R.id.tip);
        initAnimations();
        boolean isLandscape = ScreenUtils.isLandscape();
        // One column in landscape, two in portrait.
        GridLayoutManager manager = new GridLayoutManager(getContext(), isLandscape ? 1 : 2,
                GridLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.x20), (int) getResources().getDimension(R.dimen.y15)));
        recyclerView.setLayoutManager(manager);
        cacheAdapter = new ClearCacheAdapter(getContext());
        cacheAdapter.setOnItemClickListener((adapter, position) -> toggleItem(adapter, position));
        DividerDecoration dd = new DividerDecoration(LinearLayout.VERTICAL, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.addItemDecoration(dd);
        recyclerView.setAdapter(cacheAdapter);
        // Runs after the adapter exists, so the skin change also rebinds its rows.
        onSkinChanged(SkinManager.getInstance().isDeepMode());

        // Attaches first so the presenter's callbacks have a view. All views used by the callbacks
        // are assigned above, before refresh starts them.
        presenter.attachView(this);
        presenter.refresh();
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(deepTheme ? R.color.deep_background : R.color.main_background_color), getRootView(), gifContainer);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deepTheme ? R.color.deep_text : R.color.shallow_text), sizeText, tipText);
        // A full rebind lets the rows pick up the new theme colours.
        if (cacheAdapter != null) cacheAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCleared() {
        ViewUtils.setVisibility(View.VISIBLE, gifContainer);
        innerImage.startAnimation(innerAnimation);
        outerImage.startAnimation(outerAnimation);
    }

    @Override
    public void onUpdated(String name, long size) {
        // The size is given in bytes and shown in a human-readable unit.
        sizeText.setText(Formatter.formatFileSize(getContext(), size));
        tipText.setText(String.format("正在扫描%s", name));
    }
}
