/*
 * Places an externally built HomeRadioTabView inside the only row of a list section. When the
 * holder is created, the adapter inflates a portrait or landscape container layout. It then
 * optionally forces the container's width and adds the tab view into it. As in the sibling
 * adapters, each list callback can instead be answered by SwordProxy when its bit in
 * SwordSwitches.switches1 is set.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioTabView;
import cn.zenrevik.kwmusiccaryd.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ZhenxuanItemAdapter extends BaseListAdapter {

    /**
     * View supplied by the caller and added into the row's container. It must have no parent when
     * onCreateViewHolder runs, because ViewGroup.addView throws if the child is already attached
     * elsewhere.
     */
    private HomeRadioTabView contentView;
    /**
     * Width in pixels written into the container's layout params; 0 keeps the width from the
     * layout file. For example, new ZhenxuanItemAdapter(view, 600) sets params.width to 600 before
     * the tab view is added.
     */
    private int itemWidth = 0;

    public static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View view) {
            super(view);
        }
    }

    public ZhenxuanItemAdapter(HomeRadioTabView tabView) {
        // Passes width 0, so the inflated container keeps its own width.
        this(tabView, 0);
    }

    public ZhenxuanItemAdapter(HomeRadioTabView tabView, int width) {
        this.contentView = tabView;
        this.itemWidth = width;
    }

    @Override
    public int getItemCount() {
        // One row only; getItem returns null because the content lives in contentView, not in a
        // data list.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[450] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, type}, this, 3601);
            if (proxyResult.isSupported) {
                return (BaseViewHolder) proxyResult.result;
            }
        }
        int layout = R.layout.layout_zhenxuan_item;
        // Orientation is read each time a holder is created, so a row created in landscape uses
        // the vertical item layout and one created in portrait uses the plain item layout.
        if (ScreenUtils.isLandscape()) {
            layout = R.layout.layout_zhenxuan_vertical_item;
        }
        View itemView = LayoutInflater.from(KwApp.getInstance2()).inflate(layout, parent, false);
        // Both layouts must contain this FrameLayout id, since the width override and the addView
        // below use it without a null check.
        FrameLayout layout_recommand_songlist_control = itemView.findViewById(R.id.layout_recommand_songlist_control);
        if (itemWidth != 0) {
            ViewGroup.LayoutParams params = layout_recommand_songlist_control.getLayoutParams();
            params.width = itemWidth;
            // setLayoutParams is called again after changing the width, so the new value is
            // applied through a layout request.
            layout_recommand_songlist_control.setLayoutParams(params);
        }
        // The tab view is attached once, when the holder is created, and not when it is bound;
        // onBindViewHolder only defers to the base class.
        layout_recommand_songlist_control.addView(contentView);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[451] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 3613).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
    }
}
