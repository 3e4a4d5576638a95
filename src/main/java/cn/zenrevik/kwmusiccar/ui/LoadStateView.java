/*
 * Switches one owner view between a loading spinner, an empty-data message, a network-error
 * message and a server-error message, using views found by id in that owner. Every show method
 * refreshes the text colour, then hides either the loading layout or the state layout, and fills
 * the state layout's icon, title and detail for a message. The state layout is also the retry
 * target: it is made clickable when a message is shown and unclickable while loading, and a click
 * reaches the RetryListener. The dark flag is kept in a field and only takes effect on the next
 * colour refresh.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 加载状态
 */
public class LoadStateView {
  /**
   * The caller's own dark flag, OR-ed with the skin's dark mode in refreshTextColor, so either one
   * being true gives white text.
   */
  private boolean darkMode;
  private final View stateLayout;
  private final ImageView stateIcon;
  private final TextView titleText;
  private final TextView detailText;
  private final TextView loadingText;
  private final View loadingLayout;
  private final View loadMoreLayout;
  private final ImageView loadingIcon;
  /**
   * Taken from loadingIcon in showLoading, and taken again whenever the icon's drawable changed.
   */
  private AnimationDrawable loadingAnimation;

  /**
   * Starts light: with darkMode false, only the skin's dark mode can choose white text.
   */
  public LoadStateView(View owner, RetryListener listener) {
    this(owner, false, listener);
  }

  public LoadStateView(View owner, boolean darkMode, RetryListener listener) {
    this.darkMode = darkMode;
    // Each view is looked up in owner, and a layout without one of these ids gives null here. Only
    // stateLayout and loadMoreLayout are null-checked, so the other views must exist before the
    // show and hide methods run.
    stateLayout = owner.findViewById(R.id.layout_state);
    stateIcon = owner.findViewById(R.id.iv_state);
    titleText = owner.findViewById(R.id.tv_name);
    detailText = owner.findViewById(R.id.tv_detail);
    loadingText = owner.findViewById(R.id.tv_loading);
    loadMoreLayout = owner.findViewById(R.id.layout_load_more);
    ImageView pullLoadingIcon = owner.findViewById(R.id.iv_pull_loading);
    loadingIcon = owner.findViewById(R.id.iv_loading);
    loadingLayout = owner.findViewById(R.id.layout_loading);
    if (stateLayout != null) {
      // A tap on the state layout is the retry gesture, and the lambda carries the listener given
      // here. A null listener makes taps do nothing.
      stateLayout.setOnClickListener(v -> onRetryClicked(listener, v));
    }
    // Runs last because it colours the text views found above, using the darkMode just stored.
    refreshTextColor();
  }

