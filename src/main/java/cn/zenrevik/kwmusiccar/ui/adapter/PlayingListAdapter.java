/*
 * Shows the current play queue as numbered rows holding either Music tracks or ChapterBean
 * chapters, depending on the play type passed to setData. Binding dispatches on that type: 1 goes
 * to bindMusic, 4 goes to bindChapter, and any other value only logs, leaving the recycled row as
 * it was. Both bind paths compare the row's item with what the player reports as current, swap the
 * index number for a playing animation with highlight colours, and read deepTheme to choose colour
 * resources. setData and setDeepTheme replace state and redraw every row. Most methods first
 * consult a SwordSwitches bit and may return early or return a SwordProxy result instead.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.ServiceLocator;
import app.manager.ManagerHub;
import image.ImageUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：播放列表数据适配器
 */
public class PlayingListAdapter extends BaseListAdapter {

    private static final String TAG = "z";

    /**
     * The element type must match playType, because the bind methods cast each item to Music or
     * ChapterBean and a mismatch throws ClassCastException.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Stays 0 until setData is called, and 0 matches neither bind path.
     */
    private int playType;
    /**
     * Defaults to true, so the deep colour set is used until setDeepTheme(false) is called.
     */
    private boolean deepTheme = true;

    /**
     * Used to inflate rows in onCreateViewHolder.
     */
    private Context context;

