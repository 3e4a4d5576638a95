/*
 * Binds a list of Music entries into RecyclerView rows: songs use one layout, and a trailing
 * LoadingView row is marked by an entry whose itemType is -1001. setData copies the caller's songs
 * into the adapter's own list, and addLoadingItem and removeLoadingItem append or drop that marker
 * at the end. getItemViewType maps each entry to -1001 or -1000 so that onCreateViewHolder can
 * pick a view. onBindViewHolder reads the preferences and deepTheme fields and the current player
 * state to colour each row, mark the playing song, and wire the favourite and download-or-delete
 * buttons. Song rows dereference preferences without a check, so setPreferences must be called
 * before any song row is bound.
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
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.base.uilib.LoadingView;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseListAdapter {

    /**
     * Row options: pay mode, and whether to show the favourite, delete and download buttons. They
     * are read on every song-row bind.
     */
    private MusicListPreferences preferences;
    private boolean deepTheme;
    /**
     * Backing rows. A final entry with itemType -1001 is the loading marker, not a song.
     */
    private List<Music> items = new ArrayList<>();

    public MusicListAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // When this switch bit is set and the proxy reports the call as supported, the proxy takes
        // over and normal binding is skipped. The same guard opens each method below.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[169] & 16) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, Integer.valueOf(position)}, this, 1357).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        final MusicItemViewHolder viewHolder = (MusicItemViewHolder) holder;
        // The loading row wraps a LoadingView, so none of the song fields below are bound for it.
        if (getItemViewType(position) == -1001) {
            return;
        }
        final Music music = getItem(position);
        if (music == null) {
            return;
        }
        // Disabled songs grey every text field with the c4 colour. Enabled songs use c1 for title
        // and index and c2 for the rest, except that the shallow theme gives the artist the
        // search_key colour.
        if (music.isDisabled()) {
            if (deepTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c4), viewHolder.titleView, viewHolder.indexView,
                        viewHolder.artistView, viewHolder.downloadView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c4), viewHolder.titleView,
                        viewHolder.indexView, viewHolder.downloadView, viewHolder.artistView);
            }
        } else {
            if (deepTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), viewHolder.titleView, viewHolder.indexView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), viewHolder.artistView, viewHolder.downloadView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), viewHolder.titleView, viewHolder.indexView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), viewHolder.downloadView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.search_key), viewHolder.artistView);
            }
        }
        viewHolder.titleView.setText(music.name);
        viewHolder.artistView.setText(music.artist);
        // Displayed numbers are one-based: position 0 shows "1".
        viewHolder.indexView.setText(position + 1 + "");

        // The VIP badge is hidden only outside pay mode, and only for free, disabled or pay-only
        // songs. In pay mode it always shows, and so does an enabled song that is neither free nor
        // pay-only.
        if (!preferences.isPayMode() && (music.isFree() || music.isDisabled() || music.isPayOnly())) {
            viewHolder.vipView.setVisibility(View.GONE);
        } else {
            viewHolder.vipView.setVisibility(View.VISIBLE);
        }
        if (!music.hasHiRes()) {
            viewHolder.hiresView.setVisibility(View.GONE);
        } else {
            viewHolder.hiresView.setVisibility(View.VISIBLE);
        }


        // The current song swaps its index for a play icon and gets a highlighted background and a
        // bold title. Every other row resets these, because holders are reused and may carry the
        // highlight from an earlier bind.
        boolean isCurrent = PlayerStateManager.getInstance().isCurrentMusic(music);
        if (isCurrent) {
            if (deepTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), viewHolder.titleView);
            }
            viewHolder.indexView.setVisibility(View.GONE);
            viewHolder.playView.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ServiceLocator.getPlayController().getStatus();
            // Playing and buffering both loop the frame animation. Any other status shows the
            // still first frame.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                viewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                // This cast holds only while the skin's anim_page_playing drawable is an
                // AnimationDrawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playView.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                viewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            if (deepTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), viewHolder.titleView);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep), viewHolder.itemView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), viewHolder.titleView);
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_item_music), viewHolder.itemView);
            }
            viewHolder.titleView.getPaint().setFakeBoldText(true);
        } else {
            viewHolder.indexView.setVisibility(View.VISIBLE);
            viewHolder.playView.setVisibility(View.GONE);
            viewHolder.playView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            viewHolder.itemView.setBackground(null);
            viewHolder.titleView.getPaint().setFakeBoldText(false);
        }
        // The favourite button appears only when preferences enable it and the song can be
        // collected. Its label and colour depend on whether the song is in the favourites list
        // found by name.
        if (preferences.isShowCollect() && MusicActionHelper.canCollect(music)) {
            viewHolder.collectView.setVisibility(View.VISIBLE);
            MusicList collectList = ServiceLocator.getListMgr().findList("我喜欢听");
            // This local list shadows the items field. It stays null when the favourites list is
            // not found, and the song is then shown as not collected.
            List<Music> items = null;
            if (collectList != null) {
                items = collectList.toList();
            }
            if (items != null && items.contains(music)) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite), viewHolder.collectView);
                viewHolder.collectView.setText(fragment.getContext().getResources().getString(R.string.collected));
            } else {
                viewHolder.collectView.setText(fragment.getContext().getResources().getString(R.string.lyric_like));
                if (deepTheme) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), viewHolder.collectView);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), viewHolder.collectView);
                }
            }
            viewHolder.collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[155] & 128) > 0
                            && SwordProxy.proxyOneArg(v, this, 1248).isSupported) {
                        return;
                    }
                    // Toggles the song's favourite state. This listener does not rebind the row
                    // itself.
                    MusicActionHelper.toggleFavorite(music, 11);
                }
            });
        } else {
            viewHolder.collectView.setVisibility(View.GONE);
        }
        // With neither delete nor download enabled, the button is hidden and binding ends here, so
        // no click listener is attached.
        if (preferences.isShowDelete() || preferences.isShowDownload()) {
            viewHolder.downloadView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadView.setVisibility(View.GONE);
            return;
        }

        // Delete mode wins the label. Otherwise, songs that cannot be downloaded hide the button,
        // downloaded songs show the success label, and pay-only songs or pay mode show the pay
        // label. All remaining songs show the free or VIP download label, chosen by
        // isFreeDownload.
        if (preferences.isShowDelete()) {
            viewHolder.downloadView.setText(R.string.del);
        } else {
            if (!MusicActionHelper.canDownload(music)) {
                viewHolder.downloadView.setVisibility(View.GONE);
                return;
            }
            if (!preferences.isShowDownload()) {
                viewHolder.downloadView.setVisibility(View.GONE);
                return;
            }
            if (MusicActionHelper.isDownloaded(music)) {
                viewHolder.downloadView.setText(R.string.play_download_success);
            } else {
                if (music.isPayOnly() || preferences.isPayMode()) {
                    viewHolder.downloadView.setText(R.string.play_download_pay);
                } else {
                    if (music.isFreeDownload()) {
                        viewHolder.downloadView.setText(R.string.play_download);
                    } else {
                        viewHolder.downloadView.setText(R.string.play_download_vip);
                    }
                }
            }
        }
        // One listener serves both modes: it downloads, or in delete mode it asks for confirmation
        // before deleting.
        viewHolder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[152] & 16) > 0
                        && SwordProxy.proxyOneArg(v, this, 1221).isSupported) {
                    return;
                }
                MainActivity mainActivity = MainActivity.getActiveActivity();
                // In delete mode with no active MainActivity, no dialog can be shown, so this
                // branch downloads instead of deleting.
                if (!preferences.isShowDelete() || mainActivity == null) {
                    MusicActionHelper.download(music, 11);
                    return;
                }
                DialogUtils.showConfirmDialog(mainActivity, null, "是否删除歌曲?",
                        "删除", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[150] & 16) > 0
                                                && SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 1205).isSupported) {
                                            return;
                                        }
                                        // The dialog is dismissed for whichever button was
                                        // pressed; only the positive button deletes.
                                        dialog.dismiss();
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Removes the song from the local all-songs list
                                            // through the scanner. Songs whose rid is zero or
                                            // negative are also removed from the temporary list.
                                            LocalMusicScanner.getInstance().deleteMusic(ServiceLocator.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName()), music, ListType.LIST_LOCAL_ALL);
                                            if (music.rid <= 0) {
                                                ServiceLocator.getListMgr().removeMusic("list.temporary", music);
                                            }
                                        }
                                    }

                                }

                );
            }
        });
    }

    /**
     * Appends at most one loading marker; if the last row already is one, nothing changes. With
     * three songs, the marker goes to index 3 and notifyItemInserted(3) announces it.
     */
    public void addLoadingItem() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[167] & 16) > 0
                && SwordProxy.proxyOneArg(null, this, 1341).isSupported) {
            return;
        }
        // an item whose itemType is -1001 stands for the trailing loading view
        if (items.size() > 0 && items.get(items.size() - 1).itemType == -1001) {
            return;
        }
        Music music = new Music();
        music.itemType = -1001;
        items.add(music);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public Music getItem(int position) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[153] & 8) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 1228);
            if (proxyOneArg.isSupported) {
                return (Music) proxyOneArg.result;
            }
        }
        return items.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[154] & 8) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 1236);
            if (proxyMoreArgs.isSupported) {
                return (BaseViewHolder) proxyMoreArgs.result;
            }
        }
        // getItemViewType produces only -1001 and -1000. The loading view is wrapped in the same
        // holder class as song rows.
        if (viewType == -1001) {
            LoadingView view = new LoadingView(parent.getContext());
            return new MusicItemViewHolder(view);
        } else if (viewType == -1000) {
            View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_search_music_result, parent, false);
            return new MusicItemViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[154] & 2) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 1234);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[166] & 16) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 1333);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        // Only the itemType field decides; every other entry is a song row, type -1000.
        if (items.get(position).itemType == -1001) {
            return -1001;
        }
        return -1000;
    }

    /**
     * Drops the trailing marker if it is present. With five rows ending in the marker, index 4 is
     * removed; size is then 4, so notifyItemRemoved(4) names the same index.
     */
    public void removeLoadingItem() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[168] & 16) > 0
                && SwordProxy.proxyOneArg(null, this, 1349).isSupported) {
            return;
        }
        if (items.size() == 0 || items.get(items.size() - 1).itemType != -1001) {
            return;
        }
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<Music> items) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[184] & 4) > 0
                && SwordProxy.proxyOneArg(items, this, 1475).isSupported) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setPreferences(MusicListPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Takes effect only on the next bind, because nothing is notified here.
     */
    public void setDeepTheme(boolean theme) {
        this.deepTheme = theme;
    }

    /**
     * Holds view lookups into item_search_music_result. The same class also wraps the LoadingView
     * row.
     */
    public static class MusicItemViewHolder extends BaseListAdapter.BaseViewHolder {
        private TextView titleView;
        private TextView indexView;
        private TextView artistView;
        private IconFontTextView collectView;
        private IconFontTextView downloadView;
        private ImageView vipView;
        private ImageView hiresView;
        private ImageView playView;

        public MusicItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            indexView = itemView.findViewById(R.id.text_index);
            artistView = itemView.findViewById(R.id.text_artist);
            collectView = itemView.findViewById(R.id.iv_collect);
            downloadView = itemView.findViewById(R.id.iv_download);
            IconFontTextView mvView = itemView.findViewById(R.id.iv_mv);
            vipView = itemView.findViewById(R.id.img_vip);
            hiresView = itemView.findViewById(R.id.img_hires);
            playView = itemView.findViewById(R.id.img_play);
        }
    }
}
