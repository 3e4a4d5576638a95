/*
 * Shows the download screen's list in one of two modes chosen by setListType: unfinished
 * downloads, built from the download module's task list, or finished songs, built from the stored
 * finished-download list. loadItems wraps each source entry in a MusicState, marked enabled for a
 * task and disabled for a song. onBindViewHolder branches on that flag to draw either a progress
 * row or a playable song row. Deleting a row, or calling refreshItem with null, reloads the whole
 * list and rebinds it. Each method first tests a SwordSwitches bit; when that bit is set and
 * SwordProxy reports the call supported, the proxy handles it and the body below is skipped.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.ServiceLocator;
import app.download.model.MusicDownloadItem;
import app.model2.MusicState;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadMusicAdapter extends BaseListAdapter {
    private static final String TAG ="m";

    /**
     * Rows currently shown. setItems replaces this reference wholesale, while loadItems clears and
     * refills it in place; getItem and getItemCount read whichever list was stored last.
     */
    private List<MusicState> items = new ArrayList<>();
    private ListType listType;
    /**
     * Taken from the active activity when the adapter is constructed. It is then reused for
     * resources and the delete helper for the adapter's whole lifetime.
     */
    private final Context context = MainActivity.getActiveActivity();

    /**
     * Rebuilds items from the source that listType selects; the caller must notify the view
     * afterwards, as refreshItem does. If listType matches neither mode, including when
     * setListType was never called, it only logs and leaves the list empty.
     */
    private void loadItems(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[190] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1522).isSupported) {
            return;
        }
        // Clears the held list object itself, so after setItems this empties the list the caller
        // passed in.
        items.clear();
        if (listType == ListType.LIST_DOWNLOAD_UNFINISHED) {
            List<MusicDownloadItem> playerItems = ServiceLocator.getDownloadModule().getTaskList();
            for (int i = 0;i < playerItems.size();i++) {
                MusicState musicState = new MusicState();
                musicState.setDownloadItem(playerItems.get(i));
                // Enabled marks a row backed by a download task, and the binder and the delete
                // handler both branch on this flag.
                musicState.setEnabled(true);
                items.add(musicState);
            }
        }else if(listType == ListType.LIST_DOWNLOAD_FINISHED){
            MusicList musicList = ServiceLocator.getListMgr().findList("download.finish");
            for (int i = 0;i < musicList.size();i++) {
                Music music = musicList.get(i);
                MusicState musicState = new MusicState();
                musicState.setMusic(music);
                musicState.setEnabled(false);
                items.add(musicState);
            }
        }else {
            LogManager.info(TAG," listType error");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[196] >> 2 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1571).isSupported) {
            return;
        }
        // The base class binds first; everything below then overwrites this holder's views.
        super.onBindViewHolder(holder, position);
        MusicState musicState = getItem(position);
        DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
        // Pads the first nine rows to two digits: position 0 gives "01", position 8 gives "09",
        // position 9 gives "10". Finished rows later overwrite this with the unpadded number.
        String index = (position + 1) + "";
        if (position < 9) {
            index = "0" + index;
        }
        downloadViewHolder.indexText.setText(index);

        // The listener below acts on the musicState captured at bind time and does not read this
        // tag.
        downloadViewHolder.deleteIcon.setTag(position);
        downloadViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[158] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 1270).isSupported) {
                    return;
                }
                // unfinished downloads hold a task, finished ones hold a Music
                if (musicState.isEnabled()) {
                    MusicDownloadItem item = musicState.getDownloadItem();
                    // A successful removal reloads the whole list through refreshItem(null), so
                    // the row disappears and the numbers shift; on failure the list is left as it
                    // was.
                    boolean success = ServiceLocator.getDownloadModule().removeTask(item) ;
                    if (success){
                        refreshItem(null);
                        ToastUtils.show("已删除");
                    }else {
                        ToastUtils.show("删除失败");
                    }

                }else {
                    Music music = musicState.getMusic();
                    // Finished songs are deleted through the shared helper against the
                    // finished-download list, and the adapter reloads only in onSuccess.
                    MusicActionHelper.deleteMusics(
                            context,
                            ServiceLocator.getListMgr().findList("download.finish"),
                            Arrays.asList(music),
                            new MusicActionHelper.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && (switches[157] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1260).isSupported) {
                                return;
                            }
                            ToastUtils.show("删除成功");
                                refreshItem(null);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });

        // Both are hidden first because holders are reused. Only the four download states in the
        // switch show them again, so finished rows and unlisted states never keep a stale bar.
        // applyTheme then resets text colors before the branches adjust the collect icon.
        downloadViewHolder.stateText.setVisibility(View.GONE);
        downloadViewHolder.progressBar.setVisibility(View.GONE);
        downloadViewHolder.applyTheme();

        if (musicState.isEnabled()) {
            MusicDownloadItem item = musicState.getDownloadItem();
            // Unfinished rows show index, title, progress and state; the artist, play and collect
            // views are hidden.
            downloadViewHolder.collectIcon.setVisibility(View.GONE);
            downloadViewHolder.indexText.setVisibility(View.VISIBLE);
            downloadViewHolder.artistText.setVisibility(View.GONE);
            downloadViewHolder.playIcon.setVisibility(View.GONE);

            downloadViewHolder.title.setText(item.music.name);
            // speed is read as a fraction. 0.4567 puts the bar at 45 (the cast truncates) and shows
            // "45.67%" as text.
            downloadViewHolder.progressBar.setMax(100);
            downloadViewHolder.progressBar.setProgress((int) (item.speed * 100));

            // Waiting and Preparing share one label. Downloading is the only case that shows the
            // formatted percentage instead of a fixed label.
            switch (item.state) {
                case Waiting:
                case Preparing:
                    downloadViewHolder.stateText.setVisibility(View.VISIBLE);
                    downloadViewHolder.progressBar.setVisibility(View.VISIBLE);
                    downloadViewHolder.stateText.setText("等待中");
                    break;
                case Downloading:
                    downloadViewHolder.stateText.setVisibility(View.VISIBLE);
                    downloadViewHolder.progressBar.setVisibility(View.VISIBLE);
                    downloadViewHolder.stateText.setText(String.format("%.2f", item.speed * 100) + "%");
                    break;
                case Failed:
                    downloadViewHolder.stateText.setVisibility(View.VISIBLE);
                    downloadViewHolder.progressBar.setVisibility(View.VISIBLE);
                    downloadViewHolder.stateText.setText("下载失败");
                    break;
                case Paused:
                    downloadViewHolder.stateText.setVisibility(View.VISIBLE);
                    downloadViewHolder.progressBar.setVisibility(View.VISIBLE);
                    downloadViewHolder.stateText.setText("暂停");
                    break;
            }
        }else {
            Music music = musicState.getMusic();
            downloadViewHolder.title.setText(music.name);
            downloadViewHolder.artistText.setText(music.artist);
            downloadViewHolder.indexText.setText((position + 1) + "");

            downloadViewHolder.collectIcon.setVisibility(View.VISIBLE);
            // The VIP marker appears only when the song is not free, not purchased and not a local
            // file; any one of these hides it.
            if (!music.isFree() && !music.isPurchased() && !music.isLocalFile()) {
                downloadViewHolder.vipIcon.setVisibility(View.VISIBLE);
            }else {
                downloadViewHolder.vipIcon.setVisibility(View.GONE);
            }
            // The current song swaps its index for the play icon and gets the highlighted
            // background. The else branch restores both, because a reused holder may have been the
            // highlighted one.
            if(PlayerStateManager.getInstance().isCurrentMusic(music)){
                downloadViewHolder.indexText.setVisibility(View.GONE);
                downloadViewHolder.playIcon.setVisibility(View.VISIBLE);
                PlayProxy.Status playState = ServiceLocator.getPlayController().getStatus();
                if (playState == PlayProxy.Status.PLAYING
                        || playState == PlayProxy.Status.BUFFERING) {
                    downloadViewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                    AnimationDrawable animationDrawable = (AnimationDrawable) downloadViewHolder.playIcon.getDrawable();
                    // Turning one-shot off makes the frame animation loop while playing or
                    // buffering; any other status shows the static frame instead.
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                } else {
                    downloadViewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                }
                downloadViewHolder.itemView.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_item_music));
            }else {
                downloadViewHolder.indexText.setVisibility(View.VISIBLE);
                downloadViewHolder.playIcon.setVisibility(View.GONE);
                downloadViewHolder.playIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                downloadViewHolder.itemView.setBackground(null);
            }
            // Favorite state depends on whether the named favorites list contains this song, so it
            // rests on Music equality. Collected songs get the unfavorite color, others the
            // theme's secondary text color.
            if (ServiceLocator.getListMgr().findList("我喜欢听").toList().contains(music)) {
                downloadViewHolder.collectIcon.setText(context.getResources().getString(R.string.collected));
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite), downloadViewHolder.collectIcon);
            } else {
                downloadViewHolder.collectIcon.setText(context.getResources().getString(R.string.lyric_like));
                if (SkinManager.getInstance().isDarkTheme()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), downloadViewHolder.collectIcon);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), downloadViewHolder.collectIcon);
                }
            }
            downloadViewHolder.collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && (switches[158] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 1265).isSupported) {
                        return;
                    }
                    // Only toggles the favorite; the icon's text and color change the next time
                    // the row is bound.
                    MusicActionHelper.toggleFavorite(music, 11);
                }
            });
        }


    }

    /**
     * Caches one row's views by id from item_download_music_list for onBindViewHolder to fill, so
     * that layout must define every id looked up here.
     */
    public static class DownloadViewHolder extends BaseListAdapter.BaseViewHolder{
        private TextView indexText;
        private TextView artistText;
        private ProgressBar progressBar;
        private TextView stateText;
        private ImageView playIcon;
        private TextView title;
        private ImageView vipIcon;
        private IconFontTextView collectIcon;
        private IconFontTextView deleteIcon;
        public DownloadViewHolder(View convertView) {
            super(convertView);
            title = convertView.findViewById(R.id.text);
            progressBar = convertView.findViewById(R.id.pb_downloading);
            stateText = convertView.findViewById(R.id.tv_state);
            indexText = convertView.findViewById(R.id.text_index);
            artistText = convertView.findViewById(R.id.text_artist);
            collectIcon = convertView.findViewById(R.id.iv_collect);
            deleteIcon = convertView.findViewById(R.id.iv_delete);
            vipIcon = convertView.findViewById(R.id.img_vip);
            playIcon = convertView.findViewById(R.id.img_play);
        }
        /**
         * Sets all six text views to the theme's secondary text color, dark or light.
         * onBindViewHolder calls it on each bind before giving collectIcon its own color.
         */
        public void applyTheme() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[161] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1293).isSupported) {
                return;
            }
            if (SkinManager.getInstance().isDarkTheme()) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), deleteIcon, title, stateText, artistText,
                        collectIcon, indexText);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), deleteIcon, title, stateText, artistText,
                        collectIcon, indexText);
            }
        }
    }

    @Override
    public MusicState getItem(int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[192] >> 1 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(position, this, 1538);
            if (proxyOneArg.isSupported) {
                return (MusicState) proxyOneArg.result;
            }
        }
        // Throws for a position outside items, as List.get does.
        return items.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[195] >> 2 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1563);
            if (proxyMoreArgs.isSupported) {
                return (BaseViewHolder) proxyMoreArgs.result;
            }
        }
        // Inflates with the application context and attachToRoot false, leaving it to the list to
        // attach the row.
        return new DownloadMusicAdapter.DownloadViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_download_music_list, parent, false));
    }

    @Override
    public int getItemCount() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[194] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 1555);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        return items.size();
    }

    public void setItems(List<MusicState> items) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[189] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(items, this, 1519).isSupported) {
            return;
        }
        // Keeps the caller's list itself and rebinds every row; a later loadItems clears that same
        // list.
        this.items = items;
        LogManager.debug(TAG,"setData " + items.size());
        notifyDataSetChanged();
    }

    /**
     * Stores the mode only; nothing loads until refreshItem(null) runs.
     */
    public void setListType(ListType listType) {
        this.listType = listType;
    }

    /**
     * Null reloads everything. A non-null task is looked up in the download module's current task
     * list; if it sits at index 2, only row 2 is rebound. That relies on items following that
     * list's order, as loadItems builds it in the unfinished mode. A task no longer listed (index
     * -1) triggers a full reload instead.
     */
    public void refreshItem(MusicDownloadItem item) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[188] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 1506).isSupported) {
            return;
        }
        if (item == null) {
            loadItems();
            notifyDataSetChanged();
        } else {
            int index = ServiceLocator.getDownloadModule().getTaskList().indexOf(item);
            if (index > -1) {
                notifyItemChanged(index);
            }else {
                loadItems();
                notifyDataSetChanged();
            }
        }
    }
}
