/*
 * Implements MusicApi along two paths. Track lookup and the phone code each run an inline
 * BaseApiRequest on the NET thread pool, with the app's main handler set on the request. Song-list
 * queries build an OnlineListener, URL and cache key and pass them to OnlineRequests through
 * executeRequest. Every query first stores its listener in a new Cache and returns that Cache;
 * result callbacks read the listener back and skip delivery when it yields null. checkValid gates
 * each network request and may throw or show a toast.
 */
package cn.zenrevik.unkeep.open;

import android.os.Handler;

import app.core.ToastUtils;
import app.core2.AppFlags;
import app.online.model.OnlineRootInfo;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.ExpiryChecker;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.Cache;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.MusicListListener;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.PhoneCodeResult;
import cn.zenrevik.unkeep.base.http.NetFacade;
import cn.zenrevik.unkeep.base.utils.MusicInfoParser;
import cn.zenrevik.unkeep.base.utils.PhoneCodeParser;
import cn.zenrevik.unkeep.mod.quku.OnlineListener;
import cn.zenrevik.unkeep.mod.quku.OnlineRequests;
import cn.zenrevik.unkeep.mod.quku.OnlineRequests.RequestConfig;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.mod.quku.OnlineUrls;
import cn.zenrevik.unkeep.mod.quku.QukuRequestCallback;

import java.util.List;

public class MusicApiImpl implements MusicApi {
    /**
     * Computed once at class load from the expiry date, and shown by checkValid in offline mode.
     */
    private static final String VIP_TRIAL_MESSAGE;
    /**
     * Static, so every instance shares it; createResult picks SoftCache when it is true and
     * StrongCache otherwise.
     */
    private static boolean useAlternateEnabled = false;
    /**
     * Taken from the App singleton at construction and set on each BaseApiRequest this class runs.
     */
    private Handler handler = App.getInstance().getMainHandler();

    static {
        VIP_TRIAL_MESSAGE = "此版本为测试版，将于" + ExpiryChecker.getExpiryDateString() + "到期，请及时联系商务获取正式版";
    }

    /**
     * A missing vin code or a disabled AppFlags throws RuntimeException. Otherwise it returns
     * false only from the first branch below, after a toast, and true from the others, some of
     * which also show a toast. On false, callers return their Cache without sending anything.
     */
    private static boolean checkValid() {
        if (!ExpiryChecker.hasVinCode()) {
            throw new RuntimeException("此版本必须设置vincode,请联系示例技术确认设置逻辑");
        }
        AppFlags.getInstance();
        if (!AppFlags.isEnabled()) {
            throw new RuntimeException("此版本必须调用渠道检查接口,请确认checkChannel是否返回成功");
        } else {
            StringBuilder expiryMessage = new StringBuilder();
            expiryMessage.append("此版本在").append(ExpiryChecker.getExpiryDate()).append("过期");
            String expiryMessageStr = expiryMessage.toString();
            if (!ExpiryChecker.isExpired()) {
                LogManager.info("KwApi", "checkValid invalid");
                ToastUtils.showToast("此版本为测试版，已到期，请联系商务获取正式版");
                return false;
            } else if (ExpiryChecker.isExpiringSoon()) {
                LogManager.info("KwApi", "checkValid " + expiryMessageStr);
                ToastUtils.showToast(expiryMessageStr);
                return true;
            } else if (ExpiryChecker.isVipOnly()) {
                ToastUtils.showToast("此版本为测试版，如需发布正式版本，请联系商务获取正式版");
                return true;
            } else {
                if (ExpiryChecker.isOfflineMode()) {
                    ToastUtils.showToast(VIP_TRIAL_MESSAGE);
                }
                return true;
            }
        }
    }

    /**
     * Maps result codes to request states for fetchMusics: 3000 to 3002 all become
     * DATA_PARSE_ERROR, and any unlisted code, such as 5, becomes FAILURE.
     */
    private static QukuRequestState toRequestState(int code) {
        switch (code) {
            case 0:
                return QukuRequestState.SUCCESS;
            case 1000:
                return QukuRequestState.NET_UNAVAILABLE;
            case 1001:
                return QukuRequestState.PARAM__ERROR;
            case 2000:
                return QukuRequestState.HTTP_ERROR;
            case 3000:
            case 3001:
            case 3002:
                return QukuRequestState.DATA_PARSE_ERROR;
            default:
                return QukuRequestState.FAILURE;
        }
    }

