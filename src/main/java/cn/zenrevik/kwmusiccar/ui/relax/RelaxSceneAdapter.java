/*
 * Feeds a list of sound scenes into a list view, choosing a landscape or portrait row layout and
 * picture by the current screen orientation. setData stores the list, builds the shared image
 * options on its first call and rebinds every row. onBindViewHolder then fills each
 * RelaxViewHolder with the scene's name, description, enabled marker and picture. Every adapter
 * method first checks a SwordSwitches bit; when the bit is set and the SwordProxy call reports
 * support, the method returns the proxy's result instead of running its own body.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.ImageLoader;
import app.imagespan.ResourceImageSpan;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter.BaseViewHolder;
import cn.zenrevik.kwmusiccaryd.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import image.ImageUtils;

import java.util.List;

public class RelaxSceneAdapter extends BaseListAdapter {

    /**
     * Shared by every row's image load; stays null until the first setData call builds it.
     */
    private KwRequestOptions placeholderOptions;
    /**
     * Held by reference exactly as passed to setData; a null list counts as zero rows in
     * getItemCount.
     */
    private List<SoundSceneInfo> sceneList;

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[548] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 4391);
            if (result.isSupported) {
                return (BaseViewHolder) result.result;
            }
        }
        // Orientation is read once per holder, so a holder keeps the layout it was inflated with.
        View view;
        if (ScreenUtils.isLandscape()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relax_list_vertical, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relax_list, parent, false);
        }
        return new RelaxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[550] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 4401).isSupported) {
            return;
        }
        // A null entry returns after the base bind, leaving this row's own views as they were last
        // bound.
        super.onBindViewHolder(holder, position);
        SoundSceneInfo scene = sceneList.get(position);
        if (scene == null) {
            return;
        }
        RelaxViewHolder viewHolder = (RelaxViewHolder) holder;
        // Only one presentation applies. If the inflated layout has a free-label view, enabled
        // scenes show it and others hide it. Without that view, the description is written and
        // enabled scenes get an inline icon before the name.
        if (viewHolder.freeLabel != null) {
            if (scene.getEnabled()) {
                ImageUtils.showView(viewHolder.freeLabel);
            } else {
                ImageUtils.hideView(viewHolder.freeLabel);
            }
        } else {
            viewHolder.detail.setText(scene.getDesc());
            if (scene.getEnabled()) {
                // The span below covers characters 0 to 6, which is exactly "[icon]", so the
                // drawable replaces that text. For example, name "Rain" gives "[icon] Rain", shown
                // as the icon, a space, then "Rain".
                String title = "[icon] " + scene.getName();
                SpannableString spanString = new SpannableString(title);
                Drawable drawable = viewHolder.itemView.getResources().getDrawable(R.drawable.relax_if_free);
                // Bounds are set to the intrinsic size so the span draws the drawable at the
                // resource's own dimensions.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spanString.setSpan(new ResourceImageSpan(drawable, 2), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.title.setText(spanString);
            } else {
                viewHolder.title.setText(scene.getName());
            }
        }
        String url;
        // Landscape rows load the background picture and portrait rows the regular one, matching
        // the layout chosen in onCreateViewHolder.
        if (ScreenUtils.isLandscape()) {
            url = scene.getBgPic();
        } else {
            url = scene.getPic();
        }
        ImageLoader.managerForContext(viewHolder.icon.getContext()).load(url).apply(placeholderOptions).into(viewHolder.icon);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[547] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4378);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return sceneList != null ? sceneList.size() : 0;
    }

    @Override
    public SoundSceneInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[547] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 4383);
            if (result.isSupported) {
                return (SoundSceneInfo) result.result;
            }
        }
        // A null or empty list yields null; a non-empty list with an out-of-range position throws
        // from List.get.
        if (getItemCount() == 0) {
            return null;
        }
        return sceneList.get(position);
    }

    public void setData(List<SoundSceneInfo> data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[545] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 4368).isSupported) {
            return;
        }
        // Options are built once, using the orientation at the first call, and later calls keep
        // them. The same drawable serves as both placeholder and error image.
        if (placeholderOptions == null) {
            int placeholder = R.drawable.relax_placeholder;
            if (ScreenUtils.isLandscape()) {
                placeholder = R.drawable.vertical_relax_placeholder;
            }
            placeholderOptions = ImageLoader.optionsForSize(1).setErrorId(placeholder).setPlaceholderId(placeholder);
        }
        sceneList = data;
        notifyDataSetChanged();
    }

    /**
     * Looks up the four views once per inflated row. findViewById gives null for an id the layout
     * lacks, and onBindViewHolder uses a null freeLabel to pick its presentation.
     */
    public static class RelaxViewHolder extends BaseViewHolder {
        public ImageView icon;
        public ImageView freeLabel;
        public TextView title;
        public TextView detail;

        public RelaxViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.relax_list_item_img);
            freeLabel = view.findViewById(R.id.relax_free_label);
            title = view.findViewById(R.id.relax_list_item_title);
            detail = view.findViewById(R.id.relax_list_item_detail);
        }
    }

}
