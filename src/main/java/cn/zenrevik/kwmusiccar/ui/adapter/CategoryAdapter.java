/*
 * Shows a list of category entries, each as a rounded cover image with a second overlay image on
 * top and a name below. The constructor keeps the caller's KwList and builds one shared set of
 * image request options. getItemCount and getItem both read that KwList, and onBindViewHolder uses
 * getItem to fill the holder that onCreateViewHolder inflated. Each overridden method first checks
 * one bit of SwordSwitches.switches1. When that bit is set and SwordProxy reports the call as
 * supported, the method returns the proxy's result instead of running its own body.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class CategoryAdapter extends BaseListAdapter {

    /**
     * Kept by reference from the constructor and never reassigned afterwards, so any change the
     * caller makes to this list shows in the rows only after a notify call.
     */
    private KwList<CategoryListInfo> categories;
    /**
     * Built once and applied to both image loads of every bind, so all covers and overlays share
     * the same placeholder, error image and corner rounding.
     */
    private KwRequestOptions requestOptions;

    public CategoryAdapter(Fragment fragment, KwList<CategoryListInfo> categories) {
        super(fragment);
        this.categories = new KwList<>();
        this.categories = categories;
        // The radius is read from a dimension resource as whole pixels; requireContext throws if
        // the fragment is not attached, so the adapter must be built while it is.
        int cornerRadius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);

        // The loading drawable serves as both placeholder and error image; CENTER_OUTSIDE
        // downsampling scales the decoded bitmap so that it fills the target before the
        // rounded-corner transformation is applied.
        requestOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setDownsampleTransform(DownsampleStrategy.CENTER_OUTSIDE, new RoundCornerTransformation(fragment.requireContext(), cornerRadius));
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // hot-patch hook: a loaded patch may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[157] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1262);
            if (result.isSupported) {
                return (BaseViewHolder) result.result;
            }
        }
        // Inflated with the application context from KwApp rather than the parent's, and with
        // attachToRoot false so that the list itself attaches the row.
        return new CategoryViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_calssified_song_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[158] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1271).isSupported) {
            return;
        }
        // The base class's binding runs first, and the lines below then set only the name and the
        // two images.
        super.onBindViewHolder(holder, position);

        CategoryViewHolder viewHolder = ((CategoryViewHolder) holder);
        CategoryListInfo category = getItem(position);
        ImageView coverImage = viewHolder.coverImage;
        viewHolder.nameText.setText(category.getName());

        String url = category.getImageUrl();
        // The cover comes from the entry's image URL; the overlay drawable is loaded with the same
        // options, so it also gets the placeholder and the rounded corners.
        ImageLoader.managerForFragment(fragment).load(url).apply(requestOptions).into(coverImage);
        ImageLoader.managerForFragment(fragment).load(R.drawable.shap_img_mantle).apply(requestOptions).into(viewHolder.mantleImage);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[157] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1258);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return categories.getList().size();
    }

    @Override
    public CategoryListInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[156] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1251);
            if (result.isSupported) {
                return (CategoryListInfo) result.result;
            }
        }
        // Reads the KwList's inner list and casts the element; a position outside 0 to size-1
        // makes List.get throw.
        return (CategoryListInfo) categories.getList().get(position);
    }

    /**
     * Looks up the three views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public static class CategoryViewHolder extends BaseViewHolder {

        private ImageView coverImage;
        private ImageView mantleImage;
        private TextView nameText;

        public CategoryViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.iv_item_cover);
            nameText = view.findViewById(R.id.tv_item_name);
            mantleImage = view.findViewById(R.id.iv_item_mantle);
        }
    }

}
