/*
 * Feeds a RecyclerView a list of albums, one row per AlbumInfo, each showing the album name and a
 * rounded cover image. setAlbums hands in the whole list and redraws every row. getItemCount and
 * getItem read that same list, onCreateViewHolder inflates the album row layout, and
 * onBindViewHolder fills the row through bindAlbum. Every cover load shares one set of image
 * request options built in the constructor. Each overridable method first checks a SwordSwitches
 * bit; when that bit is set and SwordProxy reports the call as supported, the method returns the
 * proxy's outcome instead of running its own body.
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
import app.image.RoundImageDrawable;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表适配器
 * <p>
 */

public class AlbumAdapter2 extends BaseListAdapter {

    /**
     * Starts empty, so getItemCount is 0 before setAlbums; setAlbums replaces it with the caller's
     * own list object rather than a copy.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    /**
     * Built once in the constructor and applied to every cover load.
     */
    private KwRequestOptions requestOptions;

    public AlbumAdapter2(Fragment fragment) {
        super(fragment);
        // Reads the cover corner radius in pixels; the same value rounds both the loading drawable
        // and the loaded image, so placeholder and cover have matching corners.
        int radius = (int) fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        RoundImageDrawable drawable = new RoundImageDrawable(fragment.getContext(), R.drawable.lyric_cover_loading);
        drawable.setCornerRadius(radius);
        // The rounded loading drawable serves as the placeholder while the cover loads and as the
        // fallback when the load fails.
        requestOptions = ImageLoader.defaultOptions().setErrorDrawable(drawable)
                .setPlaceholder(drawable).setTransform(new RoundCornerTransformation(fragment.getContext(), radius));
    }

    public static class AlbumViewHolder extends BaseListAdapter.BaseViewHolder {

        private TextView nameView;
        private ImageView coverView;
        private BannerRecyclerView adView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);
            adView = (BannerRecyclerView) itemView.findViewById(R.id.search_album_ad);
        }
    }

    /**
     * Sets visibility on every bind because holders are reused: the ad banner in the row layout is
     * hidden, and the name and cover are shown. Text color follows the current skin at bind time,
     * so a skin change reaches a row when it is next bound.
     */
    private void bindAlbum(AlbumViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and the proxy reports support, the proxy takes over the bind
        // and nothing below runs.
        if (switches1 != null && (switches1[174] >> 1 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1394).isSupported) {
            return;
        }
        
        holder.adView.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.coverView.setVisibility(View.VISIBLE);

        if (SkinManager.getInstance().isDeepSkin()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), holder.nameView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), holder.nameView);
        }

        // getItem returns an AlbumInfo; this method uses only its name and picture address.
        BaseQukuItem item = getItem(position);
        holder.nameView.setText(item.getName());
        String cover = item.getPic();
        // Loads the cover through the fragment's image manager with the shared rounded options.
        ImageLoader.managerForFragment(fragment).load(cover).apply(requestOptions).into(holder.coverView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[173] >> 1 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1386).isSupported) {
            return;
        }
        
        super.onBindViewHolder(holder, position);
        // The cast holds because, when not proxied, onCreateViewHolder builds only
        // AlbumViewHolder.
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        bindAlbum(albumViewHolder, position);
    }

    @Override
    public AlbumInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[169] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1360);
            if (result.isSupported) {
                return (AlbumInfo) result.result;
            }
        }
        return albums.get(position);
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[171] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1372);
            if (result.isSupported) {
                return (BaseViewHolder) result.result;
            }
        }
        
        View view = LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Keeps the given list by reference and redraws all rows; the list must not be null, since
     * getItemCount calls size on it.
     */
    public void setAlbums(List<AlbumInfo> albums) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[175] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(albums, this, 1405).isSupported) {
            return;
        }
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[170] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1366);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return albums.size();
    }

}
