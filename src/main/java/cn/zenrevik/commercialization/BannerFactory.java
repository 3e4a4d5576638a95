/*
 * Builds banner view holders for a RecyclerView and chooses layout and image styling from the
 * AdType fixed at construction. getItemViewType ignores the position and returns the AdType's
 * value, so all items of one banner share a single view type. createViewHolder switches on the
 * stored AdType rather than on its viewType argument. Each nested holder finds its single
 * ImageView inside BaseViewHolder's constructor, builds its request options right after, and on
 * bind loads the record's code field into that ImageView through ImageLoader. The holders differ
 * in layout, fixed target size, corner radius and transformation, and in whether they skip a
 * record without a code.
 */
package cn.zenrevik.commercialization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import app.model.TextRecord;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCornersTransformation;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccaryd.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * Implements ViewHolderFactory, so an instance can be handed to BannerAdapter; it keeps only the
 * context and the ad type.
 */
public class BannerFactory implements ViewHolderFactory {

    /**
     * Used for LayoutInflater and passed to every holder to resolve dimension resources.
     */
    private Context context;
    /**
     * Decides layout and holder class for every holder this factory creates; a null value would
     * make the switch in createViewHolder throw NullPointerException.
     */
    private AdType adType;

    public BannerFactory(Context context, List<TextRecord> recordList, AdType adType) {
        this.context = context;
        this.adType = adType;
    }