  private static void onRetryClicked(RetryListener listener, View v) {
    // If this switch bit is set and the proxy reports the call as supported, the click is handled
    // there and onRetry is not called. The methods below that repeat this check return early in
    // the same way.
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[585] >> 3 & 1) > 0
        && SwordProxy.proxyMoreArgs(new Object[]{listener, v}, null, 4684).isSupported) {
      return;
    }
    if (listener != null) {
      listener.onRetry();
    }
  }

  private void applyWhiteTextColor() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[570] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4568).isSupported) {
      return;
    }
    // Title, detail and loading text share one skin colour. It is read from SkinManager on each
    // call, so a skin change is picked up.
    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_60),
        titleText, detailText, loadingText);
  }

  private void applyBlackTextColor() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[570] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4561).isSupported) {
      return;
    }
    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_black_alpha_60),
        titleText, detailText, loadingText);
  }

  public void hideLoadMore() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[572] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4578).isSupported) {
      return;
    }
    // The owner's layout may have no load-more view, so a null one is skipped.
    if (loadMoreLayout != null) {
      loadMoreLayout.setVisibility(View.GONE);
    }
  }

  public void hideState() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[571] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4572).isSupported) {
      return;
    }
    // Both the message and the spinner are hidden, while the load-more layout keeps its
    // visibility.
    stateLayout.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
  }

  public void setDarkMode(boolean dark) {
    // Only stores the flag: shown text keeps its colour until refreshTextColor or a show method
    // runs.
    darkMode = dark;
  }

  public void setTextSize(int size) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[583] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(size, this, 4671).isSupported) {
      return;
    }
    // The size is in sp, so 16 gives 16 scaled pixels. The loading text keeps its own size.
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
  }

  public void showEmpty() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[573] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4588).isSupported) {
      return;
    }
    showEmpty(true);
  }

  public void showEmpty(boolean iconVisible) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[574] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(iconVisible, this, 4596).isSupported) {
      return;
    }
    // Unlike the two error states, the empty state also hides the load-more footer.
    hideLoadMore();
    refreshTextColor();
    loadingLayout.setVisibility(View.GONE);

    //noinspection AndroidLintClickableViewAccessibility
    stateLayout.setClickable(true);
    // It is made clickable just above, so a tap on the empty message goes to the retry listener.
    stateLayout.setVisibility(View.VISIBLE);
    if (iconVisible) {
      stateIcon.setVisibility(View.VISIBLE);
      stateIcon.setImageResource(R.drawable.default_nodata_errortip_nor);
    } else {
      stateIcon.setVisibility(View.GONE);
    }
    titleText.setText("没有数据");
    // Only the title is shown for an empty result.
    detailText.setVisibility(View.GONE);
  }

  public void showLoading() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[576] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4609).isSupported) {
      return;
    }
    refreshTextColor();
    loadingLayout.setVisibility(View.VISIBLE);
    //noinspection AndroidLintClickableViewAccessibility
    stateLayout.setClickable(false);
    // Hidden and unclickable while loading, so a tap during a load cannot fire a retry.
    stateLayout.setVisibility(View.GONE);
    loadingIcon.setVisibility(View.VISIBLE);
    loadingIcon.setImageResource(R.drawable.anim_loading);
    // The cast requires loadingIcon to hold an AnimationDrawable. It is read again whenever
    // setImageResource installed a different drawable, so the visible one is started.
    if (loadingAnimation != loadingIcon.getDrawable()) {
      loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
    }
    loadingAnimation.start();
  }

  public void showNetworkError() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[577] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4620).isSupported) {
      return;
    }
    showNetworkError(true);
  }

  public void showNetworkError(boolean iconVisible) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[578] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(iconVisible, this, 4628).isSupported) {
      return;
    }
    refreshTextColor();
    loadingLayout.setVisibility(View.GONE);

    // Clickable so that the detail text's request to tap and retry works through the listener.
    stateLayout.setClickable(true);
    stateLayout.setVisibility(View.VISIBLE);
    if (iconVisible) {
      stateIcon.setVisibility(View.VISIBLE);
      stateIcon.setImageResource(R.drawable.default_network_errortip_nor);
    } else {
      stateIcon.setVisibility(View.GONE);
    }
    titleText.setText("网络错误");
    detailText.setVisibility(View.VISIBLE);
    detailText.setText("请检查网络设置后点击屏幕重试");
  }

  /**
   * The state for a failed load, by the pages' state codes: 2 no network, 3 nothing to show, any
   * other the server failed.
   */
  public void showError(int state) {
    // For example, showError(2) shows the network error with its icon, and showError(0) or any
    // code other than 2 and 3 falls through to the server error.
    if (state == 2) {
      showNetworkError();
    } else if (state == 3) {
      showEmpty();
    } else {
      showServerError();
    }
  }

  public void showServerError() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[580] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4645).isSupported) {
      return;
    }
    showServerError(true);
  }

  public void showServerError(boolean iconVisible) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[581] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(iconVisible, this, 4649).isSupported) {
      return;
    }
    refreshTextColor();
    loadingLayout.setVisibility(View.GONE);

    stateLayout.setClickable(true);
    stateLayout.setVisibility(View.VISIBLE);
    if (iconVisible) {
      stateIcon.setVisibility(View.VISIBLE);
      // The icon is the same as for the network error, so only the title and detail text tell the
      // two states apart.
      stateIcon.setImageResource(R.drawable.default_network_errortip_nor);
    } else {
      stateIcon.setVisibility(View.GONE);
    }
    titleText.setText("服务器错误");
    detailText.setVisibility(View.VISIBLE);
    detailText.setText("请点击屏幕重试");
  }

  /**
   * 刷新文本颜色
   */
  public void refreshTextColor() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[569] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4553).isSupported) {
      return;
    }
    // For example, darkMode false with the skin dark gives white text, and both false gives black.
    if (darkMode || SkinManager.getInstance().isDarkMode()) {
      applyWhiteTextColor();
    } else {
      applyBlackTextColor();
    }
  }

  /**
   * Called for a tap on a shown message, on the thread that dispatches view clicks.
   */
  public interface RetryListener {
    void onRetry();
  }
}
