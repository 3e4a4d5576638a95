/*
 * Drives the ad pendant views of the active activity: one current-ad icon, plus a heap with an
 * icon for every ad in the list. setAdList stores the list and passes its first entry to
 * showCurrentAd, which loads the icon, wires the click and sends an ad log. When several ads are
 * held, a click expands the heap, which is rebuilt from adList each time. The heap's close button
 * or a 15-second delayed task collapses it with a 200 ms width animation. All views are looked up
 * once in init, so the layout must already be inflated in the activity that
 * MainActivity.getActiveActivity returns when getInstance first runs.
 */
package cn.zenrevik.commercialization;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.url.AdUrlUtils;
import app.model.TextRecord;
import cn.zenrevik.base.imageloader.glide.ImageRequest;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCornersTransformation2;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdLogger;
import cn.zenrevik.kwmusiccar.ad.AdManager;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccaryd.R;
import image.ImageUtils;
import app.image.ImageLoader;
import app.message.MessageManager;
import model.QualityConfig;

import java.util.List;

/**
 * 广告挂件界面上的控制器
 */
public class AdPendantController {
    /**
     * Held exactly as passed to setAdList; expandIcons reads it on every expansion, so it must be
     * set before any expansion.
     */
    private List<TextRecord> adList;
    private QualityConfig adConfig;
    /**
     * Created lazily by the first getInstance call, bound to whatever activity is active at that
     * moment.
     */
    private static AdPendantController instance;
    private KwRequestOptions iconRequestOptions;

    private View adLayout;
    private View currentIconLayout;
    private ImageView currentIconView;
    private TextView currentLabelView;
    private View iconsHeapLayout;
    private LinearLayout iconsContainer;
    private View closeButton;

    /**
     * Recomputed on each showCurrentAd and cleared by the pendant's close button; while true, a
     * click on a collapsed pendant expands the heap instead of opening the ad.
     */
    private boolean hasMultipleAds;
    /**
     * True from expandIcons until collapseIcons; collapseIcons clears it at once, not when its
     * animation ends.
     */
    private boolean iconsExpanded = false;
    /**
     * Bumped on each expansion so that only the latest expansion's delayed task collapses the
     * heap. For example, expanding at 0 s (value 1) and again at 10 s (value 2) makes the 15 s
     * task see 1 ≠ 2 and return, and the 25 s task collapses.
     */
    private int collapseGeneration = 0;

    private AdPendantController() {
        // With no active activity, init returns early and every view stays null, which the null
        // checks below tolerate.
        init(MainActivity.getActiveActivity());
    }

    public static AdPendantController getInstance() {
        if (instance == null)
            instance = new AdPendantController();
        return instance;
    }

    /**
     * Dropping the static reference makes the next getInstance build a new controller and run init
     * again against the activity active then.
     */
    public void resetInstance() {
        instance = null;
    }

