/*
 * Feeds a grid of cells (cover, name, optional play button and divider) for items of several bean
 * types held in one list. The chained setters set layout, padding, margins, cover transform and
 * divider before the RecyclerView makes its holders. onCreateViewHolder applies padding and margin
 * in dp only when a holder is made, so later changes reach only new cells. onBindViewHolder picks
 * each item's name and cover through nameOf and imageOf, loads the cover, and sends play taps to
 * playClickListener with the bound position. setData and setDeepSkin redraw every cell.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.ImageLoader;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.glide.GlideBitmapTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a HomeRadioTabView: cover, name and a play button per item (a radio, album, song
 * list, vinyl album, Hi-Res module or VIP list). A tap on the cell goes to the item listener, a
 * tap on the play button to the load callback, both with the cell's position.
 */
public class TabAdapter<T> extends BaseListAdapter {
    /**
     * The adapter's own list: setData clears and refills it, so later changes to the caller's list
     * do not reach the grid.
     */
    private final List<T> data = new ArrayList<>();
    /**
     * onCreateViewHolder reads this, so setItemLayout must come before the first holders are made;
     * cells already made keep their old layout.
     */
    private int itemLayout = R.layout.item_tab_entity;
    /** Inner padding of a cell, in dp. */
    private int padding;
    /** Gap around a cell, in dp. */
    private int marginRes;
    /**
     * On by default; onBindViewHolder shows or hides each cell's divider from this.
     */
    private boolean dividerVisible = true;
    /**
     * Chooses the name colour in onBindViewHolder: deep_text when set, shallow_text otherwise.
     */
    private boolean deepSkin;
    /**
     * Optional; when null, covers load with only the placeholder and error images set.
     */
    private GlideBitmapTransformation imageTransform;
    /**
     * Receives play-button taps; while it is null those taps do nothing.
     */
    private OnItemClickListener playClickListener;

    public TabAdapter<T> setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
        return this;
    }

    public TabAdapter<T> setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public TabAdapter<T> setImageTransform(GlideBitmapTransformation imageTransform) {
        this.imageTransform = imageTransform;
        return this;
    }

    public TabAdapter<T> setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
        return this;
    }

    public TabAdapter<T> setMarginRes(int marginRes) {
        this.marginRes = marginRes;
        return this;
    }

    public void setPlayClickListener(OnItemClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    /**
     * A null list empties the grid; every cell is redrawn.
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Every cell is redrawn so names already on screen take the new text colour.
     */
    public void setDeepSkin(boolean deepSkin) {
        this.deepSkin = deepSkin;
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position gives null instead of throwing: with 5 items, position 5 or -1
        // gives null, so callers must allow for it.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        // padding is a dp count: 2 on a screen of density 2.0 gives 4 px on every side.
        int pad = dp(view, padding);
        view.setPadding(pad, pad, pad, pad);
        // The check skips margins when the layout params carry none.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // marginRes is a dp count, converted the same way as the padding (4 at density 2.0
            // gives 8 px).
            int margin = dp(view, marginRes);
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(margin, margin, margin, margin);
        }
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TabViewHolder tabHolder = (TabViewHolder) holder;
        // Unlike getItem this does not check range; the RecyclerView passes positions below
        // getItemCount.
        T item = data.get(position);
        // A view missing from the chosen layout comes back null from findViewById, so each one is
        // guarded.
        if (tabHolder.nameView != null) {
            tabHolder.nameView.setText(nameOf(item));
            tabHolder.nameView.setTextColor(holder.itemView.getResources().getColor(
                    deepSkin ? R.color.deep_text : R.color.shallow_text));
        }
        if (tabHolder.coverView != null) {
            KwRequestOptions options = ImageLoader.defaultOptions()
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .setErrorId(R.drawable.lyric_cover_loading);
            if (imageTransform != null) {
                options.setTransform(imageTransform);
            }
            // imageOf gives null for types it does not know; the placeholder and error drawables
            // are the same image.
            ImageLoader.managerForView(tabHolder.coverView).load(imageOf(item)).apply(options)
                    .into(tabHolder.coverView);
        }
        if (tabHolder.playView != null) {
            // The position is fixed when bound; each bind sets a new listener, so a reused cell
            // reports the item it shows now.
            final int pos = position;
            tabHolder.playView.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after binding still gets the tap.
                if (playClickListener != null) {
                    playClickListener.onItemClick(TabAdapter.this, pos);
                }
            });
        }
        if (tabHolder.dividerView != null) {
            tabHolder.dividerView.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Types are checked in order; anything else falls back to toString, and null gives an empty
     * string.
     */
    private static String nameOf(Object item) {
        if (item instanceof BaseQukuItem) {
            return ((BaseQukuItem) item).getName();
        } else if (item instanceof VinylAlbumInfo) {
            return ((VinylAlbumInfo) item).getName();
        } else if (item instanceof VipSongListInfo) {
            return ((VipSongListInfo) item).getName();
        } else if (item instanceof HiResZone.HiResModule) {
            return ((HiResZone.HiResModule) item).getName();
        }
        return item == null ? "" : item.toString();
    }

    /**
     * The cover address: the quku items and VIP lists carry it in their summary, the vinyl albums
     * in their artist (where the album parsers keep the "pic").
     */
    private static String imageOf(Object item) {
        if (item instanceof BaseQukuItem) {
            return ((BaseQukuItem) item).getSummary();
        } else if (item instanceof VinylAlbumInfo) {
            return ((VinylAlbumInfo) item).getArtist();
        } else if (item instanceof VipSongListInfo) {
            return ((VipSongListInfo) item).getSummary();
        } else if (item instanceof HiResZone.HiResModule) {
            return ((HiResZone.HiResModule) item).getPic();
        }
        return null;
    }

    /**
     * Turns a dp count into pixels with the view's display metrics, cut down to an int.
     */
    private static int dp(View view, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                view.getResources().getDisplayMetrics());
    }

    /**
     * Looks up the four views once per cell so binding need not search; any of them may be null.
     */
    static class TabViewHolder extends BaseViewHolder {
        final ImageView coverView;
        final TextView nameView;
        final View playView;
        final View dividerView;

        TabViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_tab_cover);
            nameView = view.findViewById(R.id.tv_tab_name);
            playView = view.findViewById(R.id.iv_tab_play);
            dividerView = view.findViewById(R.id.tab_divider);
        }
    }
}
