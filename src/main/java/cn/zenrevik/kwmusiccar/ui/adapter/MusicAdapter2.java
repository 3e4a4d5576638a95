/*
 * Shows a list of songs, one row each with index, title, artist, VIP and hi-res badges, a favorite
 * button and a download-or-delete button. While more songs load, it can append a single spinner
 * row at the end. The songs live in musicList, and a row is a spinner only when its Music carries
 * the ITEM_LOADING flag. getItemViewType reports that flag, so onCreateViewHolder builds a
 * LoadingView for the row and onBindViewHolder skips it. addLoadingItem and removeLoadingItem
 * touch only the last element, and setMusicList drops any spinner by replacing the whole contents.
 * Every bind reads darkTheme and deleteMode, so their setters redraw all rows.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.base.uilib.LoadingView;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐列表适配器
 * <p>
 * 1.调用addLoadingItem，添加状态为加载中的item
 * 2.调用removeLoadingItem，删除状态为加载中的item
 * <p>
 */

public class MusicAdapter2 extends BaseListAdapter {

    /**
     * Owned by the adapter: setMusicList copies into it, and addLoadingItem adds the spinner only
     * as its last element.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * Captured from the skin manager once, when the adapter is created; later skin changes reach
     * the rows only through setDarkTheme.
     */
    private boolean darkTheme = SkinManager.getInstance().isDeepSkin();
    private boolean deleteMode = false;
    /**
     * Marks the spinner row both as a Music flag value and as its view type; ordinary song rows
     * use view type -1000.
     */
    private static final int ITEM_LOADING = -1001;

    public MusicAdapter2(Fragment fragment) {
        super(fragment);
    }

    /** Told of a long click on a song row. */
    public interface OnItemLongClickListener {
        void onItemLongClick(Music music);
    }

    private OnItemLongClickListener longClickListener;

