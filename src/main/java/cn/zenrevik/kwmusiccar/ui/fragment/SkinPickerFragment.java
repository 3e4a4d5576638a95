/*
 * A skin picker screen offering three choices: follow the time of day, a fixed shallow skin, or a
 * fixed deep skin. It marks the current choice and switches the app skin when another is tapped.
 * The constructor picks a layout by orientation, and onViewCreated runs initViews, which binds the
 * views, builds the shared options list and applies SkinManager.currentSkin. Taps go through
 * onClick to applySkin, which updates the check marks through refreshSelection, recolors the texts
 * and the root background, and calls SkinManager.changeSkin. onSkinChanged repeats the recoloring
 * and also swaps the check drawables; every method except the two constructors first runs the
 * SwordSwitches/SwordProxy early-return guard.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.ImageLoader;
import app.image.RoundCornerBorderTransformation;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.util.DimenUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Row views for the three options, resolved in initViews; every click on them lands in onClick.
 */
public class SkinPickerFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout autoSwitchLayout, shallowSwitchLayout, deepSwitchLayout;
    private ImageView autoIcon, deepIcon, shallowIcon, autoCheckIcon, shallowCheckIcon, deepCheckIcon;

    /**
     * Filled by initViews in the order auto, shallow, deep; refreshSelection walks it, so it must
     * be filled before any selection is shown.
     */
    private List<PickerOption> options = new ArrayList<>();
    private TextView autoText, shallowText, deepText;
    private TextView titleText;
    /**
     * The layout is fixed when the fragment is constructed, so an orientation change later does
     * not switch layouts on this instance.
     */
    public SkinPickerFragment() {
        if (ScreenUtils.isLandscape()) {
            setLayoutRes(R.layout.fragment_skin_picker_vetical);
        } else {
            setLayoutRes(R.layout.fragment_skin_picker);
        }
    }

    private void initViews(View view) {
        // If the bit in the shared switch table is set and SwordProxy reports the call as
        // supported, the method returns at once and none of the work below runs; the other methods
        // open with the same guard.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[374] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 2995).isSupported) {
            return;
        }
        // Defaults to active; when arguments exist, the "key_from" entry replaces it, and a
        // missing key gives null.
        SearchFrom from = SearchFrom.active;
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = (SearchFrom) bundle.getSerializable("key_from");
        }
        //标题
        titleText = view.findViewById(R.id.text_title);
        titleText.setText("换肤");
        autoSwitchLayout = view.findViewById(R.id.rl_auto_switch);
        deepSwitchLayout = view.findViewById(R.id.rl_deep_switch);
        shallowSwitchLayout = view.findViewById(R.id.rl_shallow_switch);

        autoIcon = view.findViewById(R.id.iv_auto);
        deepIcon = view.findViewById(R.id.iv_deep);
        shallowIcon = view.findViewById(R.id.iv_shallow);
        autoText = view.findViewById(R.id.tv_auto);
        deepText = view.findViewById(R.id.tv_deep);
        shallowText = view.findViewById(R.id.tv_shallow);
        autoCheckIcon = view.findViewById(R.id.iv_auto_check);
        deepCheckIcon = view.findViewById(R.id.iv_deep_check);
        shallowCheckIcon = view.findViewById(R.id.iv_shallow_check);

        // Registers all twelve views, so a tap on a row's layout, icon, label or check mark is
        // handled the same way.
        ViewUtils.setOnClickListener(this,
                autoSwitchLayout,
                deepSwitchLayout,
                shallowSwitchLayout,
                autoIcon,
                deepIcon,
                shallowIcon,
                autoText,
                deepText,
                shallowText,
                autoCheckIcon,
                deepCheckIcon,
                shallowCheckIcon);

        // Read once here so that in landscape each option's selected image is the _ver variant.
        boolean isLandscape = ScreenUtils.isLandscape();

        // -1: follows time of day, 0: shallow skin, 1: deep skin
        options.add(new PickerOption(-1, autoIcon, autoText, autoCheckIcon, new int[]{isLandscape ? R.drawable.skin_picker_select_auto_ver : R.drawable.skin_picker_select_auto, R.drawable.skin_picker_unselect_auto}));
        options.add(new PickerOption(0, shallowIcon, shallowText, shallowCheckIcon, new int[]{isLandscape ? R.drawable.skin_picker_select_shallow_ver : R.drawable.skin_picker_select_shallow, R.drawable.skin_picker_unselect_shallow}));
        options.add(new PickerOption(1, deepIcon, deepText, deepCheckIcon, new int[]{isLandscape ? R.drawable.skin_picker_select_deep_ver : R.drawable.skin_picker_select_deep, R.drawable.skin_picker_unselect_deep}));
        // Runs after the three options are added, because applySkin calls refreshSelection, which
        // needs the list filled.
        applySkin(SkinManager.currentSkin);
    }

    /**
     * Checks the option whose index equals skinType and unchecks the rest; for -1, 0 or 1 exactly
     * one row ends up checked, and any other value unchecks all three.
     */
    private void refreshSelection(int skinType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[386] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(skinType, this, 3092).isSupported) {
            return;
        }
        for (PickerOption option : options) {
            option.setChecked(option.index == skinType);
        }
    }

    /**
     * Updates the check marks first, then colors the labels and background for the chosen type and
     * hands the change to SkinManager. A value other than -1, 0 or 1 only updates the check marks.
     */
    @SuppressLint("ResourceAsColor")
    private void applySkin(int skinType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[382] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(skinType, this, 3062).isSupported) {
            return;
        }
        refreshSelection(skinType);
        switch (skinType) {
            case -1: {
                // Night covers hours 0 to 5 and 18 to 23. For example, hour 5 or 18 gives true,
                // while 6 or 17 gives false.
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                boolean isNightNow;
                if (hour < 6 || hour >= 18) {
                    isNightNow = true;
                } else {
                    isNightNow = false;
                }
                // In auto mode the two fixed-skin labels take the unselected color and the auto
                // label takes the text color, both following the night flag.
                ViewUtils.setTextColor(isNightNow ? SkinManager.getInstance().getColor(R.color.unselect_color_deep) : SkinManager.getInstance().getColor(R.color.unselect_color_shallow), deepText, shallowText);
                ViewUtils.setTextColor(isNightNow ? SkinManager.getInstance().getColor(R.color.deep_text) : SkinManager.getInstance().getColor(R.color.shallow_text), autoText);
                ViewUtils.setBackgroundColor(isNightNow ? SkinManager.getInstance().getColor(R.color.deep_background) : SkinManager.getInstance().getColor(R.color.shallow_background), getRootView());
                // Auto passes false as the second argument, while both fixed skins pass true.
                SkinManager.getInstance().changeSkin(isNightNow, false);
                break;
            }
            case 0: {
                // The unselected color goes on the auto and deep labels, and the shallow label
                // gets the shallow text color.
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unselect_color_shallow), autoText, deepText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), shallowText);
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background), getRootView());
                SkinManager.getInstance().changeSkin(false, true);
                break;
            }
            case 1: {
                // The mirror of the shallow case, using the deep colors with the deep label
                // highlighted.
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unselect_color_deep), autoText, shallowText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), deepText);
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
                SkinManager.getInstance().changeSkin(true, true);
                break;
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[392] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 3141).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_auto:
            case R.id.rl_auto_switch:
            case R.id.tv_auto:
            case R.id.iv_auto_check: {
                if (SkinManager.currentSkin != -1) {
                    applySkin(-1);
                }
                break;
            }
            case R.id.iv_deep:
            case R.id.rl_deep_switch:
            case R.id.tv_deep:
            case R.id.iv_deep_check: {
                if (SkinManager.currentSkin != 1) {
                    applySkin(1);
                }
                break;
            }
            case R.id.iv_shallow:
            case R.id.rl_shallow_switch:
            case R.id.iv_shallow_check:
            case R.id.tv_shallow: {
                if (SkinManager.currentSkin != 0) {
                    applySkin(0);
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[389] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3116).isSupported) {
            return;
        }
        // The base class is torn down before the log line is written.
        super.onDestroy();
        LogManager.info("SkinPickerFragment", " onDestroy ");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[373] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2986).isSupported) {
            return;
        }
        // The base setup runs before initViews, which then finds the views in the inflated layout.
        super.onViewCreated(view, savedInstanceState);
        getResources().getDimension(R.dimen.x188);
        initViews(view);
    }

    @Override
    public void onSkinChanged(boolean deepTheme){
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[378] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 3026).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        int skinType = SkinManager.currentSkin;
        // This reads SkinManager.currentSkin at call time, so a change made through applySkin is
        // seen on the next skin change.
        switch (skinType) {
            // Covers auto (-1) and any unlisted value. Here the colors and check drawables follow
            // the flag: deep when it is set, shallow otherwise. The clock is not consulted.
            default: {
                ViewUtils.setTextColor(deepTheme ? SkinManager.getInstance().getColor(R.color.unselect_color_deep) : SkinManager.getInstance().getColor(R.color.unselect_color_shallow), deepText, shallowText);
                ViewUtils.setTextColor(deepTheme ? SkinManager.getInstance().getColor(R.color.deep_text) : SkinManager.getInstance().getColor(R.color.shallow_text), autoText);
                ViewUtils.setBackgroundColor(deepTheme ? SkinManager.getInstance().getColor(R.color.deep_background) : SkinManager.getInstance().getColor(R.color.shallow_background), getRootView());
                ViewUtils.setImageDrawable(deepTheme ? SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector) : SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector), autoCheckIcon);
                ViewUtils.setImageDrawable(deepTheme ? SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector) : SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector), shallowCheckIcon);
                ViewUtils.setImageDrawable(deepTheme ? SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector) : SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector), deepCheckIcon);
                break;
            }
            // The fixed skins ignore the flag and always use their own colors and check
            // drawables.
            case 0: {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unselect_color_shallow), autoText, deepText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), shallowText);
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background), getRootView());
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector), autoCheckIcon);
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector), shallowCheckIcon);
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_selector), deepCheckIcon);
                break;
            }
            case 1: {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.unselect_color_deep), autoText, shallowText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), deepText);
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector), autoCheckIcon);
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector), shallowCheckIcon);
                ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.select_batch_operation_deep_selector), deepCheckIcon);
                break;
            }
        }
    }

    /**
     * Holds one row of the picker: its skin index, its icon and check views, and two drawables,
     * where drawableIds[0] is the selected image and drawableIds[1] the unselected one.
     */
    private static class PickerOption {
        /**
         * Matches the skin type values used by applySkin and onClick (-1, 0, 1).
         */
        public int index;
        public int[] drawableIds;
        public ImageView iconView, checkView;

        public PickerOption(int index, ImageView iconView, TextView textView, ImageView checkView, int[] drawableIds) {
            this.index = index;
            this.iconView = iconView;
            this.checkView = checkView;
            this.drawableIds = drawableIds;
            DimenUtil.getDimensionPixelSize2(KwApp.getInstance(), R.dimen.skin_pick_sel_check_size);
            DimenUtil.getDimensionPixelSize2(KwApp.getInstance(), R.dimen.skin_pick_no_sel_check_size);
        }

        /**
         * Shows this row as selected or not, with a different rendering path for landscape and
         * portrait.
         */
        public void setChecked(boolean selected) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[358] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(selected, this, 2868).isSupported) {
                return;
            }
            if (selected) {
                // The check view's selected state drives its state-list drawable. This is the
                // selector set in onSkinChanged.
                checkView.setSelected(true);
                // In landscape the icon is loaded through ImageLoader with a rounded-corner border
                // transformation, cached on disk and skipping the memory cache, using the selected
                // border color.
                if (ScreenUtils.isLandscape()) {
                    KwRequestOptions kwRequestOptions = ImageLoader.defaultOptions()
                            .setTransform(new RoundCornerBorderTransformation(24,
                                    10.0f, KwApp.getInstance().getResources().getColor(R.color.bg_selcet)))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .setSkipMemoryCache(true);

                    ImageLoader.managerForContext(KwApp.getInstance())
                            .load(drawableIds[0]).apply(kwRequestOptions).into(iconView);
                } else {
                    // In portrait the selected icon is scaled up by about 1.27, and the unselected
                    // branch resets it to 1.0. Without that reset a row that loses selection would
                    // stay enlarged.
                    iconView.setScaleX(1.269f);
                    iconView.setScaleY(1.275f);
                    iconView.setImageResource(drawableIds[0]);
                }
            } else {
                checkView.setSelected(false);
                if (ScreenUtils.isLandscape()) {
                    // The unselected landscape border takes its sizes from dimension resources and
                    // uses the unselected border color.
                    KwRequestOptions kwRequestOptions = ImageLoader.defaultOptions()
                            .setTransform(new RoundCornerBorderTransformation(
                                    KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x18),
                                    KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x10),
                                    KwApp.getInstance().getResources().getColor(R.color.bg_unselcet)))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .setSkipMemoryCache(true);
                    ImageLoader.managerForContext(KwApp.getInstance())
                            .load(drawableIds[0]).apply(kwRequestOptions).into(iconView);
                } else {
                    iconView.setScaleX(1.0f);
                    iconView.setScaleY(1.0f);
                    iconView.setImageResource(drawableIds[1]);
                }
            }
        }
    }
}
