/*
 * Shows a bar offering VIP membership, with a count filled into configured text, and opens a
 * payment page when it is tapped. The constructor finds the views and themes them from the skin's
 * dark mode. updatePayCount looks up the PayInfo for this bar's paySource, takes its text, icon
 * and link or falls back to resource strings and a bundled icon, then rebinds the click. A tap
 * opens WebPayActivity on the active activity, with the configured link if there is one, or
 * otherwise through the VIP activity helper.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoHelper;
import app.model.PayInfo;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class PayVipCountBar {
    private final TextView frontText;
    private final TextView backendText;
    private final ImageView svipIcon;
    private View payCountLayout;
    /**
     * Built once per bar and reused for every icon load: rounded corners, a loading drawable that
     * also serves for errors, and no disk cache.
     */
    private final KwRequestOptions requestOptions;

    private String paySource;//试听点的标志
    /**
     * The result of the latest lookup, replaced on each updatePayCount. Null means the lookup gave
     * nothing and the defaults are used.
     */
    private PayInfo payInfo;

    public PayVipCountBar(View view, String paySource) {
        // The corner radius in pixels comes from a dimension resource, resolved against the
        // application's resources.
        int imageRoundPixel = KwApp.getInstance2().getResources().getDimensionPixelOffset(R.dimen.x12);
        requestOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(KwApp.getInstance2(), imageRoundPixel))
                .disableDiskCache();


        // payCountLayout must exist in view, because applyTheme reads resources through it and the
        // constructor calls applyTheme.
        payCountLayout = view.findViewById(R.id.layout_pay_vip_count);
        //图片
        svipIcon = (ImageView) view.findViewById(R.id.iv_svip_icon);
        //开通VIP
        backendText = (TextView) view.findViewById(R.id.tv_backend_txt);
        //（如开通VIP畅听N首歌曲）
        frontText = (TextView) view.findViewById(R.id.tv_front_txt);

        this.paySource = paySource;
        // Runs last, once all views are found, and takes the skin's current dark mode.
        applyTheme(SkinManager.getInstance().isDarkMode());
    }


    private static void onPayClick(String url, View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[552] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{url, v}, null, 4420).isSupported) {
            return;
        }
        // With no active activity, the tap is dropped.
        Activity activity = MainActivity.getActiveActivity();
        if (activity != null) {
            if (StringUtils2.isNotEmpty(url)) {
                Intent intent = new Intent(activity, WebPayActivity.class);
                intent.putExtra("key_url", url);
                // The link and type 1 travel as extras for WebPayActivity.
                intent.putExtra("type", 1);
                activity.startActivity(intent);

            } else {
                // With no configured link, a new WebPayActivity intent is handed to
                // startVipActivity together with a fixed source tag.
                UserInfoHelper userInfoHelper = new UserInfoHelper();
                Intent intent = new Intent(activity, WebPayActivity.class);
                userInfoHelper.startVipActivity(activity, intent, "vipcontent_vipsong_minibar");
            }

        }

    }

    public void hidePayCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[546] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4375).isSupported) {
            return;
        }
        ViewUtils.setVisibility(View.GONE, payCountLayout);
    }

    public void updatePayCount(int payCount) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[547] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(payCount, this, 4379).isSupported) {
            return;
        }

        // Looked up on every call, so a change in the pay switch configuration shows on the next
        // update.
        payInfo = PaySwitchUtil.getInstance().findPayItem(paySource);

        String frontTextValue = KwApp.getInstance2().getString(R.string.dialog_vip_music_count_front_tips);//开通会员畅听N首歌曲
        String backTextValue = KwApp.getInstance2().getString(R.string.dialog_vip_open_ok);//开通VIP
        String iconUrl = "";
        String playUrl = "";
        // Configured values replace all four defaults even when they are empty. An empty icon or
        // link then falls back further down.
        if (payInfo != null) {
            frontTextValue = payInfo.getFrontText();
            backTextValue = payInfo.getBackendText();
            iconUrl = payInfo.getIcon();
            playUrl = payInfo.getUrl();
        } else {
            LogManager.info("PayVipCountUtils", " paySwitchPayBarInfo is null");
        }
        /*开通会员,畅听N首歌曲;N为一个整数值;*/

        if (!StringUtils2.isNotEmpty(frontTextValue) || !frontTextValue.contains("N")) {
            // Text without the N placeholder cannot carry the count, so the bar is not shown and
            // keeps its earlier visibility. For example, a front text of "Open VIP" stops here.
            LogManager.info("PayVipCountUtils", " frontText is error  frontText:" + frontTextValue);
            return;
        }
        //剩余播放次数
        ViewUtils.setVisibility(View.VISIBLE, payCountLayout);

        // A null svipIcon skips only the icon, and the text and click still update. The icon URL
        // is used when it is set, otherwise the bundled try_pay_icon, both through requestOptions.
        if (svipIcon != null) {
            //图片,后台去配置

            if (StringUtils2.isNotEmpty(iconUrl)) {
                ImageLoader.managerForContext(KwApp.getInstance2()).
                        load(iconUrl).apply(requestOptions).into(svipIcon);
            } else {
                ImageLoader.managerForContext(KwApp.getInstance2()).
                        load(R.drawable.try_pay_icon).apply(requestOptions).into(svipIcon);
            }
        }

        // Every N is replaced, so "listen to N songs" with payCount 5 reads "listen to 5 songs".
        // Zero or a negative count is printed as it is.
        ViewUtils.setText(frontTextValue.replace("N", String.valueOf(payCount)), frontText);
        //开通VIP
        ViewUtils.setText(backTextValue, backendText);
        //开通VIP需要跳转参数
        String url = playUrl;
        // Each update installs a new listener in place of the old one, so a tap always uses the
        // latest link.
        ViewUtils.setOnClickListener((v) -> onPayClick(url, v), payCountLayout);
    }


    public void applyTheme(boolean darkMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[550] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(darkMode, this, 4407).isSupported) {
            return;
        }
        // Dark mode takes the deep VIP text colour and the dark background, and light mode takes
        // the shallow colour and the light background. Both are applied to the same two texts and
        // the layout.
        if (darkMode) {
            ViewUtils.setTextColor(payCountLayout.getResources().getColor(R.color.deep_text_vip), frontText
                    , backendText);
            ViewUtils.setBackgroundDrawable(payCountLayout.getResources().getDrawable(R.drawable.pay_count_bg_dark)
                    , payCountLayout);

        } else {
            ViewUtils.setTextColor(payCountLayout.getResources().getColor(R.color.deep_text_vip_shallow), frontText
                    , backendText);

            ViewUtils.setBackgroundDrawable(payCountLayout.getResources().getDrawable(R.drawable.pay_count_bg)
                    , payCountLayout);
        }

    }
}
