/*
 * Shows song lists as rows with a rounded cover and a name colored for the current skin. setItems
 * stores the given list, and getItemCount and getItem read it. onBindViewHolder fills the holder
 * that onCreateViewHolder inflated from the item_album layout. Each adapter method other than the
 * constructor first checks one bit of SwordSwitches.switches1 and lets SwordProxy handle the call
 * when it reports support.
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
import cn.zenrevik.base.bean.quku.SongListInfo;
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

public class SongListAdapter2 extends BaseListAdapter {

    /**
     * Starts as an empty list so the count is zero before setItems is called; setItems later
     * replaces it with the caller's own list.
     */
    private List<SongListInfo> songLists = new ArrayList<>();
    /**
     * Corner radius in pixels, shared by the fallback drawable and the cover transformation so
     * that their corners match.
     */
    private int coverRadius;
    private KwRequestOptions requestOptions;

    public SongListAdapter2(Fragment fragment) {
        super(fragment);
        // Uses getContext, which gives null once the fragment is detached, so the adapter must be
        // constructed while the fragment is attached.
        coverRadius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);

        // One rounded drawable serves as both placeholder and error image, so a missing or failed
        // cover still shows the same rounded corners as a loaded one.
        RoundImageDrawable errorDrawable = new RoundImageDrawable(fragment.getContext(), R.drawable.lyric_cover_loading);
        errorDrawable.setCornerRadius(coverRadius);

        requestOptions = ImageLoader.defaultOptions().setErrorDrawable(errorDrawable)
                .setPlaceholder(errorDrawable).setTransform(new RoundCornerTransformation(fragment.getContext(), coverRadius));
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // hot-patch hook: a loaded patch may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[181] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1455);
            if (result.isSupported) {
                return (BaseViewHolder) result.result;
            }
        }
        return new SongListViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(SongListAdapter2.BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[182] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1457).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);

        SongListViewHolder viewHolder = (SongListViewHolder) holder;
        SongListInfo songlist = getItem(position);
        // The name color is chosen from the skin manager on every bind, so rows follow a skin
        // change once they are bound again.
        if (SkinManager.getInstance().isDarkSkin()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.nameText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.nameText);
        }
        viewHolder.nameText.setText(songlist.getName());

        // The cover URL is the entry's summary field.
        String url = songlist.getSummary();
        ImageLoader.managerForFragment(fragment).load(url).apply(requestOptions).into(viewHolder.coverImage);
    }

    @Override
    public SongListInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[180] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1447);
            if (result.isSupported) {
                return (SongListInfo) result.result;
            }
        }
        return songLists.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[181] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1451);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return songLists.size();
    }

    public void setItems(List<SongListInfo> songLists) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[183] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(songLists, this, 1469).isSupported) {
            return;
        }
        // Stores the caller's list itself rather than a copy, so later changes to that list reach
        // the rows only after another notify call.
        this.songLists = songLists;
        notifyDataSetChanged();
    }

    /**
     * Caches the name and cover views, which are looked up once when the row is inflated.
     */
    public static class SongListViewHolder extends BaseViewHolder {

        private TextView nameText;
        private ImageView coverImage;

        public SongListViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.text_name);
            coverImage = view.findViewById(R.id.img_cover);
        }
    }

}