    /**
     * Takes effect as rows are next bound, because onBindViewHolder attaches the listener to each
     * row; rows bound while it was null get no long-click handler from this adapter.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public static class MusicViewHolder extends BaseListAdapter.BaseViewHolder {

        private TextView titleView, indexView, artistView;
        private IconFontTextView collectView, downloadView;
        private ImageView vipView,hiresView, playView;

        public MusicViewHolder(View itemView) {
            super(itemView);

            // Spinner rows are also built with this holder, around a LoadingView; their views are
            // never used, because onBindViewHolder returns early for them.
            titleView = (TextView) itemView.findViewById(R.id.text);
            indexView = (TextView) itemView.findViewById(R.id.text_index);
            artistView = (TextView) itemView.findViewById(R.id.text_artist);
            collectView = (IconFontTextView) itemView.findViewById(R.id.iv_collect);
            downloadView = (IconFontTextView) itemView.findViewById(R.id.iv_download);
            IconFontTextView mvView = (IconFontTextView) itemView.findViewById(R.id.iv_mv);
            vipView = (ImageView) itemView.findViewById(R.id.img_vip);
            hiresView = (ImageView) itemView.findViewById(R.id.img_hires);
            playView = (ImageView) itemView.findViewById(R.id.img_play);
        }
    }

    @Override
    public void onBindViewHolder(BaseListAdapter.BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[179] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1440).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);

        int viewType = getItemViewType(position);
        // Spinner rows have no song content to fill.
        if (viewType == ITEM_LOADING)
            return;

        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        Music music = getItem(position);
        if (longClickListener != null) {
            // The lambda captures this row's Music, so the click reports the song the row was last
            // bound to.
            holder.itemView.setOnLongClickListener(v -> {
                longClickListener.onItemLongClick(music);
                return true;
            });
        }

        // Disabled songs get the faint c4 color on all four texts. Otherwise the title and index
        // take the main color and the artist and download button take a secondary one, except that
        // in the light theme the artist uses the search_key color.
        if (music.isDisabled()) {
            if (darkTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c4), musicViewHolder.titleView, musicViewHolder.indexView, musicViewHolder.artistView, musicViewHolder.downloadView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c4), musicViewHolder.titleView, musicViewHolder.indexView, musicViewHolder.downloadView, musicViewHolder.artistView);
            }
        } else {
            if (darkTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), musicViewHolder.titleView, musicViewHolder.indexView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), musicViewHolder.artistView, musicViewHolder.downloadView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), musicViewHolder.titleView, musicViewHolder.indexView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), musicViewHolder.downloadView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.search_key), musicViewHolder.artistView);
            }

        }

        musicViewHolder.titleView.setText(music.name);
        musicViewHolder.artistView.setText(music.artist);
        // Shows a 1-based number: position 0 displays "1".
        musicViewHolder.indexView.setText("" + (position + 1));

        // The VIP badge appears only for songs that are not free, not disabled and not already
        // paid.
        if (music.isFree() || music.isDisabled() || music.isPaid()) {
            musicViewHolder.vipView.setVisibility(View.GONE);
        } else {
            musicViewHolder.vipView.setVisibility(View.VISIBLE);
        }

        musicViewHolder.hiresView.setVisibility(music.isHiRes() ? View.VISIBLE : View.GONE);
        // The song now playing swaps its number for a play indicator and gets a highlighted
        // background and a bold title. The title color set here overrides the one chosen above
        // because it runs later.
        if (PlayerStateManager.getInstance().isCurrentMusic(music)) {
            musicViewHolder.indexView.setVisibility(View.GONE);
            musicViewHolder.playView.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ServiceLocator.getPlayController().getStatus();
            // Animates only while playing or buffering; any other status shows the static first
            // frame.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                musicViewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                AnimationDrawable animationDrawable = (AnimationDrawable) musicViewHolder.playView.getDrawable();
                // Makes the frame animation loop instead of stopping after one pass.
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                musicViewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }

            if (darkTheme) {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep), musicViewHolder.itemView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), musicViewHolder.titleView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), musicViewHolder.titleView);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music), musicViewHolder.itemView);
            }
            musicViewHolder.titleView.getPaint().setFakeBoldText(true);
        } else {
            // Undoes every change made by the playing branch, since a reused holder may have shown
            // the current song before.
            musicViewHolder.indexView.setVisibility(View.VISIBLE);
            musicViewHolder.playView.setVisibility(View.GONE);
            musicViewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            musicViewHolder.itemView.setBackground(null);
            musicViewHolder.titleView.getPaint().setFakeBoldText(false);
        }

        // Songs without a positive rid, and disabled songs, get no favorite button.
        if (music.rid <= 0 || music.isDisabled()) {
            musicViewHolder.collectView.setVisibility(View.GONE);
        } else {
            musicViewHolder.collectView.setVisibility(View.VISIBLE);
            IListMgr listMgr = ServiceLocator.getListMgr();
            // A song counts as a favorite when the favorites list, looked up by its fixed name,
            // contains it; the button text and color then show the collected state.
            if (listMgr.findList("我喜欢听").toList().contains(music)) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite), musicViewHolder.collectView);
                musicViewHolder.collectView.setText(fragment.requireContext().getResources().getString(R.string.collected));
            } else {
                musicViewHolder.collectView.setText(fragment.requireContext().getResources().getString(R.string.lyric_like));
                if (darkTheme) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), musicViewHolder.collectView);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), musicViewHolder.collectView);
                }
            }
            musicViewHolder.collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[164] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 1316).isSupported) {
                        return;
                    }
                    // Passes the same constant 11 that the download action passes.
                    MusicActionHelper.toggleFavorite(music, 11);
                }
            });
        }

        musicViewHolder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[166] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 1329).isSupported) {
                    return;
                }
                // Delete mode is read at click time, so a mode switch applies to clicks even
                // before the row is redrawn.
                if (getDeleteMode()) {
                    DialogUtils.showConfirmDialog(MainActivity.getActiveActivity(), null, "是否删除歌曲?", "删除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            byte[] switches1 = SwordSwitches.switches1;
                            if (switches1 != null && (switches1[165] >> 5 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 1326).isSupported) {
                                return;
                            }
                            // Any button closes the dialog; only -1, which is
                            // DialogInterface.BUTTON_POSITIVE, goes on to delete.
                            dialog.dismiss();
                            if (which == -1) {
                                // Deletes the song through the scanner, using the list of all
                                // local songs.
                                LocalMusicScanner.getInstance().deleteMusic(ServiceLocator.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName()), music, ListType.LIST_LOCAL_ALL);
                                // 曲库里无该本地歌曲时，同时从临时列表中删除
                                if (music.rid <= 0) {
                                    ServiceLocator.getListMgr().removeMusic("list.temporary", music);
                                }
                            }
                        }
                    });
                } else {
                    // Outside delete mode the button starts a download, with the same constant 11
                    // as the favorite action.
                    MusicActionHelper.download(music, 11);
                }
            }
        });
        // The button text comes from the first match in this order: delete mode, already
        // downloaded, paid, not downloadable, then plain download. For example, a paid song that
        // is already downloaded shows the downloaded text.
        if (getDeleteMode()) {
            musicViewHolder.downloadView.setText(R.string.del);
        } else if (MusicActionHelper.isDownloaded(music)) {
            musicViewHolder.downloadView.setText(R.string.play_download_success);
        } else if (music.isPaid()) {
            musicViewHolder.downloadView.setText(R.string.play_download_pay);
        } else if (!music.isDownloadable()) {
            // 不可下载时提示VIP下载
            musicViewHolder.downloadView.setText(R.string.play_download_vip);
        } else {
            musicViewHolder.downloadView.setText(R.string.play_download);
        }
    }

    /**
     * Appends one spinner row unless the last element already is one, so repeated calls during a
     * load add it only once; with 20 songs the spinner goes in at index 20.
     */
    public void addLoadingItem() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[177] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1424).isSupported) {
            return;
        }
        if (musicList.size() > 0) {
            if (musicList.get(musicList.size() - 1).flag == ITEM_LOADING) {
                return;
            }
        }
        Music item = new Music();
        item.flag = ITEM_LOADING;
        musicList.add(item);
        notifyItemInserted(musicList.size() - 1);
    }

    /**
     * Removes the spinner only if it is the last element; an empty list, or a real song at the
     * end, leaves everything untouched.
     */
    public void removeLoadingItem() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[178] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1432).isSupported) {
            return;
        }
        if (musicList.size() == 0)
            return;
        if (musicList.get(musicList.size() - 1).flag == ITEM_LOADING) {
            musicList.remove(musicList.size() - 1);
            // After the removal, size equals the old spinner index: 21 rows become 20, and
            // position 20 is reported removed.
            notifyItemRemoved(musicList.size());
        }
    }

    /**
     * Copies the songs into the adapter's own list, so later changes to the caller's list are not
     * seen, and redraws every row; any spinner goes away with the old contents.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setMusicList(List<Music> musics) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[185] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(musics, this, 1484).isSupported) {
            return;
        }
        musicList.clear();
        musicList.addAll(musics);
        notifyDataSetChanged();
    }

    /**
     * Lets the host switch palette after a skin change; every row is redrawn to pick it up.
     */
    public void setDarkTheme(boolean darkTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[186] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(darkTheme, this, 1491).isSupported) {
            return;
        }
        this.darkTheme = darkTheme;
        notifyDataSetChanged();
    }

    @Override
    public Music getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[175] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1402);
            if (result.isSupported) {
                return (Music) result.result;
            }
        }
        return musicList.get(position);
    }

    @Override
    @NonNull
    public BaseListAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[176] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1412);
            if (result.isSupported) {
                return (BaseListAdapter.BaseViewHolder) result.result;
            }
        }

        MusicViewHolder holder;
        // The spinner row is built in code around a LoadingView rather than inflated; song rows
        // use the search result layout.
        if (viewType == ITEM_LOADING) {
            LoadingView loadingView = new LoadingView(parent.getContext());
            holder = new MusicViewHolder(loadingView);
        } else if (viewType == -1000) {
            View view = LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_search_music_result, parent, false);
            holder = new MusicViewHolder(view);
        } else {
            holder = null;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[175] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1406);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return musicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[177] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1420);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Chooses the type from the element's flag, so a spinner is recognized wherever it sits.
        if (musicList.get(position).flag == ITEM_LOADING) {
            return ITEM_LOADING;
        } else {
            return -1000;
        }
    }

    public boolean getDeleteMode() {
        return deleteMode;
    }

    /**
     * In delete mode a row's button deletes the local song (after a confirmation) instead of
     * downloading it, and a long click on the list page asks to delete it.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }
}
