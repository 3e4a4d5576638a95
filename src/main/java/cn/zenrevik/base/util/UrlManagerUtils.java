package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.AppSettings;

public class UrlManagerUtils {

    // ---- Library (CGI) and FM/video request URLs ----

    /**
     * URL of one library CGI request: the request's endpoint on the music API host, with the
     * request's own values as query parameters (the same values its cache key holds). Null for a
     * request type that has no endpoint here.
     */
    public static String getRequestUrl(app.log.event.CgiRequest r) {
        if (r instanceof app.log.event.SimpleRequest) {
            return ServerUrls.MusicApiUrls.hotKeywordUrl() + query("rn", r.getRn(), "pn", r.getPn());
        } else if (r instanceof app.log.event.SearchAllRequest) {
            app.log.event.SearchAllRequest q = (app.log.event.SearchAllRequest) r;
            return ServerUrls.MusicApiUrls.searchMusicUrl() + query("pn", q.getPn(), "rn", q.getRn(),
                    "key", q.getFirstKeyword(), "songName", q.getSecondKeyword(), "artist", q.getThirdKeyword());
        } else if (r instanceof app.log.event.AlbumSearchRequest) {
            app.log.event.AlbumSearchRequest q = (app.log.event.AlbumSearchRequest) r;
            return ServerUrls.MusicApiUrls.searchAlbumUrl() + query("pn", q.getPn(), "rn", q.getRn(), "key", q.getKeyword());
        } else if (r instanceof app.log.event.ArtistSearchRequest) {
            app.log.event.ArtistSearchRequest q = (app.log.event.ArtistSearchRequest) r;
            return ServerUrls.MusicApiUrls.searchArtistUrl() + query("pn", q.getPn(), "rn", q.getRn(), "key", q.getKeyword());
        } else if (r instanceof app.log.event.PlaylistSearchRequest) {
            app.log.event.PlaylistSearchRequest q = (app.log.event.PlaylistSearchRequest) r;
            return ServerUrls.MusicApiUrls.searchPlaylistByKeyUrl() + query("pn", q.getPn(), "rn", q.getRn(), "key", q.getKeyword());
        } else if (r instanceof app.log.event.AlbumRequest) {
            app.log.event.AlbumRequest q = (app.log.event.AlbumRequest) r;
            return ServerUrls.MusicApiUrls.albumMusicByIdUrl() + query("pn", q.getPn(), "rn", q.getRn(), "id", q.getAlbumId());
        } else if (r instanceof app.log.event.SongListRequest) {
            app.log.event.SongListRequest q = (app.log.event.SongListRequest) r;
            return ServerUrls.MusicApiUrls.playlistMusicByPidUrl() + query("pn", q.getPn(), "rn", q.getRn(),
                    "pid", q.getSongListId(), "filterType", q.getFilterType());
        } else if (r instanceof app.log.event.ArtistQueryRequest) {
            app.log.event.ArtistQueryRequest q = (app.log.event.ArtistQueryRequest) r;
            return ServerUrls.MusicApiUrls.artistMusicUrl() + query("pn", q.getPn(), "rn", q.getRn(), "id", q.getArtistId());
        } else if (r instanceof app.log.event.BillboardMusicRequest) {
            app.log.event.BillboardMusicRequest q = (app.log.event.BillboardMusicRequest) r;
            return ServerUrls.MusicApiUrls.bangInfoUrl() + query("id", q.getBillboardId(), "pn", q.getPn(), "rn", q.getRn());
        } else if (r instanceof app.log.event.LyricRequest) {
            return ServerUrls.MusicApiUrls.lyricUrl() + query("id", ((app.log.event.LyricRequest) r).getSongId());
        } else if (r instanceof app.log.event.UserRequest) {
            return ServerUrls.MusicApiUrls.musicSearchByKeywordUrl() + query("k", ((app.log.event.UserRequest) r).getKeyword());
        } else if (r instanceof cloudops.CloudOperation) {
            return getCloudOperationUrl((cloudops.CloudOperation) r);
        } else if (r instanceof app.log.event.TimestampRequest) {
            // A billboard's songs, by the billboard id (the "bang_list_info" the cache key names).
            app.log.event.TimestampRequest q = (app.log.event.TimestampRequest) r;
            return ServerUrls.MusicApiUrls.bangInfoAltUrl() + query("id", q.getBillboardId(), "pn", q.getPn(), "rn", q.getRn());
        } else if (r instanceof app.log.event.SongListVipEvent) {
            app.log.event.SongListVipEvent q = (app.log.event.SongListVipEvent) r;
            return ServerUrls.MusicApiUrls.vipZoneUrl() + query("zone_id", q.getListId(), "pn", q.getPn(), "rn", q.getRn());
        } else if (r instanceof app.log.event.HiresZoneRequest) {
            return ServerUrls.MusicApiUrls.carHiresZoneUrl();
        } else if (r instanceof app.log.event.ZoneRadioMoreRequest) {
            // Zone 71, the radio stations (the zone cache key's values).
            return ServerUrls.MusicApiUrls.internalZoneUrl() + query("id", 71, "start", r.getPn(), "count", r.getRn());
        } else if (r instanceof app.log.event.DailyDiscoveryEvent) {
            return ServerUrls.MusicApiUrls.gxhMcUrl() + query("pn", r.getPn());
        } else if (r instanceof app.log.event.DailyHotEvent) {
            return ServerUrls.MusicApiUrls.gxhHotUrl() + query("pn", r.getPn());
        } else if (r instanceof app.log.event.FiveOneAlbumRequest) {
            return ServerUrls.AlbumLikeUrls.albumDetailUrl();
        } else if (r instanceof app.log.event.AlbumQueryRequest) {
            // The songs of a 5.1 album.
            return ServerUrls.AlbumLikeUrls.albumMusicUrl() + query("albumId", ((app.log.event.AlbumQueryRequest) r).getAlbumId());
        } else if (r instanceof app.log.event.PaySwitchEvent) {
            return ServerUrls.CarPayUrls.carPaySwitchUrl();
        } else if (r instanceof app.log.event.HomeClassifyRequest) {
            return ServerUrls.MusicApiUrls.carPlaylistInfoListUrl();
        } else if (r instanceof app.log.event.MinimalRequest) {
            return ServerUrls.MusicApiUrls.classifyTagUrl();
        } else if (r instanceof app.log.event.BillboardRequest) {
            return ServerUrls.MusicApiUrls.bangAllListUrl() + query("pn", r.getPn(), "rn", r.getRn());
        } else if (r instanceof app.log.event.ArtistIndexRequest) {
            return ServerUrls.MusicApiUrls.singerTypeListUrl();
        } else if (r instanceof app.log.event.ArtistListRequest) {
            app.log.event.ArtistListRequest q = (app.log.event.ArtistListRequest) r;
            return ServerUrls.MusicApiUrls.artistClassifyUrl() + query("category", q.getCategory(),
                    "prefix", q.getPrefix(), "pn", r.getPn(), "rn", r.getRn());
        } else if (r instanceof app.log.event.PagedRequest) {
            // The hot audiobooks (KwApiV2.fetchHotAlbums: the radio tab's book section, the book
            // player's VIP check): the audiobook data list.
            return ServerUrls.TingshuUrls.tingshuDataListUrl() + query("pn", r.getPn(), "rn", r.getRn());
        } else if (r instanceof app.log.event.PaySwitchQualityEvent) {
            // The trial settings (tryEndPause, tryType, tryDuration... that PlaySuperParser reads).
            return ServerUrls.CarPayUrls.carPayTryUrl();
        } else if (r instanceof app.log.event.LaunchEvent) {
            // The personal recommendation card's titles by time of day (gxh = personal).
            return ServerUrls.CarPayUrls.carGxhCardConfigUrl();
        } else if (r instanceof app.log.event.PlainRequest) {
            return ServerUrls.MusicApiUrls.carSoundSceneListUrl();
        } else if (r instanceof app.log.event.PayBarSwitchEvent) {
            return ServerUrls.CarPayUrls.carPayBarUrl() + query("title", ((app.log.event.PayBarSwitchEvent) r).getTitle());
        } else if (r instanceof app.log.event.VoiceTipEvent) {
            return ServerUrls.CarPayUrls.carPayVoiceTipUrl();
        } else if (r instanceof app.log.event.TryTokenRequest) {
            app.log.event.TryTokenRequest q = (app.log.event.TryTokenRequest) r;
            return ServerUrls.MusicApiUrls.tryTokenUrl() + query("token", q.getToken(), "expireTime", q.getExpireTime());
        } else if (r instanceof app.log.event.DirectSearchRequest) {
            return ServerUrls.MusicApiUrls.searchDirectUrl() + query("key", ((app.log.event.DirectSearchRequest) r).getKeyword());
        } else if (r instanceof app.log.event.KeywordRequest) {
            // The artist's details (ArtistInfoParser), by the artist id.
            return ServerUrls.MusicApiUrls.artistInfoUrl() + query("id", ((app.log.event.KeywordRequest) r).getArtistId());
        } else if (r instanceof app.log.event.ResourceIdRequest) {
            // The song list's details (SongListInfoParser).
            return ServerUrls.MusicApiUrls.playlistByPidUrl() + query("pid", ((app.log.event.ResourceIdRequest) r).getResourceId());
        } else if (r instanceof app.log.event.ItemIdRequest) {
            // The album's details (AlbumDetailParser).
            return ServerUrls.MusicApiUrls.albumInfoUrl() + query("id", ((app.log.event.ItemIdRequest) r).getItemId());
        } else if (r instanceof app.log.event.ActionRequest) {
            app.log.event.ActionRequest q = (app.log.event.ActionRequest) r;
            // Follows or unfollows the artist for the signed-in user.
            return ServerUrls.MusicApiUrls.subscribeArtistUrl() + userQuery() + "&"
                    + query("id", q.getTargetId(), "op", q.getActionName());
        } else if (r instanceof app.log.event.TagSongRequest) {
            return ServerUrls.MusicApiUrls.playlistByTagIdUrl() + query("tagId", ((app.log.event.TagSongRequest) r).getTagId(),
                    "pn", r.getPn(), "rn", r.getRn());
        } else if (r instanceof app.log.event.ImpressionEvent) {
            // The digital (digest) albums the library recommends (AlbumListParser3).
            return ServerUrls.MusicApiUrls.carDigestAlbumUrl();
        } else if (r instanceof app.log.event.BillboardIdsRequest) {
            // The billboards' details, by id (BillboardParser).
            return ServerUrls.MusicApiUrls.bangListUrl() + query("ids", joined(((app.log.event.BillboardIdsRequest) r).getBillboardIds()));
        } else if (r instanceof app.log.event.CountTimeEvent) {
            // Whether the signed-in user collected an item: the item's type code and id.
            app.log.event.CountTimeEvent q = (app.log.event.CountTimeEvent) r;
            return ServerUrls.MusicApiUrls.collectStatusUrl() + userQuery() + "&"
                    + query("type", q.getItemType(), "id", q.getItemId());
        } else if (r instanceof app.log.event.ListOperationEvent) {
            // Collects ("add") or un-collects ("delete") a song list for the signed-in user.
            app.log.event.ListOperationEvent q = (app.log.event.ListOperationEvent) r;
            return ServerUrls.MusicApiUrls.likePlaylistUrl() + userQuery() + "&"
                    + query("pid", q.getListId(), "op", q.getOperationName());
        } else if (r instanceof app.log.event.AlbumRefRequest) {
            // The pay rules of a digital album (AlbumPayInfoParser).
            return ServerUrls.MusicApiUrls.carDigestAlbumDetailUrl()
                    + query("albumId", ((app.log.event.AlbumRefRequest) r).getAlbumId());
        } else if (r instanceof app.log.event.SongListTypeRequest) {
            // Hot or new song lists, the values of the "recommend" cache key.
            app.log.event.SongListTypeRequest q = (app.log.event.SongListTypeRequest) r;
            return ServerUrls.MusicApiUrls.playlistRecommendUrl() + query("rn", q.getRn(), "pn", q.getPn(),
                    "sort", q.getListType(), "v", 2);
        } else if (r instanceof app.log.event.LongArrayEvent) {
            // Songs by id with their qualities and MV flags (the "query_music_all" cache key).
            return ServerUrls.MusicApiUrls.queryMusicAllUrl() + query("ids", joined(((app.log.event.LongArrayEvent) r).getIds()));
        } else if (r instanceof app.log.event.OffsetRequest) {
            // One song's details by id, the values of the "music_info" cache key.
            return ServerUrls.MusicApiUrls.musicInfoUrl() + query("RID", "MUSIC_" + ((app.log.event.OffsetRequest) r).getMusicId(),
                    "rformat", "json", "encoding", "utf8");
        }
        return null;
    }

