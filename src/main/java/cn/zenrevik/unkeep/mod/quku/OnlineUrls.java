/*
 * Maps a listener's OnlineType, page index and page size to a request URL through UrlManagerUtils.
 * buildUrl covers catalogue, search, holiday, fan-content and VIP types. buildVinylUrl covers
 * vinyl types behind a device feature check. A type that neither switch lists yields null. Some
 * builders turn the page into an item offset of page * size, while others pass page through
 * unchanged.
 */
package cn.zenrevik.unkeep.mod.quku;

import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.DeviceCompat;
import cn.zenrevik.base.util.UrlManagerUtils;

public class OnlineUrls {

    /**
     * Types missing from this switch, such as RADIO_LIST or the vinyl types, leave url null.
     */
    public static String buildUrl(OnlineListener param, int page, int size) {
        OnlineType type = param.getOnlineType();
        String url = null;
        switch (type) {
            case RECOMMEND_SECTION:
                url = UrlManagerUtils.getRecommendSectionsUrl();
                break;
            case LIBRARY_AUTO_TAG:
            case FREE_LOSSLESS_LIST:
            case LIBRARY_SUBLIST:
            case LIBRARY_ARTIST_ALBUM_LIST:
            case LIBRARY_ARTIST_MUSIC_LIST:
            case RECOMMEND:
            case MUSIC_LIBRARY:
            case PERSONAL_RECOMMEND:
            case LIBRARY_TEMPLATE_AREA:
                url = buildLibraryUrl(param, page, size);
                break;
            case SEARCH_ALL:
            case SEARCH_ARTIST:
            case SEARCH_ALBUM:
            case SEARCH_MV:
            case SEARCH_PLAYLIST:
                url = buildSearchUrl(param, page, size);
                break;
            case HOLIDAY_LIST:
                url = buildHolidayUrl(param);
                break;
            case PANCONTENT:
                url = UrlManagerUtils.getFanHomeUrl();
                break;
            case PANCONTENT_SUBLIST:
                url = buildSublistUrl(param, page, size);
                break;
            case VIP_SONGLIST:
                url = UrlManagerUtils.getHotListUrl(page, size);
                break;
            case VIP_ALBUM:
                url = UrlManagerUtils.getZoneUrlType138(param, page, size);
                break;
            case LIBRARY_HOT_SONGLIST:
                // Offset example: page 2 with size 30 asks for items starting at 60.
                url = UrlManagerUtils.getHotTagListUrl(page * size, size, param.getFinalCategory());
                break;
            case SIMILAR_SONG:
                final OnlineType type1 = param.getOnlineType();
                // Similar-song URLs ignore page and size and identify the song by id, name and
                // artist.
                url = UrlManagerUtils.getPlaylistCmdUrl(type1.getRequestName(), param.getId(),
                        param.getSongName(), param.getArtistName());
                break;
        }
        return url;
    }

    public static String buildVinylUrl(OnlineListener listener, String extra, int pageNumber,
                                       int pageSize) {
        String mUrl = null;
        // Unless DeviceCompat reports feature 4, every vinyl type returns null.
        if (DeviceCompat.isFeatureSupported(4)) {
        switch (listener.getOnlineType()) {

            case VINYL_TPPE:
                mUrl = UrlManagerUtils.getVinylStyleListUrl();
                break;
            case VINYL_ALBUM_COLLECTED_LIST:
                mUrl = UrlManagerUtils.getVinylCollectListUrl();
                break;
            case VINYL_ALBUM_DETAIL:
                mUrl = UrlManagerUtils.getVinylAlbumInfoUrl(listener.getId());
                break;
            case VINYL_ALBUM_EDIT_COLLECT:
                mUrl = UrlManagerUtils.getCreateVinylCollectsUrl(extra, listener.getCollectIds());
                break;
            case VINYL_ALBUM_FROM_KW_LIST:
                mUrl = CacheKeyUtils.getVinylAlbumRequestUrl();
                break;
            case VINYL_ALBUM_STYLE:
                mUrl = UrlManagerUtils.getVinylAlbumByStyleUrl(listener.getId(), pageNumber, pageSize);
                break;
            case VINYL_ARTIST_LIST:
            case VINYL_SEARCH_ALBUM:
            case VINYL_SEARCH_SINGER:
            case VINYL_SEARCH_HOTWORD:
            case VINYL_SEARCH_MUSIC:
            case VINYL_ARTIST_MUSIC_LIST:
                // These vinyl search and artist types share one builder, which receives the whole
                // listener along with extra and the paging values.
                mUrl = UrlManagerUtils.getVinylSearchUrl(listener, extra, pageNumber, pageSize);
                break;


        }
        }
        return mUrl;
    }

    public static String buildHolidayUrl(OnlineListener param) {
        return UrlManagerUtils.getHolidayUrl(param.getId());
    }

    public static String buildSublistUrl(OnlineListener param, int page, int size) {
        // Converts the page to an item offset, e.g. page 1 with size 20 starts at item 20.
        return UrlManagerUtils.getFanListUrl(param.getId(), page * size, size, param.getFanType());
    }

    public static String buildLibraryUrl(OnlineListener param, int page, int size) {
        long userId = param.getId();
        String firstCate = param.getKey();
        String secCate = param.getSubCategory();
        OnlineType type = param.getOnlineType();
        String sort = param.getSort();
        int finalCate = param.getFinalCategory();
        String url = null;
        // Source type 126 passes the listener's extra id; other sources pass -1L in that slot.
        if (param.getSourceType() == 126) {
            url = UrlManagerUtils.getOnlineListUrl(type, userId, page * size, size, firstCate,
                    secCate, sort, finalCate, param.getExtraId());
        } else { // 普通
            url = UrlManagerUtils.getOnlineListUrl(type, userId, page * size, size, firstCate,
                    secCate, sort, finalCate, -1L);
        }
        return url;
    }

    public static String buildSearchUrl(OnlineListener param, int page, int size) {
        return UrlManagerUtils.getSearchUrl(param.getKey(), param.getOnlineType(), page, size);
    }
}