    public PlayingListAdapter(Context context) {
        // the listener is created but never attached
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[169] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(view, this, 1356).isSupported) {
                    return;
                }
                if (itemClickListener2 != null) {
                    int position = -1;
                    try {
                        position = Integer.parseInt("" + view.getTag());
                    } catch (NumberFormatException e) {
                    }
                    if (position > -1) {
                        itemClickListener2.onItemClick(PlayingListAdapter.this, position);
                    }
                }
            }
        };
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[179] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1435).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);

        PlayingListViewHolder vHolder = (PlayingListViewHolder) holder;
        if (playType == 1) {
            bindMusic(position, vHolder);
        } else if (playType == 4) {
            bindChapter(position, vHolder);
        } else {
            LogManager.debug(TAG, "onBindViewHolder unknown play type");
        }
    }

    public void bindChapter(int position, PlayingListViewHolder holder) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[184] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{position, holder}, this, 1476).isSupported) {
            return;
        }

        // The cast assumes setData was given chapters together with type 4.
        ChapterBean item = (ChapterBean) getItem(position);

        // The index is one-based, so position 0 shows 1. Unlike bindMusic, this path sets the text
        // on every bind, even for the current chapter whose index view is hidden.
        holder.indexView.setText(String.valueOf(position + 1));

        // The current chapter comes from ManagerHub's play-control manager, and the match below
        // uses ChapterBean.equals.
        ChapterBean curChapter = ManagerHub.getPlayControlMgr().getCurChapter();

        // The artist line is hidden when the artist is empty.
        holder.artistView.setVisibility(StringUtils2.isEmpty(item.mArtist) ? View.GONE : View.VISIBLE);

        if (item.equals(curChapter)) {
            holder.indexView.setVisibility(View.GONE);
            holder.animView.setVisibility(View.VISIBLE);

            PlayProxy.Status playStatus = ManagerHub.getPlayControlMgr().getStatus();
            // Playing and buffering both animate, and any other status shows a static frame.
            // setOneShot(false) makes the animation loop, and it is started again on each bind.
            if (playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING) {
                holder.animView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                // The cast relies on SkinManager returning an AnimationDrawable for
                // anim_page_playing.
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.animView.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                holder.animView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }

            // For the current item the deep theme uses kw_color_white for the title and
            // lyric_item_name for the artist, while the shallow theme uses shallow_text and
            // shallow_text_c2.
            int highLightColor = SkinManager.getInstance().getColor(deepTheme ? R.color.kw_color_white : R.color.shallow_text);
            holder.songView.setTextColor(highLightColor);

            int artistLightColor = SkinManager.getInstance().getColor(deepTheme ? R.color.lyric_item_name : R.color.shallow_text_c2);
            holder.artistView.setTextColor(artistLightColor);

        } else {
            holder.indexView.setVisibility(View.VISIBLE);
            holder.animView.setVisibility(View.GONE);
            // The static frame is set even though the view is hidden, so a recycled row that was
            // animating drops its animation drawable.
            holder.animView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));

            int normalColor = SkinManager.getInstance().getColor(deepTheme ? R.color.lyric_item_name : R.color.shallow_text_c2);
            holder.songView.setTextColor(normalColor);
            holder.indexView.setTextColor(normalColor);
            holder.artistView.setTextColor(normalColor);
        }
        holder.songView.setText(item.mName);
        holder.artistView.setText(item.mArtist);
        // Chapters always hide the VIP and hi-res badges, which clears any badge state left on
        // recycled rows.
        holder.vipView.setVisibility(View.GONE);
        holder.hiresView.setVisibility(View.GONE);

    }

    public void bindMusic(int position, final PlayingListViewHolder viewHolder) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[180] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{position, viewHolder}, this, 1444).isSupported) {
            return;
        }

        // The cast assumes setData was given Music items together with type 1.
        Music item = (Music) getItem(position);

        // The match uses Music.isSameMusic against the track from ServiceLocator's play
        // controller, which is a different source from the one the chapter path uses.
        if (item.isSameMusic(ServiceLocator.getPlayController().getCurrentMusic())) {
            viewHolder.indexView.setVisibility(View.GONE);
            viewHolder.animView.setVisibility(View.VISIBLE);

            // This status belongs to cn.zenrevik.service.PlayProxy, not the changtingkit PlayProxy
            // imported at the top, so the fully qualified name is required.
            cn.zenrevik.service.PlayProxy.Status status = ServiceLocator.getPlayController().getStatus();
            if (status == cn.zenrevik.service.PlayProxy.Status.PLAYING || status == cn.zenrevik.service.PlayProxy.Status.BUFFERING) {
                viewHolder.animView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.animView.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                viewHolder.animView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }

            int highLightColor = SkinManager.getInstance().getColor(deepTheme ? R.color.kw_color_white : R.color.shallow_text);
            viewHolder.songView.setTextColor(highLightColor);

            int artistLightColor = SkinManager.getInstance().getColor(deepTheme ? R.color.lyric_item_name : R.color.shallow_text_c2);
            viewHolder.artistView.setTextColor(artistLightColor);

        } else {
            viewHolder.indexView.setVisibility(View.VISIBLE);
            // The index is set only in this branch, with position 0 shown as 1. For the current
            // track the view is hidden and its text is left unchanged.
            viewHolder.indexView.setText("" + (position + 1));
            // INVISIBLE keeps the animation's space in the layout, whereas the chapter path uses
            // GONE.
            viewHolder.animView.setVisibility(View.INVISIBLE);

            int normalColor = SkinManager.getInstance().getColor(deepTheme ? R.color.lyric_item_name : R.color.shallow_text_c2);
            viewHolder.songView.setTextColor(normalColor);
            viewHolder.indexView.setTextColor(normalColor);
            viewHolder.artistView.setTextColor(normalColor);
        }

        // Paid, VIP and album-purchase tracks all qualify for the VIP badge.
        final boolean showVipImg = item.isFeeMusic() || item.isVipMusic() || item.isAlbumPayMusic();
        if (showVipImg) {
            ImageUtils.showView(viewHolder.vipView);
        } else {
            ImageUtils.hideView(viewHolder.vipView);
        }

        // Lossless overrides the VIP badge. For example, isFeeMusic true with isLossless true ends
        // with vipView hidden and hiresView visible.
        if(item.isLossless()) {
            ImageUtils.hideView(viewHolder.vipView);
        } else if (showVipImg) {
            ImageUtils.showView(viewHolder.vipView);
        }

        // 显示无损标签
        boolean isLossless = item.isLossless();
        viewHolder.hiresView.setVisibility(isLossless?View.VISIBLE:View.GONE);

        viewHolder.songView.setText(item.name);
        viewHolder.artistView.setText(item.artist);
    }

    public int getPlayType() {
        return playType;
    }

    @Override
    public Object getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[178] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1428);
            if (result.isSupported) {
                return result.result;
            }
        }
        // There is no bounds check, so a position outside the list throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[178] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1431);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[190] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1525);
            if (result.isSupported) {
                return (BaseViewHolder) result.result;
            }
        }
        // Every row uses the same layout, whatever the viewType or playType.
        return new PlayingListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playing_list, parent, false));
    }

    /**
     *
     * @param type 播放类型，1-歌曲，4-百家
     */
    public void setData(int type, List items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[177] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{type, items}, this, 1422).isSupported) {
            return;
        }
        // The type is stored before the redraw so that rows bind through the matching path. The
        // list is raw, so element types are not checked on insert, and its elements are copied so
        // later changes to the caller's list are not seen.
        this.playType = type;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's six child views, found once when the row is created.
     */
    public static class PlayingListViewHolder extends BaseViewHolder {
        private ImageView animView;
        private TextView indexView;
        private TextView songView;
        private TextView artistView;
        private ImageView vipView;
        private ImageView hiresView;

        public PlayingListViewHolder(View itemView) {
            super(itemView);
            animView = itemView.findViewById(R.id.iv_now_playing_anim);
            indexView = itemView.findViewById(R.id.tv_index);
            songView = itemView.findViewById(R.id.tv_song);
            artistView = itemView.findViewById(R.id.tv_artist);
            vipView = itemView.findViewById(R.id.img_vip);
            hiresView = itemView.findViewById(R.id.img_hires);

        }
    }

    /**
     * Switches the colour set for every row and redraws so that rows already on screen pick it up.
     */
    public void setDeepTheme(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[191] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(deepTheme, this, 1530).isSupported) {
            return;
        }
        this.deepTheme = deepTheme;
        notifyDataSetChanged();
    }

    private OnItemClickListener itemClickListener2;

    /**
     * Receives the adapter and the position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(PlayingListAdapter adapter, int position);
    }
}
