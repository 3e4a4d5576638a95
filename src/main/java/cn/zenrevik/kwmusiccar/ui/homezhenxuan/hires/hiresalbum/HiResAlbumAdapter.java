/*
 * Grid adapter for the modules of a hi-res zone, with one cover, name and play button per row.
 * setData copies the caller's list into sourceModules and then into modules, and getItem and
 * getItemCount read modules. The constructor registers a player state listener that redraws every
 * row on each state change, so the play and pause icons follow playback; the owner must call
 * unregisterPlayerState when the view is destroyed. Play taps reach the OnPlayClickListener as
 * adapter positions. Each view holder takes this listener when it is created, so the listener must
 * be set before any holder is created.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;

import app.image.ImageLoader;
import app.image.RoundCornerTransformation;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

class HiResAlbumAdapter extends BaseListAdapter {
    private static final String TAG = "c";
    /**
     * Built once in the constructor and shared by every view holder. It shows the loading cover as
     * both placeholder and error image, and rounds the corners by the songlist_cover_radius
     * dimension.
     */
    private final KwRequestOptions requestOptions;

    /**
     * Holds a copy of the last list given to setData. setData refills both lists together, so they
     * hold the same items, and modules is the list that rows read.
     */
    private List<HiResZone.HiResModule> sourceModules = new ArrayList<>();
    private List<HiResZone.HiResModule> modules = new ArrayList<>();

    /**
     * Kept in a field so that unregisterPlayerState removes the same instance that the constructor
     * registered.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;
    /**
     * Read in onCreateViewHolder, not at click time, so a holder keeps whatever listener was set
     * when it was created.
     */
    private OnPlayClickListener playClickListener;

    public HiResAlbumAdapter(Fragment fragment) {
        super(fragment);
        // The radius is a pixel offset taken from a dimension resource, so it follows screen
        // density.
        int radius = fragment.requireContext().getResources()
                .getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(fragment.requireContext(), radius));

        this.playerStateListener = state -> onPlayerStateChanged(state);
        // The registration lasts from construction until unregisterPlayerState. Until then every
        // player state change calls onPlayerStateChanged on this adapter.
        PlayerStateManager.getInstance().addStateListener(playerStateListener);
    }

    private void onPlayerStateChanged(PlayerState state) {
        // When the given bit of SwordSwitches.switches1 is set and SwordProxy reports the call as
        // supported, the method skips its own body. Where it has a return value, it returns the
        // proxy's result instead. Every method below starts with the same check.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[436] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 3490).isSupported) {
            return;
        }
        // Redraws all rows, not one, because any module's play or pause icon may change with the
        // player state.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseListAdapter.BaseViewHolder vh, final int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[429] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{vh, Integer.valueOf(position)}, this, 3438).isSupported) {
            return;
        }
        if (position == -1) { // no valid adapter position
            return;
        }
        // The base class binds first, and then the holder fills in this module's fields.
        super.onBindViewHolder(vh, position);
        ViewHolder holder = (ViewHolder) vh;
        HiResZone.HiResModule module = getItem(position);
        holder.bind(module);
    }

    @Override
    public HiResZone.HiResModule getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[427] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 3417);
            if (result.isSupported) {
                return (HiResZone.HiResModule) result.result;
            }
        }
        // A position outside 0 to size minus one makes List.get throw IndexOutOfBoundsException.
        return modules.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[427] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3423);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        return modules.size();
    }

    @NonNull
    @Override
    public BaseListAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[428] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 3428);
            if (result.isSupported) {
                return (BaseListAdapter.BaseViewHolder) result.result;
            }
        }
        // The row is inflated with attachToRoot set to false so that RecyclerView can attach it
        // itself. The holder receives the shared options and the current play listener.
        return new ViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_radio_audio, parent, false), requestOptions, playClickListener);
    }

    public void unregisterPlayerState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[431] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3450).isSupported) {
            return;
        }
        // Stops onPlayerStateChanged calls for this adapter. Without this the manager still holds
        // the listener, and through it this adapter, after the view is gone.
        PlayerStateManager.getInstance().removeStateListener(playerStateListener);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<HiResZone.HiResModule> data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[432] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 3457).isSupported) {
            return;
        }
        // The items are copied, so later changes to the caller's list don't reach the rows, and a
        // null list throws at addAll. Example: a list of 3 modules leaves both lists at size 3,
        // logs "setData 3" and redraws every row.
        sourceModules.clear();
        sourceModules.addAll(data);
        modules.clear();
        modules.addAll(sourceModules);
        LogManager.info(TAG, "setData " + data.size());
        notifyDataSetChanged();
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        playClickListener = listener;
    }

    /**
     * An inner, non-static class, so bind can reach the outer adapter's fragment for image
     * loading.
     */
    public class ViewHolder extends BaseListAdapter.BaseViewHolder {
        private KwRequestOptions requestOptions;

        private ImageView coverView, playButton;
        private TextView nameView;

        public ViewHolder(View itemView, KwRequestOptions requestOptions, OnPlayClickListener listener) {
            super(itemView);
            ViewGroup layout = itemView.findViewById(R.id.layout_cover);

            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
            ImageView playButton2 = itemView.findViewById(R.id.iv_play2);
            ImageView label = itemView.findViewById(R.id.iv_recom_songlist_lable);

            this.requestOptions = requestOptions;

            // The click listener is set once per holder, and the position is looked up only when
            // the tap happens.
            playButton.setOnClickListener(view -> {
                onPlayButtonClick(listener, view);
            });
        }

        private void onPlayButtonClick(OnPlayClickListener listener, View view) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[425] >> 5 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{listener, view}, this, 3406).isSupported) {
                return;
            }
            // getBindingAdapterPosition returns -1 when the holder is not bound to an adapter
            // position, for example while its item is being removed. The tap is dropped in that
            // case.
            int position = getBindingAdapterPosition();
            if (position != -1) {
                listener.onPlayClick(position);
            }
        }

        public void bind(HiResZone.HiResModule item) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[423] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(item, this, 3387).isSupported) {
                return;
            }
            ImageView coverImageView = this.coverView;
            nameView.setText(item.getName());

            String coverPic = item.getPic();
            // The load goes through the adapter's fragment, which ties the request to that
            // fragment.
            ImageLoader.managerForFragment(HiResAlbumAdapter.this.fragment).load(coverPic).apply(requestOptions).into(coverImageView);

            // The colour is read from SkinManager on every bind, so rebound rows pick up the
            // current skin.
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), nameView);

            // Shows the pause icon only while this module's id is the one being pre-played. The
            // full redraw on each player state change keeps the icon current.
            if (PlayerStateManager.getInstance().isPreplayPlaying(item.getId())) {
                playButton.setImageResource(R.drawable.icon_pause);
            } else {
                playButton.setImageResource(R.drawable.icon_play);
            }
        }
    }

    public interface OnPlayClickListener {
        /**
         * Receives the adapter position of the tapped row, not the module itself.
         */
        void onPlayClick(int position);
    }
}