    /**
     * The Cache is created and loaded with the callback before the validity check, so a caller
     * always gets it back; when the check fails, the callback is never called.
     */
    private Cache executeRequest(RequestConfig config) {
        Cache<KwApi.QukuListListener> cache = this.createResult();
        cache.setValue(config.getCallback());
        if (!checkValid()) {
            return cache;
        }

        OnlineRequests.execute(config, new QukuRequestCallback() {
            @Override
            public void onRequestResult(QukuRequestState state, OnlineRootInfo rootInfo, String message) {
                switch (state) {
                    case SUCCESS:
                        // A success with no root data is downgraded to DATA_PARSE_ERROR, so
                        // listeners never see SUCCESS with a null root.
                        if (rootInfo == null) {
                            state = QukuRequestState.DATA_PARSE_ERROR;
                            message = "数据解析错误2";
                            break;
                        } else {
                            // On success, any server message is replaced by a fixed success text.
                            message = "获取成功";
                        }
                        break;
                    // The listed failure states pass through with their original message.
                    case NET_UNAVAILABLE:
                    case LOADING:
                    case FAILURE:
                    case HTTP_ERROR:
                    case DATA_PARSE_ERROR:
                    case UNSUPPORTED_PARSER:
                    case READ_CACHE_ERROR:
                        break;
                    // Any state not listed above is reported as FAILURE with the message unknown.
                    default:
                        state = QukuRequestState.FAILURE;
                        message = "unknown";
                        break;
                }
                // Read at delivery time, so a listener the Cache no longer returns is skipped with
                // a verbose log.
                KwApi.QukuListListener listener = (KwApi.QukuListListener) cache.getValue();
                if (listener != null) {
                    LogFacade.logInfo("KwApi", "onFetched " + state + " message: " + message);
                    listener.onQukuList(state, message, rootInfo);
                    return;
                }
                LogFacade.verbose("KwApi", "listener is null");
            }
        });
        return cache;
    }

    /**
     * Yields the URL as the cache key only while caching is on, and null otherwise; the request
     * config receives that null as its cache key.
     */
    private String urlIfEnabled(String url) {
        return CacheKeyUtils.isCacheEnabled() ? url : null;
    }

    /**
     * Unlike urlIfEnabled, the key also folds in the listener, page and page size; only
     * fetchHotSongLists uses it.
     */
    private String buildCacheKey(String url, OnlineListener listener, int page, int pageSize) {
        return CacheKeyUtils.isCacheEnabled() ? CacheKeyUtils.getQukuKey(url, listener, page, pageSize) : null;
    }

    private Cache createResult() {
        return isAlternateEnabled()
                ? new Cache.SoftCache()
                : new Cache.StrongCache();
    }