    /**
     * 单个广告的展示。
     */
    public void showSingleAd(final TextRecord ad) {
        // Undoes the clickable panel background and listener that showCurrentAd sets for an ad
        // with an icon code.
        if (currentIconLayout != null) {
            currentIconLayout.setOnClickListener(null);
            currentIconLayout.setBackgroundColor(0);
        }
        ImageUtils.hideView(currentLabelView);
        if (currentIconView != null) {
            currentIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The branch uses AdManager's ad count, not the size of adList.
                    if (AdManager.getInstance().getAdCount() > 1) {
                        expandIcons();
                    } else {
                        onAdClicked(ad);
                    }
                }
            });
        }
    }

    /**
     * 设置广告列表
     */
    public void setAdList(List<TextRecord> list) {
        adList = list;
        // An empty list is stored, but the views keep whatever they last showed.
        if (list.size() > 0) {
            showCurrentAd(list.get(0));
        }
    }

    /**
     * 更新广告布局可见性
     *
     * @param visible 是否可见
     */
    public void setAdLayoutVisible(boolean visible) {
        if (visible) {
            ImageUtils.showView(adLayout);
        } else {
            ImageUtils.hideView(adLayout);
        }
    }

    /**
     * 显示当前广告。
     */
    public void showCurrentAd(final TextRecord ad) {
        // Computed before the null check, so even a null ad updates the flag and makes the layout
        // visible.
        hasMultipleAds = adList != null && adList.size() > 1;
        setAdLayoutVisible(true);

        // 默认展示“当前广告挂件”。
        ImageUtils.showView(currentIconLayout);
        ImageUtils.hideView(iconsHeapLayout);
        // A null ad leaves the current icon showing its previous image and listener.
        if (ad == null) return;
        if (currentIconView != null && StringUtils2.isNotEmpty(ad.code)) {
            ImageRequest imageRequest = ImageUtils.getGlideModel(ad.code);
            ImageLoader.managerForContext(KwApp.getInstance())
                    .load(imageRequest)
                    .apply(iconRequestOptions)
                    .into(currentIconView);
        }
        // With an icon code, the whole current layout becomes the click target. Without one,
        // showSingleAd strips that state and moves the click to the icon view.
        if (!TextUtils.isEmpty(ad.code)) {
            if (currentIconLayout != null) {
                currentIconLayout.setBackgroundResource(R.drawable.ad_panel_bg);
                currentIconLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAdClicked(ad);
                    }
                });
            }
            // Sent every time an ad with an icon code is shown; openAdPage sends the same log
            // built with 1 instead of 0.
            AdLogger.sendLog(AdUrlUtils.buildAdLogUrl(ad, 0), "");
        } else {
            showSingleAd(ad);
        }
    }

    public void init(Activity activity) {
        if (activity == null) return;
        // One options object, with rounded corners and a default image for error and placeholder,
        // serves the current icon and every heap icon.
        iconRequestOptions = ImageLoader.defaultOptions()
                .setErrorId(R.drawable.music_default_small)
                .setPlaceholderId(R.drawable.music_default_small)
                .setTransform(new RoundedCornersTransformation2(activity.getResources().getDimensionPixelOffset(R.dimen.x6)));
        adLayout = activity.findViewById(R.id.layout_ad);
        currentIconLayout = activity.findViewById(R.id.ad_current_icon_layout);
        currentIconView = activity.findViewById(R.id.ad_current_icon_iv);
        currentLabelView = activity.findViewById(R.id.ad_current_label_tv);

        iconsHeapLayout = activity.findViewById(R.id.ad_icons_heap_layout);
        iconsContainer = activity.findViewById(R.id.ad_icons_heap_container);
        closeButton = activity.findViewById(R.id.ad_icons_heap_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseIcons(true);
            }
        });
        // Closing hides the whole pendant and clears hasMultipleAds, so until the next
        // showCurrentAd a click opens the ad directly.
        activity.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasMultipleAds = false;
                setAdLayoutVisible(false);
                AdManager.getInstance().closeAd();
            }
        });
        if (adConfig != null) {
            ImageUtils.showView(adLayout);
        }
    }

    /**
     * 动画执行变宽或者变窄。
     *
     * @param from 容器的宽度起始值
     * @param to   容器的宽度终点值
     */
    private ValueAnimator createWidthAnimator(int from, int to) {
        // The caller applies each animated int as the container width.
        ValueAnimator widthAnimation = ValueAnimator.ofInt(from, to);
        // 广告动画的持续时长
        widthAnimation.setDuration(200);
        return widthAnimation;
    }

    private void expandIcons() {
        // Only one of the two layouts is visible at a time; collapseIcons swaps them back.
        ImageUtils.hideView(currentIconLayout);
        ImageUtils.showView(iconsHeapLayout);

        if (iconsContainer != null) {
            // The heap is rebuilt from scratch. With a null old ad and index -1, addIcon only
            // inserts, so icons end up in list order.
            iconsContainer.removeAllViews();
            // 宽度设为 WRAP_CONTENT，以包裹子View
            setContainerWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            int count = adList.size();
            for (int i = 0; i < count; i++) {
                TextRecord ad = adList.get(i);
                addIcon(ad, i, null, -1);
            }
            iconsExpanded = true;

            onIconsExpanded();
        }

        // 15秒后自动收起图标栏
        final int generation = ++collapseGeneration;
        MessageManager.getInstance().postDelayed(15000, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (generation != collapseGeneration) return;
                collapseIcons(true);
            }
        });
    }

    private void onIconsExpanded() {

    }

    private void onAdClicked(TextRecord ad) {
        if (ad == null) return;

        // With several ads, the first click on a collapsed pendant expands the heap; only a click
        // while expanded opens the page.
        if (hasMultipleAds && !iconsExpanded) {
            expandIcons();
            return;
        }
        openAdPage(ad);
    }

    /***
     * 收起广告图标栏，animate 为 true 时以动画方式变窄
     *
     */
    private void collapseIcons(final boolean animate) {
        if (iconsContainer == null) return;
        // The collapsed width is one icon's size, so only the first icon stays in view while
        // shrinking.
        final int endWidth = iconsContainer.getResources().getDimensionPixelSize(R.dimen.tencent_ad_icon_size);
        if (animate) {
            // 执行一个变窄的动画
            ValueAnimator animator = createWidthAnimator(iconsContainer.getWidth(), endWidth);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int width = (Integer) animation.getAnimatedValue();
                    setContainerWidth(width);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restoring the current icon here and on cancel keeps the two layouts from
                    // staying both hidden or both shown.
                    ImageUtils.hideView(iconsHeapLayout);
                    ImageUtils.showView(currentIconLayout);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ImageUtils.hideView(iconsHeapLayout);
                    ImageUtils.showView(currentIconLayout);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } else {
            setContainerWidth(endWidth);
            ImageUtils.hideView(iconsHeapLayout);
            ImageUtils.showView(currentIconLayout);
        }
        // Cleared before the animation finishes, so a heap icon clicked during those 200 ms
        // re-expands the heap instead of opening its ad.
        iconsExpanded = false;
    }

    /**
     * 打开广告详情页
     */
    public static void openAdPage(TextRecord ad) {
        // Static, so it works without a controller; it depends only on the active activity.
        if (ad == null) {
            return;
        }

        Activity activity = MainActivity.getActiveActivity();
        if (activity == null) {
            LogManager.info("AdPendantCtrl", "activity is null");
            return;
        }
        // The ad's value is passed to AdOpenActivity as the "url" extra. NEW_TASK is added to the
        // intent, and the click log is sent only when a page is actually started.
        if (StringUtils2.isNotEmpty(ad.value)) {
            Intent intent = new Intent(MainActivity.getActiveActivity(), AdOpenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", ad.value);
            activity.startActivity(intent);

            AdLogger.sendLog(AdUrlUtils.buildAdLogUrl(ad, 1), "");
        } else {
            LogManager.info("AdPendantCtrl", " AdInfo skipUrl is null");
        }
        // Logged whether or not a page was opened.
        LogFacade.info("kuwolog", "kuwolog openAdPage: " + ad.value);
    }

    public void addIcon(TextRecord ad, int position, TextRecord oldAd, int oldIndex) {
        insertIconView(ad, position, oldAd, oldIndex);
    }

    private void loadIconImage(TextRecord ad, Context context, ImageView iconView) {
        if (ad != null && StringUtils2.isNotEmpty(ad.code)) {
            ImageLoader.managerForContext(context)
                    .load(ad.code)
                    .apply(iconRequestOptions)
                    .into(iconView);
        }
    }

    /**
     * The old view is removed after the new one is inserted, so oldIndex counts positions in the
     * list that already holds the new view. For example, replacing the icon at 2 with a new one at
     * position 2 needs oldIndex 3.
     */
    private void insertIconView(final TextRecord ad, int position, TextRecord oldAd, int oldIndex) {
        if (iconsContainer == null) return;
        if (ad != null && position >= 0) {
            Context context = iconsContainer.getContext();
            View adView = View.inflate(context, R.layout.tencent_ad_icon_item, null);
            adView.setTag(ad);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ad is read back from the view's tag, which was set to the ad when this
                    // view was inflated.
                    TextRecord ad = (TextRecord) view.getTag();

                    // With the heap visible the normal click rule applies; otherwise AdManager's
                    // count decides between expanding and opening.
                    if (iconsHeapLayout.getVisibility() == View.VISIBLE) {
                        onAdClicked(ad);
                    } else {
                        if (AdManager.getInstance().getAdCount() > 1) {
                            expandIcons();
                        } else {
                            onAdClicked(ad);
                        }
                    }
                }
            });
            ImageView iconView = adView.findViewById(R.id.ad_icons_iv);
            // The view is attached before the image request starts, and the image is loaded into
            // the view inflated for this icon.
            iconsContainer.addView(adView, position);
            loadIconImage(ad, context, iconView);
        }

        if (oldAd != null && oldIndex >= 0) {
            iconsContainer.removeViewAt(oldIndex);
        }
    }

    /**
     * 设置容器的最终宽度，自动重新布局
     *
     * @param width 最终宽度值
     */
    private void setContainerWidth(int width) {
        if (iconsContainer == null) return;
        // Edits the existing layout params in place, so the container must already have params
        // from its parent layout.
        ViewGroup.LayoutParams layoutParams = iconsContainer.getLayoutParams();
        layoutParams.width = width;
        iconsContainer.setLayoutParams(layoutParams);
    }
}
