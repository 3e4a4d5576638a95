/*
 * Binds VIP song list entries into grid cells of item_quku_grid; the list is filled through
 * replaceItems from a KwList page, or with null. Each bind sets the title, the cover loaded from
 * the entry's summary, and a play button whose tap hands the bound position to the
 * OnPlayClickListener. Ad entries are recognised by their type: their title comes from their first
 * song and their play button is hidden. The report flag is only set and read through its two
 * accessors here.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.image.ImageLoader;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.commercialization.api.entity.VipAdQukuItem;
import cn.zenrevik.kwmusiccar.ui.base.ItemListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

/**
 * The VIP song lists in a grid: cover, name and a play button. Ad entries (VipAdQukuItem) show
 * their text and have no play button. Shows are reported (for the ads) only while the page is in
 * front.
 */
public class VipSongListAdapter extends ItemListAdapter<VipSongListInfo> {
    /**
     * Null until set; a tap while it is null does nothing.
     */
    private OnPlayClickListener playClickListener;
    private boolean reportEnabled;

    public VipSongListAdapter(Fragment fragment) {
        super(fragment, R.layout.item_quku_grid);
    }

    /**
     * A null page passes null to replaceItems, the same call clearItems makes.
     */
    public void setItems(KwList<VipSongListInfo> data) {
        replaceItems(data == null ? null : data.getList());
    }

    public void clearItems() {
        replaceItems(null);
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.playClickListener = listener;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * Drops the items when the page's view goes away.
     */
    public void release() {
        items.clear();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VipSongListInfo item = items.get(position);
        TextView name = holder.itemView.findViewById(R.id.tv_item_name);
        ImageView cover = holder.itemView.findViewById(R.id.iv_item_cover);
        ImageView play = holder.itemView.findViewById(R.id.iv_play);
        // Ads are told apart by class, not by a field, so any VipAdQukuItem subclass counts as an
        // ad too.
        boolean ad = item instanceof VipAdQukuItem;
        String title = item.getName();
        // An ad with songs shows the string form of its first song, e.g. songs [x, y] give
        // String.valueOf(x); an ad with a null or empty song list keeps getName().
        if (ad && ((VipAdQukuItem) item).getSongs() != null && !((VipAdQukuItem) item).getSongs().isEmpty()) {
            title = String.valueOf(((VipAdQukuItem) item).getSongs().get(0));
        }
        name.setText(title);
        // Its page is dark in both skins (it paints deep_background).
        name.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text));
        // The summary is used as the cover source, and the loading drawable is shown both while it
        // loads and if it fails.
        ImageLoader.managerForView(cover).load(item.getSummary())
                .apply(ImageLoader.defaultOptions().setPlaceholderId(R.drawable.lyric_cover_loading)
                        .setErrorId(R.drawable.lyric_cover_loading))
                .into(cover);
        play.setImageResource(R.mipmap.play_icon);
        // GONE rather than INVISIBLE, so an ad cell keeps no room for the button.
        play.setVisibility(ad ? View.GONE : View.VISIBLE);
        // Set again on every bind because holders are reused; the click reports the position
        // captured at bind time.
        play.setOnClickListener(v -> {
            if (playClickListener != null) {
                playClickListener.onPlayClick(position);
            }
        });
    }

    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }
}