    @Override
    public int getItemViewType(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and the proxy reports support, the proxy's result replaces
        // the ad type's value. Every method in this file opens with such a guard on its own bit.
        if (switches1 != null && (switches1[124] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(position, this, 995);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        // Returns the same value for every position, so RecyclerView treats all holders of one
        // banner as interchangeable in its recycle pool.
        return adType.getValue();
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[121] >> 5 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 974);
            if (proxyMoreArgs.isSupported) {
                return (BaseViewHolder) proxyMoreArgs.result;
            }
        }
        // Both layouts used below must contain a view with id adapter_banner_item_img, because
        // every holder casts that view to ImageView.
        BaseViewHolder holder;
        View view;
        // Keys on the adType field, not on viewType; the two agree because getItemViewType derives
        // viewType from the same field.
        switch (adType) {
            case HOME_BANNER:
                // attachToRoot is false because RecyclerView attaches item views itself; parent is
                // still passed so the layout's root layout params are resolved against it.
                view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_home_tab, parent, false);
                // Constructing the holder runs initViews on this view through BaseViewHolder's
                // constructor.
                holder = new HomeBannerHolder(context, view);
                break;
            case SEARCH_ALBUM_BANNER:
            // Both search ad types share the plain item layout and one holder class.
            case SEARCH_MUSIC_AD:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_item, parent, false);
                holder = new SearchBannerItemHolder(context, view);
                break;
            case VIP_BANNER:
            case BILLBOARD_BANNER:
                // Same home_tab layout as HOME_BANNER, but VipBannerHolder requests a fixed width
                // and height.
                view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_home_tab, parent, false);
                holder = new VipBannerHolder(context, view);
                break;
            case RECOMMAND_VER_BANNER:
            case LIB_VER_BANNER:
                // Vertical recommend and library banners share the home_tab layout with a narrower
                // fixed width than the home banner.
                view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_home_tab, parent, false);
                holder = new RecommendBannerHolder(context, view);
                break;
            case SEARCH_AD:
                // Uses the home_tab layout but SearchAdHolder, which fixes only the height and
                // skips records without a code.
                view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_home_tab, parent, false);
                holder = new SearchAdHolder(context, view);
                break;
            default:
                // Any AdType not listed above falls back to the plain item layout with
                // DefaultBannerHolder.
                view = LayoutInflater.from(context).inflate(R.layout.adapter_banner_item, parent, false);
                holder = new DefaultBannerHolder(context, view);
                break;
        }
        return holder;
    }

    /**
     * 默认图片展示样式
     */
    private static class DefaultBannerHolder extends BaseViewHolder<TextRecord> {

        /**
         * Assigned by initViews while the super constructor runs. It must have no initializer,
         * because a field initializer runs after super() returns and would overwrite it with null;
         * the same holds for the other holders below.
         */
        private ImageView imageView;
        /**
         * Built once per holder in the constructor and reused on every bind.
         */
        private KwRequestOptions requestOptions;

        public DefaultBannerHolder(Context mContext, View itemView) {
            super(itemView);
            // Runs after super(itemView), so initViews has already filled imageView. The same
            // drawable serves as placeholder and error image, and corners use
            // RoundCornerTransformation with an x12 radius. Unlike the other holders, no override
            // size is set.
            requestOptions = ImageLoader.defaultOptions()
                    .setErrorId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableDiskCache()
                    .setTransform(new RoundCornerTransformation(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.x12)));
        }

        private void loadImage(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[118] >> 3 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 948);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            // The record must be non-null here. The view is made visible on every bind before the
            // load starts.
            imageView.setVisibility(View.VISIBLE);
            // The request goes through the manager for the application instance from
            // KwApp.getInstance2() rather than the holder's context, and record.code is used as
            // the image source.
            ImageLoader.managerForContext(KwApp.getInstance2()).load(record.code).apply(requestOptions).into(imageView);
        }

        /**
         * Called from BaseViewHolder's constructor before this class's constructor body runs, so
         * it must rely only on itemView and not on requestOptions.
         */
        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[115] >> 6 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(itemView, this, 927);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        /**
         * BannerAdapter calls this with the record at the folded list index; all work happens in
         * loadImage.
         */
        @Override
        public void bindData(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[117] >> 5 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 942);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            loadImage(record);
        }
    }

    /**
     * 首页banner样式(圆角)
     */
    private static class HomeBannerHolder extends BaseViewHolder<TextRecord> {

        private ImageView imageView;
        private KwRequestOptions requestOptions;

        public HomeBannerHolder(Context mContext, View itemView) {
            super(itemView);
            // Width is fixed from the x400 dimension, and corners use RoundedCornersTransformation
            // with the larger x32 radius.
            requestOptions = ImageLoader.defaultOptions()
                    .setOverrideSize(mContext.getResources().getDimensionPixelSize(R.dimen.x400), -1)
                    .setErrorId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableDiskCache()
                    .setTransform(new RoundedCornersTransformation(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.x32)));
        }

        private void loadImage(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[126] >> 5 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 1014);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            // No check on the record here either; a null record fails when its code is read.
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.managerForContext(KwApp.getInstance2()).load(record.code).apply(requestOptions).into(imageView);
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[124] >> 3 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(itemView, this, 996);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            // Runs inside the super constructor, before requestOptions is assigned.
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bindData(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[126] >> 1 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 1010);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            // Loads on every bind, including rebinding a recycled holder to a different record.
            loadImage(record);
        }
    }

    /**
     * 推荐/曲库竖版banner样式(圆角)
     */
    private static class RecommendBannerHolder extends BaseViewHolder<TextRecord> {

        private ImageView imageView;
        private KwRequestOptions requestOptions;

        public RecommendBannerHolder(Context mContext, View itemView) {
            super(itemView);
            // Configured like the home style except that the width comes from x368.
            requestOptions = ImageLoader.defaultOptions()
                    .setOverrideSize(mContext.getResources().getDimensionPixelSize(R.dimen.x368), -1)
                    .setErrorId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableDiskCache()
                    .setTransform(new RoundedCornersTransformation(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.x32)));
        }

        private void loadImage(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[120] >> 4 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 965);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            // Shown and loaded exactly as in HomeBannerHolder.
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.managerForContext(KwApp.getInstance2()).load(record.code).apply(requestOptions).into(imageView);
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[118] >> 5 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(itemView, this, 950);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            // Looks up the same view id as the other holders, which both layouts must provide.
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bindData(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[119] >> 6 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 959);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            loadImage(record);
        }
    }

    /**
     * VIP/排行榜banner样式
     */
    private static class VipBannerHolder extends BaseViewHolder<TextRecord> {

        /**
         * Filled by initViews during the super constructor, like the other holders' image fields.
         */
        private ImageView imageView;
        private KwRequestOptions requestOptions;

        public VipBannerHolder(Context mContext, View itemView) {
            super(itemView);
            // The only holder that fixes both dimensions, x410 by x257, with x12 corners.
            requestOptions = ImageLoader.defaultOptions()
                    .setOverrideSize(mContext.getResources().getDimensionPixelSize(R.dimen.x410), mContext.getResources().getDimensionPixelSize(R.dimen.x257))
                    .setErrorId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableDiskCache()
                    .setTransform(new RoundedCornersTransformation(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.x12)));
        }

        private void loadImage(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[122] >> 2 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 979);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            // The record is used directly, so it must be non-null with a code the loader accepts.
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.managerForContext(KwApp.getInstance2()).load(record.code).apply(requestOptions).into(imageView);
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[120] >> 7 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(itemView, this, 968);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bindData(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[122] >> 1 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 978);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            loadImage(record);
        }
    }

    /**
     * 搜索广告banner样式
     */
    private static class SearchAdHolder extends BaseViewHolder<TextRecord> {

        private ImageView imageView;
        private KwRequestOptions requestOptions;

        /**
         * Height is fixed from x91, and corners use an x12 radius.
         */
        public SearchAdHolder(Context mContext, View itemView) {
            super(itemView);
            requestOptions = ImageLoader.defaultOptions()
                    .setOverrideSize(-1, mContext.getResources().getDimensionPixelSize(R.dimen.x91))
                    .setErrorId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableDiskCache()
                    .setTransform(new RoundedCornersTransformation(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.x12)));
        }

        private void loadImage(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[122] >> 0 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 977);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            // A null record, or a code that fails StringUtils2.isNotEmpty, is logged and skipped
            // before the view is touched, so the ImageView keeps its current visibility and
            // content.
            if (record == null || !StringUtils2.isNotEmpty(record.code)) {
                LogManager.error("BannerRecyclerViewHolderCreator", " banner adInfo is null or pic is null");
                return;
            }
            // Visibility is set only after the guard passes.
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.managerForContext(KwApp.getInstance2()).load(record.code).apply(requestOptions).into(imageView);
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[120] >> 1 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(itemView, this, 962);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bindData(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[121] >> 3 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 972);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            loadImage(record);
        }
    }

    /**
     * 搜索专辑/音乐广告banner样式
     */
    private static class SearchBannerItemHolder extends BaseViewHolder<TextRecord> {

        private ImageView imageView;
        private KwRequestOptions requestOptions;

        public SearchBannerItemHolder(Context mContext, View itemView) {
            super(itemView);
            // Height is fixed from x120 instead of x91; otherwise configured like SearchAdHolder.
            requestOptions = ImageLoader.defaultOptions()
                    .setOverrideSize(-1, mContext.getResources().getDimensionPixelSize(R.dimen.x120))
                    .setErrorId(R.drawable.lyric_cover_loading)
                    .setPlaceholderId(R.drawable.lyric_cover_loading)
                    .disableDiskCache()
                    .setTransform(new RoundedCornersTransformation(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.x12)));
        }

        private void loadImage(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[121] >> 1 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 970);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            // Same guard as SearchAdHolder: records without a usable code are logged and never
            // reach ImageLoader.
            if (record == null || !StringUtils2.isNotEmpty(record.code)) {
                LogManager.error("BannerRecyclerViewHolderCreator", " banner adInfo is null or pic is null");
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.managerForContext(KwApp.getInstance2()).load(record.code).apply(requestOptions).into(imageView);
        }

        @Override
        public void initViews(View itemView) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[119] >> 3 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(itemView, this, 956);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            imageView = (ImageView) itemView.findViewById(R.id.adapter_banner_item_img);
        }

        @Override
        public void bindData(TextRecord record) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[120] >> 6 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(record, this, 967);
                if (proxyOneArg.isSupported) {
                    return;
                }
            }
            // Every bind goes through loadImage, so the guard also applies to rebinds.
            loadImage(record);
        }
    }
}
