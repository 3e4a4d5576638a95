/*
 * Shows playlists as rows with a text line and a rounded cover, reusing the album row layout.
 * setMusicLists hands in the list and redraws everything, and getItemCount, getItem and
 * onBindViewHolder all read that list. Covers load with one set of options built in the
 * constructor. Each overridable method first checks a SwordSwitches bit; when that bit is set and
 * SwordProxy reports the call as supported, the method returns the proxy's outcome instead.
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
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewUtils;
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
 * 歌单列表适配器
 * <p>
 */

public class MusicListAdapter3 extends BaseListAdapter {

    /**
     * Empty until setMusicLists, which swaps in the caller's list object itself rather than a
     * copy.
     */
    private List<MusicList> musicLists = new ArrayList<>();
    private KwRequestOptions requestOptions;

    public MusicListAdapter3(Fragment fragment) {
        super(fragment);
        // Reads the corner radius in pixels for the loaded cover. The placeholder and error image
        // are given as plain resource ids, and only the transformation carries the radius.
        int radius = (int) fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.defaultOptions().setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading).
                setTransform(new RoundCornerTransformation(fragment.getContext(), radius));
    }

    public static class MusicListViewHolder extends BaseListAdapter.BaseViewHolder {
        private TextView nameView;
        private ImageView coverView;

        public MusicListViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.text_name);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);

        }

    }

    @Override
    public void onBindViewHolder(BaseListAdapter.BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and the proxy reports support, the proxy handles the bind
        // and the code below is skipped.
        if (switches1 != null && (switches1[174] >> 5 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1398).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);

        // The cast relies on onCreateViewHolder building only this holder type when not proxied.
        MusicListViewHolder musicListViewHolder = (MusicListViewHolder) holder;

        MusicList musicList = getItem(position);
        // The row's text is the playlist's description, not a name field.
        musicListViewHolder.nameView.setText(musicList.getDescription());
        String cover = musicList.getImageUrl();
        ImageLoader.managerForFragment(fragment).load(cover).apply(requestOptions).into(musicListViewHolder.coverView);
        // Color follows the skin at bind time, so a row picks up a skin change when it is next
        // bound.
        if (SkinManager.getInstance().isDeepSkin()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), musicListViewHolder.nameView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), musicListViewHolder.nameView);
        }
    }

    @Override
    public MusicList getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[172] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1379);
            if (result.isSupported) {
                return (MusicList) result.result;
            }
        }
        return musicLists.get(position);
    }

    @Override
    @NonNull
    public BaseListAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[173] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1392);
            if (result.isSupported) {
                return (BaseListAdapter.BaseViewHolder) result.result;
            }
        }
        // Inflates the album row layout; this holder uses its text_name and img_cover views.
        View view = LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_album, parent, false);
        return new MusicListViewHolder(view);
    }

    /**
     * Keeps the caller's list by reference and redraws all rows; the list must not be null,
     * because getItemCount calls size on it.
     */
    public void setMusicLists(List<MusicList> musicLists) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[176] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(musicLists, this, 1413).isSupported) {
            return;
        }
        this.musicLists = musicLists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Unless proxied, the count is just the size of the list last given to setMusicLists.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[173] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1388);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return musicLists.size();
    }

}
