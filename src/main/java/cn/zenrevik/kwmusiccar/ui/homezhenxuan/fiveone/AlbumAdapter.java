/*
 * Shows 5.1 surround albums as a grid of rows, each with a cover, a name and a play button whose
 * icon follows the player state. The hosting screen appends pages through setData and empties the
 * list through clearData. getItem and getItemCount read only displayList. A listener registered
 * with PlayerStateManager in the constructor rebinds every row on each state change, and release
 * must be called to remove it. Row clicks go to the base adapter's item listener, and play-button
 * clicks go to the OnItemPlayClickListener captured when each holder is created.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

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

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogManager;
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

/**
 * 专辑适配器
 */
class AlbumAdapter extends BaseListAdapter {

    private static final String TAG = "c";

    /**
     * dataList collects every page passed to setData. displayList is rebuilt from it on each
     * setData and is the list that rows are bound from. clearData empties both lists together.
     */
    private List<AlbumInfo> dataList = new ArrayList<>();
    private List<AlbumInfo> displayList = new ArrayList<>();
    private OnItemPlayClickListener itemPlayClickListener;
    /**
     * Built once and shared by all holders, so every cover gets the same placeholder, error image
     * and rounded-corner transform.
     */
    private final KwRequestOptions requestOptions;
    /**
     * Kept in a field so release removes the same instance the constructor added.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;

    /**
     * 状态改变监听器
     */
    private void onPlayerStateChanged(PlayerState state) {
        // When the shared switch table exists, this method's bit is set and the proxy reports the
        // call as supported, the proxy handles the call and the normal body is skipped. The same
        // guard opens every method below.
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[423] >> 7) & 1) > 0) {
                if (SwordProxy.proxyOneArg(state, this, 3392).isSupported) {
                    return;
                }
            }
        }
        // Any row's play/pause icon may change with the state, so all rows are rebound, and bind
        // reads the current preplay item again.
        notifyDataSetChanged();
    }

    public AlbumAdapter(Fragment fragment) {
        super(fragment);
        // requireContext throws if the fragment is not attached, so the adapter must be created
        // once the fragment has a context.
        int scaleRadius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        requestOptions = ImageLoader.defaultOptions().setErrorId(R.drawable.lyric_cover_loading).setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(fragment.requireContext(), scaleRadius));
        playerStateListener = state -> onPlayerStateChanged(state);
        // From here the manager holds this adapter until release removes the listener.
        PlayerStateManager.getInstance().addStateListener(playerStateListener);
    }

    @Override
    public AlbumInfo getItem(int position) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[416] >> 6) & 1) > 0) {
                SwordProxyResult ret = SwordProxy.proxyOneArg(position, this, 3335);
                if (ret.isSupported) {
                    return (AlbumInfo) ret.result;
                }
            }
        }
        // The position is relative to this adapter, not to any header in front of it. An index
        // outside displayList throws IndexOutOfBoundsException.
        return displayList.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[417] >> 4) & 1) > 0) {
                SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3341);
                if (ret.isSupported) {
                    return (int) ret.result;
                }
            }
        }
        return displayList.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[417] >> 7) & 1) > 0) {
                SwordProxyResult ret = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 3344);
                if (ret.isSupported) {
                    return (BaseViewHolder) ret.result;
                }
            }
        }
        // The play listener is captured when the holder is created. Holders made before
        // setItemPlayClickListener keep the earlier value, so set the listener before the first
        // layout.
        return new AlbumViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_radio_audio, parent, false),
                requestOptions,
                itemPlayClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[418] >> 5) & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 3350).isSupported) {
                    return;
                }
            }
        }
        // -1 is RecyclerView.NO_POSITION, so such a call binds nothing.
        if (position == -1) return;
        super.onBindViewHolder(holder, position);
        ((AlbumViewHolder) holder).bind(getItem(position));
    }

    public void clearData() {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[422] >> 5) & 1) > 0) {
                if (SwordProxy.proxyOneArg(null, this, 3382).isSupported) {
                    return;
                }
            }
        }
        // Notify so the view drops the old rows at once.
        dataList.clear();
        displayList.clear();
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(KwList<AlbumInfo> list) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[420] >> 1) & 1) > 0) {
                if (SwordProxy.proxyOneArg(list, this, 3362).isSupported) {
                    return;
                }
            }
        }
        // The new page is appended, not swapped in. A page of 12 followed by a load-more page of
        // 12 gives 24 rows. A fresh list therefore relies on clearData having run first, as
        // loadData(true) in the fragment does.
        dataList.addAll(list.getList());
        displayList.clear();
        displayList.addAll(dataList);
        // Logs the total reported by the response, which need not equal the number of rows now
        // held.
        LogManager.info(TAG, "setData " + list.getTotal());
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views at creation, so bind only sets text, image and icon.
     */
    public class AlbumViewHolder extends BaseViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private ImageView playButton;
        private KwRequestOptions requestOptions;

        public AlbumViewHolder(@NonNull View itemView, KwRequestOptions requestOptions, OnItemPlayClickListener itemClickListener) {
            super(itemView);

            ViewGroup contentRoot = itemView.findViewById(R.id.layout_cover);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
            ImageView recomlable = itemView.findViewById(R.id.iv_recom_songlist_lable);
            ImageView playButton2 = itemView.findViewById(R.id.iv_play2);
            this.requestOptions = requestOptions;
            // The click uses the listener passed at creation, not the adapter's current field.
            playButton.setOnClickListener(V -> onPlayButtonClick(itemClickListener, V));
        }

        private void onPlayButtonClick(OnItemPlayClickListener itemClickListener, View view) {
            byte[] bytes = SwordSwitches.switches1;
            if (bytes != null) {
                if (((bytes[469] >> 0) & 1) > 0) {
                    if (SwordProxy.proxyMoreArgs(new Object[]{itemClickListener, view}, this, 3753).isSupported) {
                        return;
                    }
                }
            }
            // getBindingAdapterPosition is relative to this adapter even inside a ConcatAdapter,
            // so it matches getItem. It is -1 when the holder no longer has a position, and the
            // click is then dropped.
            int pos = getBindingAdapterPosition();
            if (pos != -1) {
                itemClickListener.onItemPlayClick(pos);
            }
        }

        public void bind(AlbumInfo album) {
            byte[] bytes = SwordSwitches.switches1;
            if (bytes != null) {
                if (((bytes[423] >> 4) & 1) > 0) {
                    if (SwordProxy.proxyOneArg(album, this, 3389).isSupported) {
                        return;
                    }
                }
            }
            ImageView imageView = coverView;
            nameView.setText(album.getName());
            String pic = album.getPic();
            // The shared options show the loading drawable until the cover arrives, and also if
            // the load fails.
            ImageLoader.managerForFragment(fragment).load(pic).apply(requestOptions).into(imageView);
            // The colour is read from the skin on every bind, so a skin change shows on the next
            // rebind.
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), nameView);
            // The icon shows pause only while this album's id is the one preplay is playing, and
            // play otherwise. State changes reach here through onPlayerStateChanged.
            if (PlayerStateManager.getInstance().isPreplayPlaying(album.getId())) {
                playButton.setImageResource(R.drawable.icon_pause);
            } else {
                playButton.setImageResource(R.drawable.icon_play);
            }
        }
    }

    public void release() {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[419] >> 4) & 1) > 0) {
                if (SwordProxy.proxyOneArg(null, this, 3357).isSupported) {
                    return;
                }
            }
        }
        // Without this call the state manager keeps a reference to the adapter and keeps notifying
        // it. The fragment calls it in onDestroyView.
        PlayerStateManager.getInstance().removeStateListener(playerStateListener);
    }

    /**
     * Receives the position within this adapter, as computed in onPlayButtonClick.
     */
    public interface OnItemPlayClickListener {
        void onItemPlayClick(int pos);
    }

    public void setItemPlayClickListener(OnItemPlayClickListener listener) {
        this.itemPlayClickListener = listener;
    }
}
