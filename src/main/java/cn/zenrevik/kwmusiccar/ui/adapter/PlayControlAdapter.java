/*
 * Presents a single full-size play-control row, backed by a PlayControlCard that the adapter
 * creates and owns. onCreateViewHolder builds the row and replaces any previous card after
 * unregistering that card's listeners, and release unregisters and drops the current card.
 * setDeepTheme stores the theme flag and triggers a rebind, and binding passes that flag to the
 * card. setSourceType reaches only cards created after it is called, so it must come before the
 * row is created.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 描述：播放控制界面列表数据适配器
 */
public class PlayControlAdapter extends BaseListAdapter {

    private static final String TAG = "y";

    /**
     * Null until the first row is created and null again after release, so every use checks for
     * null first.
     */
    private PlayControlCard playControl;
    private SourceType sourceType;
    /**
     * Defaults to false, so the card receives applyTheme(false) until setDeepTheme(true) is
     * called.
     */
    private boolean deepTheme;

    /**
     * The holder is not used. Binding only re-applies the card theme with the current deep-theme
     * flag.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[171] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1373).isSupported) {
            return;
        }
        if (playControl != null) {
            playControl.applyTheme(deepTheme);
        }
    }

    @NonNull
    @Override
    public PlayControlViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[170] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1361);
            if (result.isSupported) {
                return (PlayControlViewHolder) result.result;
            }
        }
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.layout_play_big, parent, false);

        PlayControlViewHolder holder = new PlayControlViewHolder(view);

        LogManager.debug(TAG, "onCreateViewHolder");
        // A new row means a new card. The old card's listeners are unregistered first, so the
        // previous card does not stay registered alongside the new one.
        if (playControl != null) {
            playControl.unregisterListeners();
        }
        playControl = new PlayControlCard(holder.itemView);
        // The source type is read only here, at creation, so changing it later does not reach an
        // existing card.
        playControl.setSourceType(sourceType);

        return holder;
    }

    @Override
    public int getItemCount() {
        // The whole control panel is one item, so the count is fixed at 1 and does not depend on
        // any data.
        return 1;
    }

    /**
     * After this call, binding skips the theme update until a new row is created and a new card
     * exists again.
     */
    public void release() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[174] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1393).isSupported) {
            return;
        }
        LogManager.debug(TAG, "release");
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public Object getItem(int position) {
        // There is no per-row data because the row's content comes from the card, so this returns
        // null for any position.
        return null;
    }

    public void setDeepTheme(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[173] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(deepTheme, this, 1387).isSupported) {
            return;
        }
        this.deepTheme = deepTheme;
        // Rebinds the single row so that the card picks up the new theme.
        notifyDataSetChanged();
    }

    static class PlayControlViewHolder extends BaseViewHolder {

        public PlayControlViewHolder(View itemView) {
            super(itemView);
        }
    }
}
