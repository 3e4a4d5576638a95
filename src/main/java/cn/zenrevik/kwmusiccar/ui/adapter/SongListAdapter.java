/*
 * Shows song-list entries as cards, each with a rounded cover, a name and a play or pause button,
 * and forwards play clicks by position to an OnItemPlayListener. The constructor builds the cover
 * request options once and registers a player-state listener that redraws every card on each state
 * change, so the button icon follows whichever list is playing. unregisterPlayerStateListener
 * undoes that registration. The card layout is chosen by screen orientation each time a holder is
 * created.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends BaseListAdapter {
    private static final String LOG_TAG = "d0";

    /**
     * Replaced wholesale by setData, which keeps the caller's list itself rather than a copy.
     */
    private List<SongListInfo> songList = new ArrayList<>();
    private OnItemPlayListener listener;
    private KwRequestOptions coverOptions;
    private boolean darkTheme;
    /**
     * Kept in a field so that the exact instance registered in the constructor can be removed
     * later.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;

    public SongListAdapter(Fragment fragment) {
        super(fragment);
        // Corner radius in pixels, taken from a dimension resource and used for the rounded cover
        // transform.
        int cornerRadius = fragment.requireContext().getResources()
                .getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // The initial theme comes from the current skin; setDarkTheme can change it afterwards.
        darkTheme = SkinManager.getInstance().isDeepSkin();
        // The loading drawable serves as both placeholder and error image, so failed covers look
        // the same as covers still loading.
        coverOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(fragment.requireContext(), cornerRadius));

        this.playerStateListener = state -> onPlayerStateChanged(state);
        PlayerStateManager.getInstance().addStateListener(playerStateListener);
    }

    /**
     * Any player state change redraws every card, whatever changed, because each card's icon
     * depends on which list is playing.
     */
    private void onPlayerStateChanged(PlayerState state) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[205] & 16) > 0
                && SwordProxy.proxyOneArg(state, this, 1645).isSupported) {
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[198] & 8) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, this, 1588).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        SongListViewHolder viewHolder = (SongListViewHolder) holder;
        SongListInfo songListInfo = getItem(position);
        ImageView coverView = viewHolder.coverView;
        viewHolder.nameView.setText(songListInfo.getName());
        if (darkTheme) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.nameView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.nameView);
        }
        String iconUrl;
        // When picUrl is empty, the cover URL falls back to the summary text.
        if (StringUtils2.isEmpty(songListInfo.getPicUrl())) {
            iconUrl = songListInfo.getSummary();
        } else {
            iconUrl = songListInfo.getPicUrl();
        }
        ImageLoader.managerForFragment(fragment).load(iconUrl).apply(coverOptions).into(coverView);
        // The list currently playing gets the pause icon; every other list gets the play icon.
        if (PlayerStateManager.getInstance().isPlayingList(songListInfo.getId())) {
            viewHolder.playButton.setImageResource(R.drawable.icon_pause);
        } else {
            viewHolder.playButton.setImageResource(R.drawable.icon_play);
        }
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[174] & 4) > 0
                        && SwordProxy.proxyOneArg(v, this, 1395).isSupported) {
                    return;
                }
                // Reports the position captured at bind time. setOnItemPlayListener must have been
                // called before a click arrives.
                listener.onPlayClick(position);
            }
        });
    }

    @Override
    public SongListInfo getItem(int position) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[193] & 2) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 1546);
            if (proxyOneArg.isSupported) {
                return (SongListInfo) proxyOneArg.result;
            }
        }
        return songList.get(position);
    }

    @Override
    public int getItemCount() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[194] & 8) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 1556);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        return songList.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[195] & 16) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 1565);
            if (proxyMoreArgs.isSupported) {
                return (BaseViewHolder) proxyMoreArgs.result;
            }
        }
        // Portrait uses the _ver layout and landscape the other one. Both are inflated with the
        // application context.
        if (!ScreenUtils.isLandscape()) {
            return new SongListViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_recommend_module_detail_ver, parent, false));
        } else {
            return new SongListViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_recommend_module_detail, parent, false));
        }
    }

    /**
     * Removes the listener added in the constructor; after this, cards no longer redraw when the
     * player state changes.
     */
    public void unregisterPlayerStateListener() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[203] & 4) > 0
                && SwordProxy.proxyOneArg(null, this, 1627).isSupported) {
            return;
        }
        PlayerStateManager.getInstance().removeStateListener(playerStateListener);
    }

    public void setData(List<SongListInfo> songList) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[204] & 1) > 0
                && SwordProxy.proxyOneArg(songList, this, 1633).isSupported) {
            return;
        }
        // Because the given list itself is stored, the caller's later edits show up on the next
        // bind even without a notify.
        this.songList = songList;
        LogManager.info(LOG_TAG, "setData " + songList.size());
        notifyDataSetChanged();
    }

    public void setOnItemPlayListener(OnItemPlayListener listener) {
        this.listener = listener;
    }

    public void setDarkTheme(boolean darkTheme) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[197] & 8) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(darkTheme), this, 1580).isSupported) {
            return;
        }
        // Redraws only when the value actually changes.
        if (this.darkTheme != darkTheme) {
            this.darkTheme = darkTheme;
            notifyDataSetChanged();
        }
    }

    /**
     * Callback for the play button; it receives the adapter position of the clicked card.
     */
    public interface OnItemPlayListener {
        void onPlayClick(int position);
    }

    public static class SongListViewHolder extends BaseListAdapter.BaseViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private ImageView playButton;

        public SongListViewHolder(View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
        }
    }
}
