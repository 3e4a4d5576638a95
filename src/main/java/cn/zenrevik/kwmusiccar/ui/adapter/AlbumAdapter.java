/*
 * Feeds a RecyclerView a grid of album cells, optionally preceded by one header cell. While the
 * header is on, an offset of one shifts every adapter position onto the album list, so the count,
 * item lookup and view type all agree. A tap on the header removes it, redraws the grid and
 * reports the change to the listener.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Albums in a grid (searched or collected albums): cover and name. With a header (the banner
 * cell), row 0 is the header and the albums follow it; tapping the header closes it and tells the
 * header listener.
 */
public class AlbumAdapter extends BaseListAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    /**
     * Own copy of the albums: setData replaces its contents, so later changes to the caller's list
     * do not show here.
     */
    private final List<AlbumInfo> albums = new ArrayList<>();
    private boolean hasHeader;
    /**
     * Only stored for the page to read back through isPageVisible; nothing in this adapter acts on
     * it.
     */
    private boolean pageVisible;
    private OnHeaderToggledListener headerToggledListener;

    public AlbumAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<AlbumInfo> list, boolean hasHeader) {
        this.hasHeader = hasHeader;
        albums.clear();
        if (list != null) {
            albums.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Whether the page is on screen.
     */
    public void setPageVisible(boolean visible) {
        pageVisible = visible;
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    public void setOnHeaderToggledListener(OnHeaderToggledListener listener) {
        headerToggledListener = listener;
    }

    /**
     * One with a header, zero without; every position maps to album index position minus this
     * value.
     */
    private int offset() {
        return hasHeader ? 1 : 0;
    }

    @Override
    public AlbumInfo getItem(int position) {
        // With a header and three albums, position 0 gives index -1 and so null (the header), and
        // position 2 gives album 1; positions past the end also give null.
        int index = position - offset();
        return index >= 0 && index < albums.size() ? albums.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return albums.size() + offset();
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 can be the header, and only while hasHeader holds.
        return hasHeader && position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and albums share one layout and holder type, so viewType does not change what is
        // inflated.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quku_grid, parent, false);
        return new SongSheetAdapter.GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SongSheetAdapter.GridViewHolder grid = (SongSheetAdapter.GridViewHolder) holder;
        // Album cells and the header never show the play button.
        grid.playView.setVisibility(View.GONE);
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header cell gets empty text, no picture and no playing mark.
            grid.bind("", null, false);
            grid.itemView.setOnClickListener(v -> {
                // Clearing the flag before the redraw drops row 0 and shifts every album up by
                // one; the listener then hears toggled false with the tapped view's id.
                hasHeader = false;
                notifyDataSetChanged();
                if (headerToggledListener != null) {
                    headerToggledListener.onHeaderToggled(AlbumAdapter.this, v.getId(), false);
                }
            });
            return;
        }
        // The header returns before this, so only album rows get the base adapter's binding.
        super.onBindViewHolder(holder, position);
        AlbumInfo album = getItem(position);
        grid.bind(album.getName(), album.getPic(), false);
    }

    public interface OnHeaderToggledListener {
        void onHeaderToggled(BaseListAdapter adapter, int id, boolean toggled);
    }
}
