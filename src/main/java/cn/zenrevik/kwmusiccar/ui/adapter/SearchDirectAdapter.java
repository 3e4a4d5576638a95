/*
 * Shows direct search hits of several kinds (artist, playlist, album and MV) in one list, each
 * kind with its own row layout. setItems fills the adapter's own list and drops MV entries unless
 * AppSettings.isFeatureEnabled() is true. getItemViewType maps each entry's type string to a view
 * type, and onCreateViewHolder picks a layout for that type. onBindViewHolder then loads the cover
 * and sets texts and colors according to the type. The dark-skin flag is read once in the
 * constructor and reused on every bind. Most methods first check one bit of
 * SwordSwitches.switches1 and defer to SwordProxy when it handles the call.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import app.setting.AppSettings;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class SearchDirectAdapter extends BaseListAdapter {

    /** log打印 */
    private static final String logTag = "j0";

    /**
     * Captured once at construction, so if the skin changes later, rows keep the earlier colors
     * for as long as this adapter is used.
     */
    private boolean isDarkSkin = false;
    /**
     * The adapter's own list: setItems clears and refills it and never stores the caller's list.
     */
    private List<SearchDirectInfo> items = new ArrayList<>();
    private KwRequestOptions requestOptions;

    public SearchDirectAdapter(Fragment fragment) {
        super(fragment);
        isDarkSkin = SkinManager.getInstance().isDarkSkin();
        int cornerRadius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // The loading drawable serves as both placeholder and error image, and covers get rounded
        // corners whose radius in pixels comes from the dimension resource.
        requestOptions = ImageLoader.defaultOptions().setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading).setTransform(new RoundCornerTransformation(fragment.requireContext(), cornerRadius));
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // hot-patch hook: a loaded patch may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[186] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1495);
            if (result.isSupported) {
                return (BaseViewHolder) result.result;
            }
        }
        // Any view type other than 0, 2 or 3 falls back to the song-list layout, the same layout
        // used for type 1.
        if (viewType == 1) {
            return new SearchDirectViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_search_direct_songlist, parent, false));
        } else if (viewType == 2) {
            return new SearchDirectViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_search_direct_album, parent, false));
        } else if (viewType == 0) {
            return new SearchDirectViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_search_direct_artist, parent, false));
        } else if (viewType == 3) {
            return new SearchDirectViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_search_direct_mv, parent, false));
        } else {
            return new SearchDirectViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.item_search_direct_songlist, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[189] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1520).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);

        SearchDirectViewHolder searchDirectViewHolder = (SearchDirectViewHolder) holder;
        SearchDirectInfo searchDirectInfo = getItem(position);
        LogManager.info(logTag, String.format(" onBindViewHolder pos:%s DirectType:%s DirectName:%s", position, searchDirectInfo.getType(), searchDirectInfo.getUrl()));

        // The cover URL is taken from the entry's summary field, for every type, artists included.
        ImageLoader.managerForFragment(fragment).load(searchDirectInfo.getSummary()).apply(requestOptions).into(searchDirectViewHolder.coverImage);

        // An entry of any type other than album, mv, playlist or artist has only its cover loaded.
        switch (searchDirectInfo.getType()) {
            // Album, MV and playlist rows color the title and name texts and show the entry's
            // name; the title text itself is not set here.
            case "album":
            case "mv":
            case "playlist":
                if (isDarkSkin) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), searchDirectViewHolder.titleText);
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), searchDirectViewHolder.nameText);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), searchDirectViewHolder.titleText);
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), searchDirectViewHolder.nameText);
                }
                ViewUtils.setText(searchDirectInfo.getName(), searchDirectViewHolder.nameText);
                break;
            case "artist":
                // Only values above zero are appended. With 12 songs, no albums and 3 MVs this
                // gives "歌曲:12  MV:3 ". When all are zero, numText gets an empty string.
                String number = "";
                if (searchDirectInfo.getMusicNum() > 0) {
                    number += String.format("歌曲:%s  ", searchDirectInfo.getMusicNum());
                }
                if (searchDirectInfo.getAlbumNum() > 0) {
                    number += String.format("专辑:%s  ", searchDirectInfo.getAlbumNum());
                }
                if (searchDirectInfo.getMvNum() > 0) {
                    number += String.format("MV:%s ", searchDirectInfo.getMvNum());
                }

                // The name gets a fixed singer label in front of it. numText is set even when the
                // count string is empty, so a recycled row does not keep its previous counts.
                ViewUtils.setText(String.format("歌手：%s", searchDirectInfo.getName()), searchDirectViewHolder.nameText);
                ViewUtils.setText(number, searchDirectViewHolder.numText);

                // In artist rows the name, not the title, gets the primary color, and the counts
                // get the secondary color.
                if (isDarkSkin) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), searchDirectViewHolder.nameText);
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), searchDirectViewHolder.numText);
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), searchDirectViewHolder.nameText);
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), searchDirectViewHolder.numText);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[186] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1489);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[188] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1509);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // view types: 0 artist, 1 songlist, 2 album, 3 mv
        if (getItem(position) != null) {
            // getItem is called a second time here. A null entry, or an entry of any other type
            // such as playlist, falls through to view type 1.
            switch (getItem(position).getType()) {
                case "album":
                    return 2;
                case "artist":
                    return 0;
                case "mv":
                    return 3;
                default:
                    break;
            }
        }
        return 1;
    }

    @Override
    public SearchDirectInfo getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[183] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1470);
            if (result.isSupported) {
                return (SearchDirectInfo) result.result;
            }
        }
        return items.get(position);
    }

    public void setItems(List<SearchDirectInfo> items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[192] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(items, this, 1544).isSupported) {
            return;
        }
        this.items.clear();
        // With the feature setting off, entries whose type is exactly "mv" are skipped; for
        // example, [artist, mv, album] becomes [artist, album]. In both branches the entries are
        // copied into the adapter's own list.
        if (AppSettings.isFeatureEnabled()) {
            this.items.addAll(items);
        } else {
            for (int index = 0; index < items.size(); index++) {
                SearchDirectInfo searchDirectInfo = items.get(index);
                if (!"mv".equals(searchDirectInfo.getType())) {
                    this.items.add(searchDirectInfo);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * One holder class serves all four layouts; findViewById returns null for any id that the
     * inflated layout does not contain.
     */
    public static class SearchDirectViewHolder extends BaseViewHolder {

        private ImageView coverImage;
        private TextView nameText;
        private TextView titleText;
        private TextView numText;

        public SearchDirectViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.text_name);
            titleText = view.findViewById(R.id.text_title);
            numText = view.findViewById(R.id.text_num);
            coverImage = view.findViewById(R.id.img_cover);
        }
    }

}
