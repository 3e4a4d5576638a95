/*
 * Binds ChapterBean rows to item_ts_chapter. Each bind asks PlayingBookManager for the playing
 * chapter and asks the download manager for the chapter's task by mRid. A row therefore shows
 * those values as they were when it was bound. Nothing in this adapter rebinds rows when playback
 * or downloads change, so the owner has to notify. Download mode and both listeners are fields
 * that are read at bind or click time.
 */
package cn.zenrevik.tingshu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.manager.ManagerHub;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayingBookManager;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter rows (dark in both skins): the name (selected and white while the chapter plays, else
 * green), its download state, a download button, and in download mode a delete button instead.
 */
public class ChapterAdapter extends BaseListAdapter {

    /** The download button of a row was pressed. */
    public interface PlayClickListener {
        /**
         * Receives the adapter position that was captured when the row was bound.
         */
        void onClick(int position);
    }

    /** The delete button of a row was pressed (download mode). */
    public interface DeleteClickListener {
        void onClick(int position);
    }

    private List<ChapterBean> chapters = new ArrayList<>();
    /**
     * This flag is read only while binding. setDownloadMode does not notify, so rows already on
     * screen keep their old buttons until they are rebound.
     */
    private boolean downloadMode;
    private PlayClickListener downloadClickListener;
    private DeleteClickListener deleteClickListener;

    public ChapterAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setDownloadClickListener(PlayClickListener listener) {
        this.downloadClickListener = listener;
    }

    public void setDeleteClickListener(DeleteClickListener listener) {
        this.deleteClickListener = listener;
    }

    /**
     * Shows the given list itself, not a copy.
     */
    public void setData(List<ChapterBean> chapters) {
        // A null list becomes an empty one, so getItemCount and getItem never dereference null.
        // Later edits the caller makes to the list appear only after a notify.
        this.chapters = chapters == null ? new ArrayList<ChapterBean>() : chapters;
        notifyDataSetChanged();
    }

    @Override
    public ChapterBean getItem(int position) {
        // Like List.get, this throws for a position outside the list.
        return chapters.get(position);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ts_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ChapterBean chapter = getItem(position);
        TextView name = holder.itemView.findViewById(R.id.text_name);
        name.setText(chapter.mName);
        ChapterBean playing = PlayingBookManager.getInstance().getCurrentChapter();
        // The playing chapter is matched by mRid. With nothing playing, no row is marked.
        boolean isPlaying = playing != null && playing.mRid == chapter.mRid;
        name.setSelected(isPlaying);
        name.setTextColor(SkinManager.getInstance().getColor(isPlaying ? R.color.kw_color_white : R.color.lyric_item_name));

        TextView state = holder.itemView.findViewById(R.id.text_state);
        DownloadTask task = ManagerHub.getDownloadMgr().getTaskById(chapter.mRid);
        // When no task exists the text is set to empty, so a recycled row does not keep the
        // previous chapter's state.
        state.setText(task == null ? "" : stateText(holder.itemView, task));

        View download = holder.itemView.findViewById(R.id.tv_download);
        View delete = holder.itemView.findViewById(R.id.iv_delete);
        // Exactly one of the two buttons is visible, chosen by the mode.
        download.setVisibility(downloadMode ? View.GONE : View.VISIBLE);
        delete.setVisibility(downloadMode ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind with this bind's position. The listener field is
        // read at click time, so a listener set after binding still applies, and a null listener
        // means the click is ignored.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadClickListener != null) {
                    downloadClickListener.onClick(position);
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onClick(position);
                }
            }
        });
    }

    /**
     * The label of a download task's state, with the percentage while downloading.
     */
    public static String stateText(View view, DownloadTask task) {
        // Any state not handled below, including a new task, shows the waiting label.
        if (task.state == DownloadState.Finished) {
            return view.getContext().getString(R.string.ts_state_finished);
        } else if (task.state == DownloadState.Downloading) {
            // Progress is scaled by 100 and truncated. For example, 0.456 shows as 45.
            return view.getContext().getString(R.string.ts_state_downloading, (int) (task.progress * 100));
        } else if (task.state == DownloadState.Paused) {
            return view.getContext().getString(R.string.ts_state_paused);
        } else if (task.state == DownloadState.Failed) {
            return view.getContext().getString(R.string.ts_state_failed);
        }
        return view.getContext().getString(R.string.ts_state_waiting);
    }
}
