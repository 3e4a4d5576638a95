/*
 * Shows the radio station that is playing and routes the play/pause, previous and next taps to the
 * FmPlayer from ServiceLocator. onViewCreated binds the views, registers the page with
 * PlayerStateManager and draws the current state at once, so the page is filled before the first
 * change arrives; onDestroyView removes the listener again. Title, program and button icon come
 * from the PlayerState, while the cover is read from the play manager's current content.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import app.core.ServiceLocator;
import app.core.ToastUtils;
import app.image.ImageLoader;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.FmPlayer;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;

/**
 * The radio now-playing page: the station that plays (name, program on air, cover) and its
 * play/pause, previous and next buttons, kept up to date from {@link PlayerStateManager}.
 */
public class NowPlayingFmFragment extends BaseFragment implements PlayerStateManager.PlayerStateChangeListener {
    /**
     * Null until onViewCreated has run; onPlayerStateChanged uses it to tell whether the views are
     * bound yet.
     */
    private TextView titleView;
    private TextView programView;
    private ImageView coverView;
    private ImageView playPauseView;

    public NowPlayingFmFragment() {
        setContentLayoutRes(R.layout.fragment_now_playing_fm);
    }

    /**
     * Opens the page single-top, so only one radio now-playing page is on the stack. With no
     * station to play, only a toast is shown.
     */
    public static void navigate(NavController controller) {
        // The current content decides whether there is a station at all; without one the page is
        // not opened.
        if (ServiceLocator.getPlayManager().getCurrentContent() == null) {
            ToastUtils.show("请选择电台播放");
            return;
        }
        // Pop-up-to inclusive drops any earlier copy of this page from the back stack before the
        // new one is pushed, and single top reuses the page when it is already on top.
        NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true)
                .setPopUpTo(R.id.nowPlayingFmFragment, true).build();
        controller.navigate(R.id.nowPlayingFmFragment, null, options);
    }

    /**
     * For click handlers: the NavController is found from the clicked view.
     */
    public static void navigateToNowPlaying(View view) {
        navigate(Navigation.findNavController(view));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_fm_title);
        programView = view.findViewById(R.id.tv_fm_program);
        coverView = view.findViewById(R.id.iv_fm_cover);
        playPauseView = view.findViewById(R.id.iv_fm_play_pause);
        view.findViewById(R.id.tv_icon_back).setOnClickListener(v -> Navigation.findNavController(v).navigateUp());
        // One player instance, captured by all three button listeners.
        final FmPlayer player = ServiceLocator.getPlayManager();
        // The status is read from the player at tap time, not from the PlayerState drawn last.
        playPauseView.setOnClickListener(v -> {
            if (player.getStatus() == PlayDelegate.Status.PLAYING) {
                player.pause();
            } else {
                player.continuePlay();
            }
        });
        view.findViewById(R.id.iv_fm_prev).setOnClickListener(v -> player.playPrevious());
        view.findViewById(R.id.iv_fm_next).setOnClickListener(v -> player.playNext());
        // Registering first and then drawing the current state by hand fills the views without
        // waiting for a change.
        PlayerStateManager.getInstance().addStateListener(this);
        onPlayerStateChanged(PlayerStateManager.getInstance().getPlayerState());
    }

    @Override
    public void onDestroyView() {
        // Pairs the add in onViewCreated, so each created view has exactly one registration.
        PlayerStateManager.getInstance().removeStateListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPlayerStateChanged(PlayerState state) {
        // Guards against a state change that arrives before onViewCreated has bound the views.
        if (titleView == null) {
            return;
        }
        titleView.setText(state.getTitle());
        programView.setText(state.getSubtitle());
        // The icon shows the action a tap would take: pause while playing, play otherwise.
        playPauseView.setImageResource(state.getStatus() == PlayerState.Status.PLAYING
                ? R.drawable.btn_pause : R.drawable.btn_play);
        FMContent content = ServiceLocator.getPlayManager().getCurrentContent();
        // A null or empty picture path falls back to the default big cover.
        if (content != null && content.getPic() != null && !content.getPic().isEmpty()) {
            ImageLoader.managerForContext(coverView.getContext()).fromPath(content.getPic()).into(coverView);
        } else {
            coverView.setImageResource(R.drawable.music_default_big);
        }
    }
}
