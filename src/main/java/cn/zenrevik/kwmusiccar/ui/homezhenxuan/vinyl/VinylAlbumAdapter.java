package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.ui.base.ItemListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.List;

/**
 * Vinyl albums in a grid (collected vinyl albums): the album name, and under it the artist. The
 * play icon shows only when the page asks for it.
 */
public class VinylAlbumAdapter extends ItemListAdapter<VinylAlbumInfo> {
    private final boolean showPlay;
    private final boolean landscape;

    /**
     * @param showPlay  whether each cell shows the play icon
     * @param landscape whether the page is laid out for a landscape screen (names on one line)
     */
    public VinylAlbumAdapter(Fragment fragment, boolean showPlay, boolean landscape) {
        super(fragment, R.layout.item_quku_grid);
        this.showPlay = showPlay;
        this.landscape = landscape;
    }

    public void setAlbumList(List<VinylAlbumInfo> list) {
        replaceItems(list);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VinylAlbumInfo album = items.get(position);
        TextView nameView = holder.itemView.findViewById(R.id.tv_item_name);
        ImageView playView = holder.itemView.findViewById(R.id.iv_play);
        // The album parsers keep the artist's name in publishTime (and the cover address in artist).
        String artist = album.getPublishTime();
        nameView.setText(artist == null || artist.isEmpty() ? album.getName()
                : album.getName() + (landscape ? " - " : "\n") + artist);
        nameView.setSingleLine(landscape);
        // Its page is dark in both skins (it paints deep_background).
        nameView.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text));
        playView.setVisibility(showPlay ? View.VISIBLE : View.GONE);
    }
}