    /** The ids, comma separated, as the requests by several ids take them. */
    private static String joined(long[] ids) {
        StringBuilder out = new StringBuilder();
        for (long id : ids) {
            out.append(out.length() > 0 ? "," : "").append(id);
        }
        return out.toString();
    }

    /** The signed-in user's uid and sid, as query parameters (0 and "" when signed out). */
    private static String userQuery() {
        AppSettings user = cn.zenrevik.mod.userinfo.UserInfoHelper.getUserInfo();
        return query("uid", user == null ? 0 : user.getUid(), "sid", user == null ? "" : user.getSid());
    }

    /**
     * Details of several songs at once, by id: the song details endpoint ("abslist" answer, as
     * MusicInfoParser reads it), one MUSIC_ rid per song.
     */
    public static String getMusicInfoBatchUrl(java.util.List<Long> ids) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            joined.append(i > 0 ? "," : "").append("MUSIC_").append(ids.get(i));
        }
        return ServerUrls.MusicApiUrls.musicInfoUrl() + query("RID", joined, "rformat", "json", "encoding", "utf8");
    }

    /**
     * Whether songs may be played where the client is: the answer is KEY=value lines (RESULT, IP,
     * DOMAIN, locationid, ActiveUser).
     */
    public static String getCopyrightCheckUrl() {
        return ServerUrls.mobiUrl() + query("type", "copyright_check");
    }

    /** The server's settings for the app (ConfMgrImpl): base64 text of a JSON object of sections. */
    public static String getConfigUrl() {
        return ServerUrls.mobiUrl() + query("type", "get_config");
    }

    /**
     * URL of one FM or video request (UrlHttpRequest), with the request's values as query
     * parameters. Null for a request type that has no endpoint here.
     */
    public static String getMediaUrl(request.FmRequest r) {
        if (r instanceof request.FmCategoryRequest) {
            return ServerUrls.FmBookUrls.bookNewsCategoryUrl();
        } else if (r instanceof request.FmByCategoryRequest) {
            return ServerUrls.FmBookUrls.bookNewsCategoryNewsUrl()
                    + query("categoryId", ((request.FmByCategoryRequest) r).getCategoryId());
        } else if (r instanceof request.FmLocationRequest) {
            return ServerUrls.FmBookUrls.bookNewsLocationUrl();
        } else if (r instanceof request.FmByLocationRequest) {
            return ServerUrls.FmBookUrls.bookNewsLocationNewsUrl()
                    + query("locationId", ((request.FmByLocationRequest) r).getLocationId());
        } else if (r instanceof request.FmTrackRequest) {
            return ServerUrls.FmBookUrls.fmRadioDateListUrl() + "?" + query("channelId", r.getParam());
        } else if (r instanceof request.FmInfoRequest) {
            return ServerUrls.FmBookUrls.fmRadioInfoUrl() + "?" + query("channelId", r.getParam());
        } else if (r instanceof request.FmStatusRequest) {
            return ServerUrls.FmBookUrls.fmCollectStatusUrl()
                    + query("channelId", ((request.FmStatusRequest) r).getChannelId());
        } else if (r instanceof request.BooleanRequest) {
            request.BooleanRequest q = (request.BooleanRequest) r;
            return ServerUrls.FmBookUrls.fmCollectUrl() + query("channelId", q.getChannelId(), "op", q.getOpType(),
                    "start", q.getStartIndex(), "count", q.getCount());
        } else if (r instanceof request.FmContentListRequest) {
            request.FmContentListRequest q = (request.FmContentListRequest) r;
            return ServerUrls.FmBookUrls.fmCollectAltUrl() + query("op", "list", "pn", q.getPageIndex(),
                    "rn", q.getPageSize(), "sort", q.getSortType());
        } else if (r instanceof request.FmRecommendRequest) {
            request.FmRecommendRequest q = (request.FmRecommendRequest) r;
            return ServerUrls.VideoUrls.videoSearchUrl() + query("key", q.getKey(), "pn", q.getPage(),
                    "rn", q.getRows(), "all", q.getAll());
        } else if (r instanceof request.VideoListRequest) {
            request.VideoListRequest q = (request.VideoListRequest) r;
            return ServerUrls.VideoUrls.mvListByMidUrl() + query("mvId", q.getMvId(), "mid", q.getMusicId());
        } else if (r instanceof request.FmContentRequest) {
            request.FmContentRequest q = (request.FmContentRequest) r;
            return ServerUrls.VideoUrls.mvPlayUrl() + query("id", q.getId(), "mid", q.getMusicId(),
                    "quality", q.getQuality(), "type", q.getType());
        } else if (r instanceof request.FmAuthRequest) {
            return ServerUrls.VideoUrls.videoInfoUrl() + query("mvId", ((request.FmAuthRequest) r).getMvId());
        } else if (r instanceof request.FmHomeRequest) {
            request.FmHomeRequest q = (request.FmHomeRequest) r;
            return ServerUrls.VideoUrls.videoFeedUrl() + query("firstId", q.getFirstId(), "secondId", q.getSecondId());
        } else if (r instanceof request.FmLikeRequest) {
            return ServerUrls.VideoUrls.videoLikeUrl();
        }
        return null;
    }

    /**
     * Library list (sub_list and the like) on the list host: one page (start, count) of the
     * list with this id, narrowed by the given categories; extraId when not negative.
     */
    public static String getOnlineListUrl(cn.zenrevik.unkeep.mod.quku.OnlineType type, long id, int start, int count,
            String firstCategory, String secondCategory, String sort, int finalCategory, long extraId) {
        return ServerUrls.sublistUrl() + query("type", type.getRequestName(), "id", id, "start", start, "count", count,
                "key", firstCategory, "sub", secondCategory, "sort", sort, "cat", finalCategory,
                "extra", extraId >= 0 ? extraId : null);
    }

    /**
     * Hot song lists of a category: count lists from start.
     */
    public static String getHotTagListUrl(int start, int count, int category) {
        return ServerUrls.tagListUrl() + query("type", "hot", "start", start, "count", count, "cat", category);
    }

    /**
     * Song lists of one category (a tag list), page pn of rn.
     */
    public static String getOnlineListPageUrl(cn.zenrevik.unkeep.mod.quku.OnlineListener listener, int pn, int rn) {
        return ServerUrls.tagListUrl() + query("type", listener.getOnlineType().getRequestName(), "id", listener.getId(),
                "start", pn * rn, "count", rn);
    }

    /**
     * Sections of one template area (personal recommend).
     */
    public static String getQzDataUrl(cn.zenrevik.unkeep.mod.quku.OnlineListener listener, long id) {
        return ServerUrls.artistFeedUrl() + query("type", "get_qz_data", "id", id,
                "src", listener.getOnlineType().getRequestName());
    }

    public static String getRecommendSectionsUrl() {
        return ServerUrls.mobiUrl() + query("type", cn.zenrevik.unkeep.mod.quku.OnlineType.RECOMMEND_SECTION.getRequestName());
    }

    public static String getFanHomeUrl() {
        return ServerUrls.mobiUrl() + query("type", cn.zenrevik.unkeep.mod.quku.OnlineType.PANCONTENT.getRequestName());
    }

    public static String getFanListUrl(long id, int start, int count, int fanType) {
        return ServerUrls.mobiUrl() + query("type", cn.zenrevik.unkeep.mod.quku.OnlineType.PANCONTENT_SUBLIST.getRequestName(),
                "id", id, "start", start, "count", count, "fantype", fanType);
    }

    public static String getHolidayUrl(long id) {
        return ServerUrls.mobiUrl() + query("type", cn.zenrevik.unkeep.mod.quku.OnlineType.HOLIDAY_LIST.getRequestName(), "id", id);
    }

    /**
     * Search on the search host: type is the OnlineType's request name.
     */
    public static String getSearchUrl(String key, cn.zenrevik.unkeep.mod.quku.OnlineType type, int pn, int rn) {
        return ServerUrls.searchUrl() + query("type", type.getRequestName(), "key", key, "pn", pn, "rn", rn);
    }

    /**
     * VIP song lists, page pn of rn.
     */
    public static String getHotListUrl(int pn, int rn) {
        return ServerUrls.MusicApiUrls.carSongListUrl() + query("pn", pn, "rn", rn);
    }

    /**
     * The VIP album zone (zone 138), count albums from start.
     */
    public static String getZoneUrlType138(cn.zenrevik.unkeep.mod.quku.OnlineListener listener, int start, int count) {
        return ServerUrls.MusicApiUrls.internalZoneUrl() + query("id", 138, "start", start, "count", count);
    }

    /**
     * Recommendation command (e.g. similar song lists and songs) for one song.
     */
    public static String getPlaylistCmdUrl(String cmd, long id, String songName, String artistName) {
        return ServerUrls.recommendUrl() + query("cmd", cmd, "id", id, "songname", songName, "artist", artistName);
    }

    // ---- Vinyl lists (only built on devices where the vinyl feature is on) ----

    public static String getVinylStyleListUrl() {
        return ServerUrls.FrontApiUrls.albumStyleUrl();
    }

    public static String getVinylAlbumByStyleUrl(long styleId, int pn, int rn) {
        return ServerUrls.FrontApiUrls.albumStyleUrl() + query("id", styleId, "pn", pn, "rn", rn);
    }

    public static String getVinylAlbumInfoUrl(long albumId) {
        return ServerUrls.FrontApiUrls.albumInfoFrontUrl() + query("id", albumId);
    }

    public static String getVinylCollectListUrl() {
        return ServerUrls.FrontApiUrls.vinylCollectionUrl() + query("op", "list");
    }

    /**
     * Adds or removes (action) the albums in ids to or from the user's vinyl collection.
     */
    public static String getCreateVinylCollectsUrl(String action, String ids) {
        return ServerUrls.FrontApiUrls.vinylCollectionUrl() + query("op", action, "ids", ids);
    }

    /**
     * Vinyl search and artist lists; the listener's type picks the endpoint, key is the keyword.
     */
    public static String getVinylSearchUrl(cn.zenrevik.unkeep.mod.quku.OnlineListener listener, String key, int pn, int rn) {
        String base;
        switch (listener.getOnlineType()) {
            case VINYL_SEARCH_ALBUM:
                base = ServerUrls.FrontApiUrls.searchAlbumFrontUrl();
                break;
            case VINYL_SEARCH_MUSIC:
                base = ServerUrls.FrontApiUrls.searchMusicFrontUrl();
                break;
            case VINYL_SEARCH_HOTWORD:
                base = ServerUrls.FrontApiUrls.hotWordUrl();
                break;
            case VINYL_ARTIST_MUSIC_LIST:
                base = ServerUrls.FrontApiUrls.albumByArtistUrl();
                break;
            case VINYL_ARTIST_LIST:
                base = ServerUrls.FrontApiUrls.artistSearchUrl();
                break;
            default:
                base = ServerUrls.FrontApiUrls.searchArtistFrontUrl();
                break;
        }
        return base + query("key", key, "id", listener.getId(), "pn", pn, "rn", rn);
    }

    /**
     * URL of the radio feed: the next songs of the radio stations in ids (format 4 asks for JSON),
     * feedSize per page, from offset on when it is positive.
     */
    public static String buildRequestUrl(int format, int[] ids, int feedSize, long offset, int orderMode,
            String orderValue) {
        StringBuilder fid = new StringBuilder();
        for (int i = 0; ids != null && i < ids.length; i++) {
            fid.append(i > 0 ? "," : "").append(ids[i]);
        }
        return ServerUrls.MusicApiUrls.newRadioUrl() + query("type", format, "fid", fid, "pagesize", feedSize,
                "offset", offset > 0 ? offset : null, "order_mode", orderMode, "order_val", orderValue);
    }

    // ---- Account, VIP and charge URLs ----

    /** Auto login with the saved uid and session (or name and password). */
    public static String getAutoLoginUrl(int uid, String sid, String name, String password, String deviceId,
            String model) {
        return ServerUrls.LoginUrls.autoLoginUrl() + loginQuery(false, "uid", uid, "sid", sid, "username", name,
                "password", password, "devid", deviceId, "dev_name", model);
    }

    /** Password login. */
    public static String getLoginUrl(String name, String password, String model) {
        return ServerUrls.LoginUrls.loginUrl() + loginQuery(false, "username", name, "password", password, "dev_name", model);
    }

    /** SMS login: the phone number, the code it received and the page it came from. */
    public static String getMobileLoginUrl(String mobile, String smsCode, String curl) {
        return ServerUrls.LoginUrls.loginUrl() + loginQuery(true, "mobile", mobile, "tm_code", smsCode, "curl", curl);
    }

    /** Sends the SMS code of an SMS login to the phone number. */
    public static String getSendSmsUrl(String mobile) {
        return ServerUrls.LoginUrls.sendSmsUrl() + loginQuery(true, "mobile", mobile);
    }

    public static String getLogoutUrl(int uid, String sid) {
        return ServerUrls.LoginUrls.logoutUrl() + loginQuery(true, "uid", uid, "sid", sid);
    }

    /** Asks for a virtual account that can pay without signing in. */
    public static String getArRequestUrl() {
        return ServerUrls.LoginUrls.vuserUrl() + query("devid", DeviceUtils.getDeviceId());
    }

    /**
     * The login services take their values as one URL-encoded query in "q". Name and password
     * come already encoded from UserInfoMgrImpl (encodeValues false), the others are encoded here.
     */
    private static String loginQuery(boolean encodeValues, Object... namesAndValues) {
        String q = query(namesAndValues);
        if (!encodeValues) {
            StringBuilder raw = new StringBuilder();
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                if (namesAndValues[i + 1] != null) {
                    raw.append(raw.length() > 0 ? "&" : "").append(namesAndValues[i]).append('=')
                            .append(namesAndValues[i + 1]);
                }
            }
            q = raw.toString();
        }
        try {
            return java.net.URLEncoder.encode(q, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return q;
        }
    }

    /** The car VIP state of an account, or of the virtual pay account (token, deviceId). */
    public static String getLoginOrVirtualUrl(String uid, String sid, String virtualUid, String virtualSid) {
        return ServerUrls.VipUrls.vipInfoUrl() + query("uid", uid, "sid", sid, "vuid", virtualUid, "vsid", virtualSid);
    }

    /** Moves the VIP bought with the virtual pay account to the signed-in account. */
    public static String buildLoginParams(String uid, String sid, String virtualUid, String virtualSid) {
        return ServerUrls.vehicleMergeUrl() + query("uid", uid, "sid", sid, "vuid", virtualUid, "vsid", virtualSid);
    }

    /** The car VIP pay page for an account; tag names where the page was opened from. */
    public static String getSidRandomUrl(int uid, String tag) {
        return ServerUrls.carPayIndexUrl() + query("uid", uid, "from", tag, "r", System.currentTimeMillis());
    }

    /** The pay pages' common questions. */
    public static String getBaseUrl() {
        return ServerUrls.carPayFaqUrl();
    }

    /** The app uid of this device; the answer reads "ID=&lt;uid&gt;". */
    public static String getDeviceInfoUrl(String selfUid) {
        return ServerUrls.baseDataUrl() + query("type", "get_uid", "uid", selfUid, "devid", DeviceUtils.getDeviceId());
    }

    /** The log server; service logs go in the POST body. */
    public static String getBaseUrlWithParams() {
        return ServerUrls.musicLogUrl();
    }

    /** The charge query service; the query itself goes in the POST body. */
    public static String getBaseParamsWithTime(boolean withTime) {
        return ServerUrls.musicPayUrl() + (withTime ? query("clienttimestamp", System.currentTimeMillis()) : "");
    }

    /** Whether a vinyl album is free for a limited time. */
    public static String getVinylLimitedFreeInfoUrl(String vinylId) {
        return ServerUrls.CarPayUrls.carPayTryUrl() + query("vinylId", vinylId);
    }

    /** Records that songs were played or downloaded with a charge (POST body: the songs). */
    public static String getDeductUrl(boolean gzip) {
        return ServerUrls.musicPayUrl() + query("op", "deduct", "gzip", gzip ? 1 : 0);
    }

    /** The songs and albums the signed-in user has bought, changed after timeStamp. */
    public static String getSongAlbumInfoParams(long timeStamp) {
        return consumptionUrl("consumed", timeStamp);
    }

    /** The songs the signed-in user may play through a VIP order, changed after timeStamp. */
    public static String getVipOrderParams(long timeStamp) {
        return consumptionUrl("viporder", timeStamp);
    }

    /** A charge service query for the saved signed-in account, or null when none is saved. */
    private static String consumptionUrl(String op, long timeStamp) {
        String uid = cn.zenrevik.base.config.ConfigStore.getString("", "login_uid", "0");
        if (StringUtils2.parseInt(uid, 0) <= 0) {
            return null;
        }
        return ServerUrls.musicPayUrl() + query("op", op, "uid", uid,
                "sid", cn.zenrevik.base.config.ConfigStore.getString("", "login_sid", ""), "timestamp", timeStamp);
    }

    /** The audio sources (qualities and sizes) of one song. */
    public static String getAudioResUrl(long rid) {
        return ServerUrls.MusicApiUrls.queryMusicAllUrl() + query("rid", rid);
    }

    /** A user's liked artists (type 4) or albums (type 7), rn per page from start. */
    public static String getLikeListUrl(int uid, int rn, int start, int type) {
        return ServerUrls.AlbumLikeUrls.likeListUrl() + query("uid", uid, "rn", rn, "start", start, "type", type);
    }

    /** The song lists a user has collected, rn per page from start. */
    public static String getPidByUidUrl(long uid, int rn, int start) {
        return ServerUrls.CloudPlaylistUrls.cloudPlaylistUrl() + query("op", "getbyuid", "uid", uid, "rn", rn,
                "start", start);
    }

    /**
     * name=value pairs joined with '&', values URL-encoded; null values are left out.
     */
    // ---- Play addresses and covers ----

    /**
     * Anti-stealing request for a song's play address on the mobi host: the rid, the formats the
     * player takes ("mp3|aac"), the quality key ("128kmp3"), the signature of an earlier answer,
     * the answer type, the address the song list already carried, the song's extra info and what
     * the download is for.
     */
    public static String getSongUrl(long rid, String formats, String qualityKey, String sig, String respType,
            String knownUrl, String extraInfo, cn.zenrevik.service.DownloadProxy.DownType downType) {
        // The signed-in user, so that the service answers by the user's rights to the song.
        AppSettings user = cn.zenrevik.mod.userinfo.UserInfoHelper.getUserInfo();
        return ServerUrls.mobiUrl() + query("type", "convert_url", "rid", rid, "format", formats, "br", qualityKey,
                "sig", sig, "response", respType, "url", knownUrl, "extra", extraInfo,
                "downtype", downType == null ? null : downType.name(),
                "uid", user == null ? 0 : user.getUid(), "sid", user == null ? "" : user.getSid());
    }

    /**
     * Play address of a 24-bit/96 kHz (2496) song on the mobi host.
     */
    public static String getPlayUrl(long rid) {
        return ServerUrls.mobiUrl() + query("type", "convert_url_2496", "rid", rid);
    }

    /**
     * Play address of an MV on the mobi host, in a format (a quality's own: "MP4", "MP4UL" or "MP4BD").
     */
    public static String getConvertMvUrl(long mvId, String format) {
        return ServerUrls.mobiUrl() + query("type", "convert_mv_url", "rid", mvId, "format", format);
    }

    /**
     * Trial clip of a song: its address and start and end.
     */
    public static String getQueryMusicUrl(long rid) {
        return ServerUrls.audioTrialUrl() + query("type", "trial", "rid", rid);
    }

    /**
     * Cover picture address of a song, size pixels wide, on the picture host.
     */
    public static String getRidPicUrl(long rid, String name, String artist, String album, int size) {
        return ServerUrls.picUrl() + query("type", "rid_pic", "rid", rid, "name", name, "artist", artist,
                "album", album, "size", size);
    }

    /**
     * URL of a cloud list operation of the signed-in user: the user's lists, one list's songs, a
     * list created (action 4) or deleted (action 2), songs added to or deleted from a list.
     */
    static String getCloudOperationUrl(cloudops.CloudOperation op) {
        AppSettings user = cn.zenrevik.mod.userinfo.UserInfoHelper.getUserInfo();
        String login = query("uid", user == null ? 0 : user.getUid(), "sid", user == null ? "" : user.getSid());
        cn.zenrevik.mod.list.cloud.bean.CloudMusicList list = op.getMusicList();
        if (op instanceof cloudops.UserMusicListOperation) {
            return ServerUrls.PlaylistUrls.playlistGeneralUrl() + login;
        } else if (op instanceof cloudops.MusicListDetailOperation) {
            return ServerUrls.FmBookUrls.playlistMusicQueryUrl() + login + "&" + query("pid", list.getListId(),
                    "pn", op.getPn(), "rn", op.getRn(), "filterType", op.getFilterType());
        } else if (op instanceof cloudops.MusicListSyncOperation) {
            return ServerUrls.FmBookUrls.playlistUpdateUrl() + login + "&" + query("action",
                    ((cloudops.MusicListSyncOperation) op).getActionType(), "pid", list.getListId(), "title", list.getTitle());
        } else if (op instanceof cloudops.TrackListOperation) {
            cloudops.TrackListOperation tracks = (cloudops.TrackListOperation) op;
            StringBuilder ids = new StringBuilder();
            for (int i = 0; tracks.getMusicIds() != null && i < tracks.getMusicIds().length; i++) {
                ids.append(i > 0 ? "," : "").append(tracks.getMusicIds()[i]);
            }
            return ServerUrls.PlaylistUrls.playlistRefreshUrl() + login + "&" + query("op", tracks.getTag(),
                    "pid", list.getListId(), "ids", ids);
        } else if (op instanceof cloudops.MusicFavoriteStateOperation) {
            return ServerUrls.AlbumLikeUrls.isMusicLikeUrl() + login;
        }
        return null;
    }

    // ---- The older cloud list sync (CloudMgrImpl), on the cloud list host ----

    /** Where the sync commands of a user's lists are posted. */
    public static String getCloudUnCheckUrl(long uid, String sid) {
        return ServerUrls.CloudPlaylistUrls.cloudPlaylistUrl() + query("op", "sync", "uid", uid, "sid", sid);
    }

    /** Registers this device for the user's lists. */
    public static String getAddDeviceUrl(long uid, String sid, String deviceKey) {
        return ServerUrls.CloudPlaylistUrls.cloudPlaylistUrl() + query("op", "adddev", "uid", uid, "sid", sid,
                "dev", deviceKey);
    }

    /** Asks whether this device is enrolled for the user's lists. */
    public static String getCheckDeviceUrl() {
        return ServerUrls.CloudPlaylistUrls.cloudPlaylistUrl() + query("op", "checkdev", "dev", DeviceUtils.getDeviceKey());
    }

    static String query(Object... namesAndValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(namesAndValues[i]).append('=')
                        .append(java.net.URLEncoder.encode(String.valueOf(namesAndValues[i + 1]), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                sb.append(namesAndValues[i]).append('=').append(namesAndValues[i + 1]);
            }
        }
        return sb.toString();
    }
}