    /**
     * Fetches details for all ids through one batch URL. toRequestState turns the parsed code into
     * a request state, which reaches onMusicList along with the message and the list.
     */
    @Override
    public Cache fetchMusics(final List<Long> ids, MusicListListener listener) {
        final Cache result = this.createResult();
        result.setValue(listener);
        if (!checkValid()) {
            return result;
        }
        LogManager.info("KwApi", "fetchMusics ids:" + StringUtils2.joinIds(ids));
        BaseApiRequest<List<Music>> request = new BaseApiRequest<List<Music>>() {
            @Override
            protected CgiLogReporter.CgiLogBuilder getLogBean() {
                return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("FETCH_BY_IDS");
            }

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getMusicInfoBatchUrl(ids);
            }

            @Override
            protected ApiResult<List<Music>> parseResponse(byte[] response) {
                return MusicInfoParser.parseMusicList(StringUtils2.decodeBytes(response));
            }
        };
        request.setListener(new ResultCallback<List<Music>>() {
            @Override
            public void onResult(ApiResult<List<Music>> httpResult) {
                LogManager.info("KwApi", "fetchMusics result: " + httpResult);
                // The listener is read from the Cache when the result arrives rather than
                // captured, so delivery depends on the Cache still returning it.
                MusicListListener listener = (MusicListListener) result.getValue();
                if (listener != null) {
                    listener.onMusicList(MusicApiImpl.toRequestState(httpResult.getCode()), httpResult.getMessage(), httpResult.getData());
                }
            }
        });
        request.setHandler(this.handler);
        // Runs on the NET pool and returns at once; the listener hears back only through the
        // callback above.
        KwThreadPool.execute(KwThreadPool.JobType.NET, request);
        return result;
    }

    /**
     * Sends a verification code to the phone number. The result goes to a LyricListener's onLyric,
     * and only the parsed data is passed on, not the code or the message.
     */
    @Override
    public Cache sendPhoneCode(final String phone, final KwApi.LyricListener listener) {
        final Cache<KwApi.LyricListener> result = this.createResult();
        result.setValue(listener);
        if (!checkValid()) {
            return result;
        }
        LogManager.info("KwApi", "sendPhoneCode: " + phone);
        BaseApiRequest<PhoneCodeResult> request = new BaseApiRequest<PhoneCodeResult>() {
            @Override
            protected CgiLogReporter.CgiLogBuilder getLogBean() {
                return new CgiLogReporter.CgiLogBuilder("LOGIN").setLoginMode(AppSettings.LEVEL_HIRES);
            }

            @Override
            protected String getUrl() {
                //发送验证码
                return UrlManagerUtils.getSendSmsUrl(phone);
            }

            @Override
            protected ApiResult<PhoneCodeResult> parseResponse(byte[] response) {
                return PhoneCodeParser.parsePhoneCode(response);
            }
        };
        request.setHandler(this.handler);
        request.setListener(new ResultCallback<PhoneCodeResult>() {
            @Override
            public void onResult(ApiResult<PhoneCodeResult> httpResult) {
                KwApi.LyricListener listener = (KwApi.LyricListener) result.getValue();
                LogManager.info("KwApi", "sendPhoneCode httpResult: " + httpResult);
                if (listener != null) {
                    listener.onLyric(httpResult.getData());
                }
            }
        });
        KwThreadPool.execute(KwThreadPool.JobType.NET, request);
        return result;
    }

    @Override
    public Cache fetchHotSongLists(int page, int pageSize, KwApi.QukuListListener listener) {
        // Hot song lists use a fixed listener id of 0, a cover value of 5 and a source type of 1;
        // page and page size shape both the URL and the cache key.
        OnlineListener onlineListener = OnlineListener.create(0, "5", OnlineType.LIBRARY_HOT_SONGLIST);
        onlineListener.setSourceType(1);
        String url = OnlineUrls.buildUrl(onlineListener, page, pageSize);
        String cacheKey = buildCacheKey(url, onlineListener, page, pageSize);
        return executeRequest(new RequestConfig().setUrl(url).setCacheKey(cacheKey).setListener(onlineListener)
                .setCallback(listener)
                .setStatBean(new CgiLogReporter.CgiLogBuilder("SONG_LIST").setSonglistMode("HOT")));
    }

    /**
     * Delegates with source type -1; only the BillboardInfo branch uses it, as the listener's
     * extra id.
     */
    @Override
    public Cache fetchSongLists(BaseQukuItemList baseQukuItemList, int page, int pageSize, KwApi.QukuListListener listener) {
        return fetchListItems(baseQukuItemList, page, pageSize, listener, -1);
    }

    /**
     * The app key becomes both the secondary URL and the user-info app id, and the single url is
     * set as both primary and fallback.
     */
    @Override
    public void configureSession(String appKey, String encryptKey, String url) {
        NetFacade.setSecondaryUrl(appKey);
        NetFacade.setPrimaryUrl(url);
        NetFacade.setFallbackUrl(url);
        UserInfoHelper.setAppId(appKey);
    }

    /**
     * Branches on the runtime type of parent in a fixed order, so an object that matches several
     * instanceof checks takes the first. The last type check matches only a plain
     * BaseQukuItemList, not its subclasses. Each branch yields an OnlineListener, a URL, an
     * optional stat bean and a cache key for executeRequest. A null parent throws
     * NullPointerException at that class check.
     */
    public Cache fetchListItems(BaseQukuItemList parent, int page, int pageSize, KwApi.QukuListListener listener, long sourceType) {
        String url;
        String cacheKey;
        OnlineListener onlineListener;
        CgiLogReporter.CgiLogBuilder statBean = null;
        if (parent instanceof CategoryListInfo) {
            onlineListener = OnlineListener.create(parent.getId(), parent.getCover(), OnlineType.TAG_LIST);
            url = UrlManagerUtils.getOnlineListPageUrl(onlineListener, page, pageSize);
            statBean = new CgiLogReporter.CgiLogBuilder("SONG_LIST").setMusicListMode("CATEGORY");
            cacheKey = urlIfEnabled(url);
        } else if (parent instanceof TemplateAreaInfo) {
            // This branch passes the parent id where the other branches pass page and page size,
            // and it leaves the stat bean null.
            onlineListener = OnlineListener.create(parent.getId(), parent.getCover(), OnlineType.PERSONAL_RECOMMEND);
            url = UrlManagerUtils.getQzDataUrl(onlineListener, parent.getId());
            cacheKey = urlIfEnabled(url);
        } else if (parent instanceof TabInfo) {
            onlineListener = OnlineListener.create(parent.getId(), parent.getCover(), OnlineType.LIBRARY_SUBLIST);
            url = OnlineUrls.buildUrl(onlineListener, page, pageSize);
            statBean = new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("BILLBOARD");
            cacheKey = urlIfEnabled(url);
        } else if (parent instanceof BillboardInfo) {
            BillboardInfo billbordInfo = (BillboardInfo) parent;
            List<TabInfo> tabs = billbordInfo.getTabs();
            // A billboard is queried by its first tab's id when it has tabs, and by its own id
            // otherwise: id 10 with tabs 21 and 22 queries 21.
            long tabId = parent.getId();
            if (tabs.size() > 0) {
                tabId = tabs.get(0).getId();
            }
            onlineListener = OnlineListener.create(tabId, parent.getCover(), OnlineType.LIBRARY_SUBLIST);
            onlineListener.setType(126);
            // The caller's sourceType is sent as the listener's extra id.
            onlineListener.setExtraId(sourceType);
            url = OnlineUrls.buildUrl(onlineListener, page, pageSize);
            statBean = new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("BILLBOARD");
            cacheKey = urlIfEnabled(url);
        } else if (parent instanceof SongListInfo) {
            onlineListener = OnlineListener.create(parent.getId(), parent.getCover(), OnlineType.LIBRARY_SUBLIST);
            url = OnlineUrls.buildUrl(onlineListener, page, pageSize);
            statBean = new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("SONGLIST");
            cacheKey = urlIfEnabled(url);
        } else if (parent.getClass() == BaseQukuItemList.class) {
            onlineListener = OnlineListener.create(parent.getId(), parent.getCover(), OnlineType.LIBRARY_SUBLIST);
            url = OnlineUrls.buildUrl(onlineListener, page, pageSize);
            statBean = new CgiLogReporter.CgiLogBuilder("SONG_LIST").setSonglistMode("LIBRARY_SUBLIST");
            cacheKey = urlIfEnabled(url);
        } else if (listener != null) {
            QukuRequestState state = QukuRequestState.FAILURE;
            LogFacade.logInfo("KwApi", "onFetched " + state + " message: 类型不支持");
            listener.onQukuList(state, "类型不支持", null);
            Cache<KwApi.QukuListListener> result = this.createResult();
            result.setValue(listener);
            return result;
        } else {
            // With no listener, an unsupported type is only logged, and a Cache holding null is
            // returned.
            LogFacade.verbose("KwApi", "listner is null");
            Cache<KwApi.QukuListListener> result = this.createResult();
            result.setValue(listener);
            return result;
        }
        return executeRequest(new RequestConfig().setUrl(url).setCacheKey(cacheKey).setListener(onlineListener)
                .setCallback(listener).setStatBean(statBean));
    }

    /**
     * Reads the static flag, so every instance gives the same answer.
     */
    public boolean isAlternateEnabled() {
        return useAlternateEnabled;
    }
}
