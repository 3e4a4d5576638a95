/*
 * Binds a list of AlbumInfo records into rows that show a rounded cover, a title line, an optional
 * sold count and description, a play or pause button and a buy button. Callers fill the backing
 * list with setAlbums and mark one row as playing with setPlayingPosition, and each of these calls
 * replaces state and redraws every row. getItemCount caps the visible rows at limit when it is
 * positive, and getItem reads straight from the backing list. Play taps go to an
 * OnPlayClickListener, while buy taps go to JumpUtils with the album that was bound. Most methods
 * first check a SwordSwitches bit, and when the SwordProxy call reports it supported they return
 * early or return the proxy's result instead of running their own body.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.image.ImageLoader;
import app.image.RoundCornerTransformation;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：专辑列表数据适配器
 */
public class AlbumListAdapter extends BaseListAdapter {

    /**
     * The adapter owns this list. setAlbums clears it and copies the caller's elements in, so
     * later changes to the caller's list do not reach the adapter until setAlbums is called again.
     */
    private List<AlbumInfo> albums = new ArrayList<>();

    /**
     * Row cap used by getItemCount, where zero or below means every album is shown. For example,
     * limit 3 with 10 albums shows 3 rows, and limit 3 with 2 albums shows 2 rows.
     */
    private int limit = -1;

    private OnPlayClickListener playClickListener;
    /**
     * Adapter position of the row that shows the pause icon. The value -1 matches no row, so every
     * row shows the play icon.
     */
    private int playingPosition = -1;

    /**
     * Built once in the constructor and applied to every cover load, so all covers share the same
     * placeholder, error image and corner rounding.
     */
    private KwRequestOptions imageOptions;

    public AlbumListAdapter(Fragment fragment) {
        super(fragment);

        // requireContext throws if the fragment has no context, so the adapter must be created
        // while its fragment is attached.
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        imageOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(fragment.requireContext(), radius));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        // When the switch bit is set and the proxy reports the call supported, binding stops here
        // and no part of the row is touched.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[179] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1439).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);

        // The cast holds for rows built by onCreateViewHolder's own path, which creates
        // AlbumViewHolder instances.
        AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        final AlbumInfo item = getItem(position);

        ImageView cover = albumHolder.coverView;
        albumHolder.nameView.setText(item.getCompany() + "《" + item.getName() + "》");
        // The sold count is shown only for a positive value. Both branches set visibility, so a
        // recycled row does not keep a previous album's count.
        if (item.getArtistId() > 0) {
            albumHolder.soldView.setVisibility(View.VISIBLE);
            albumHolder.soldView.setText("已售" + item.getArtistId() + "张");
        } else {
            albumHolder.soldView.setVisibility(View.GONE);
        }
        // The album list parser keeps the album's description in desc; summary stays unset.
        String desc = item.getDesc();
        // A null or empty description hides the view. Setting visibility in both branches keeps
        // recycled rows consistent.
        if (!TextUtils.isEmpty(desc)) {
            albumHolder.descView.setVisibility(View.VISIBLE);
            albumHolder.descView.setText(desc);
        } else {
            albumHolder.descView.setVisibility(View.GONE);
        }

        // 图片
        final String url = item.getPic();
        ImageLoader.managerForFragment(fragment).load(url)
                .apply(imageOptions)
                .into(cover);

        // The play icon is set on every bind and replaced only for the playing row, so a recycled
        // row never keeps an old pause icon.
        albumHolder.playView.setImageResource(R.mipmap.play_icon);
        if (position == playingPosition) {
            albumHolder.playView.setImageResource(R.mipmap.pause_icon);
        }
        // The listener captures this bind's position and calls playClickListener without a null
        // check, so setPlayClickListener must be called before any play button can be tapped.
        albumHolder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[167] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(view, this, 1344).isSupported) {
                    return;
                }
                playClickListener.onPlayClick(AlbumListAdapter.this, albumHolder.playView, position);
            }
        });

        // The buy button shows only while the pay switch reports digest albums as supported. The
        // check runs on every bind, so a change takes effect the next time rows are rebound.
        albumHolder.buyView.setVisibility(PaySwitchUtil.getInstance().isSupportDigestAlbum() ? View.VISIBLE : View.GONE);

        albumHolder.buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[168] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(view, this, 1347).isSupported) {
                    return;
                }
                // Uses the activity that MainActivity.getActiveActivity returns at tap time,
                // together with the album captured when the row was bound.
                JumpUtils.buyAlbum(MainActivity.getActiveActivity(), item);
            }
        });

        // Deep mode picks the deep colours and otherwise the shallow ones. The name gets the main
        // colour, while the description and sold count share the secondary colour.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), albumHolder.nameView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), albumHolder.descView, albumHolder.soldView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), albumHolder.nameView);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), albumHolder.descView, albumHolder.soldView);
        }
    }

    /**
     * Moves the pause icon and redraws the whole list, because both the old row and the new row
     * need rebinding. Pass -1 to clear it.
     */
    public void setPlayingPosition(int playingPosition) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[185] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(playingPosition, this, 1488).isSupported) {
            return;
        }
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    /**
     * There is no bounds check, so a position outside the backing list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public AlbumInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[177] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1419);
            if (result.isSupported) {
                return (AlbumInfo) result.result;
            }
        }
        return albums.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[178] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1429);
            if (result.isSupported) {
                return (BaseViewHolder) result.result;
            }
        }
        // Inflates with the application context, and passes false so that RecyclerView attaches
        // the row itself.
        View v = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_num_album, parent, false);
        // In landscape the row's left margin is set to zero, but only when the inflated view has
        // layout params.
        if (ScreenUtils.isLandscape()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            if (lp != null) {
                lp.leftMargin = 0;
                v.setLayoutParams(lp);
            }
        }
        return new AlbumViewHolder(v);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[177] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1423);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // With a positive limit the count is the smaller of limit and the list size. For example,
        // limit 5 with 3 albums gives 3.
        if (limit > 0) {
            return Math.min(limit, albums.size());
        }
        return albums.size();
    }

    /**
     * Replaces every row with a copy of the given list and redraws. playingPosition is not reset,
     * so callers that change the list should also update it.
     */
    public void setAlbums(List<AlbumInfo> albums) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[184] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(albums, this, 1474).isSupported) {
            return;
        }
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    public void setPlayClickListener(OnPlayClickListener listener) {
        this.playClickListener = listener;
    }

    /**
     * Receives the adapter, the play icon view that was tapped and the position captured when the
     * row was bound.
     */
    public interface OnPlayClickListener {
        void onPlayClick(AlbumListAdapter adapter, View view, int position);
    }

    /**
     * Holds the row's six child views, looked up once when the row is created so that binding does
     * not search the view tree again.
     */
    public static class AlbumViewHolder extends BaseViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private ImageView playView;
        private TextView soldView;
        private TextView descView;
        private TextView buyView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playView = itemView.findViewById(R.id.iv_play);
            soldView = itemView.findViewById(R.id.tv_sold_num);
            descView = itemView.findViewById(R.id.tv_desc);
            buyView = itemView.findViewById(R.id.text_buy_album);
        }
    }
}
