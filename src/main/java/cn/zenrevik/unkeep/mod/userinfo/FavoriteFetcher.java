/*
 * Loads one page of the signed-in user's favorite artists, albums or song lists over HTTP and
 * reports the parsed OnlineRootInfo to a QukuListListener. The listener is kept in a StrongCache
 * that is returned to the caller. The network and account checks answer it synchronously, while
 * the request and parsing run in a KwThreadPool job and the answer is posted back through
 * MessageManager.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.FavoriteRequester;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.Cache;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.unkeep.base.utils.UserFavoriteParser;
import app.message.MessageManager;
import app.online.model.OnlineRootInfo;

public class FavoriteFetcher implements FavoriteRequester {
    @Override
    public Cache<KwApi.QukuListListener> fetchFavorites(final FavoriteType favoriteType, final int page, final int count, KwApi.QukuListListener listener) {
        LogManager.info("IUserFavoriteMgr", "fetchUserFavorite FavoriteType: " + favoriteType + " page: " + page + " count: " + count);
        final Cache cache = new Cache.StrongCache<>();
        cache.setValue(listener);
        if (NetworkStateUtil.isConnected()) {
            final AppSettings userInfo = UserInfoHelper.getUserInfo();
            if (UserInfoHelper.isAccountValid()) {
                // userInfo is captured before the job starts, so the URL uses the account data as
                // of this call.
                KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.DelayedMessageTask() {

                    @Override
                    public void handle() {
                        String url = null;
                        // The offset is page * count, so page 2 with count 20 asks for entries
                        // from offset 40, and the first page is 0. Artist and Album share one URL
                        // builder with different type codes, while SongList uses its own. Any
                        // other FavoriteType leaves url null, and the job ends without calling the
                        // listener.
                        switch (favoriteType) {
                            case Artist:
                                url = UrlManagerUtils.getLikeListUrl(userInfo.getTotal(), count, page * count, 4);
                                break;
                            case Album:
                                url = UrlManagerUtils.getLikeListUrl(userInfo.getTotal(), count, page * count, 7);
                                break;
                            case SongList:
                                url = UrlManagerUtils.getPidByUidUrl(userInfo.getTotal(), count, page * count);
                                break;
                            default:
                                break;
                        }
                        if (url != null) {
                            HttpSession httpSession = new HttpSession();
                            // 10000 ms, a ten-second limit for the request.
                            httpSession.setTimeout(10000L);
                            final HttpResult result = httpSession.get(url);
                            LogManager.info("IUserFavoriteMgr", "fetchUserFavorite httpResult： " + result.isOk() + " code: " + result.code + " msg:" + result.errorMessage);
                            if (result.isOk()) {
                                // Parsing happens inside the pool job; only the listener call is
                                // posted.
                                final OnlineRootInfo rootInfo = UserFavoriteParser.parseUserFavorites(result.dataToString(), favoriteType);
                                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                                    @Override
                                    public void handle() {
                                        // The listener is read from the cache when the posted task
                                        // runs, so whatever the cache holds at that moment gets
                                        // the result. A null parse result is reported as FAILURE.
                                        KwApi.QukuListListener qukuListener = (KwApi.QukuListListener) cache.getValue();
                                        if (rootInfo == null) {
                                            qukuListener.onQukuList(QukuRequestState.FAILURE, "数据为空", null);
                                        } else {
                                            qukuListener.onQukuList(QukuRequestState.SUCCESS, "成功", rootInfo);
                                        }
                                    }
                                });
                                return;
                            }
                            // Reached when the HTTP result is not ok; the listener then gets
                            // FAILURE with the result's error message.
                            LogManager.info("IUserFavoriteMgr", "fetchUserFavorite url is null");
                            final KwApi.QukuListListener qukuListener = (KwApi.QukuListListener) cache.getValue();
                            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                                @Override
                                public void handle() {
                                    qukuListener.onQukuList(QukuRequestState.FAILURE, result.errorMessage, null);
                                }
                            });
                        }
                    }
                });
                return cache;
            }
            LogManager.warn("IUserFavoriteMgr", "fetchUserFavorite 用户未登录");
            ((KwApi.QukuListListener) cache.getValue()).onQukuList(QukuRequestState.FAILURE, "未登录", null);
            return cache;
        }
        LogManager.warn("IUserFavoriteMgr", "fetchUserFavorite fail，net is not available");
        ((KwApi.QukuListListener) cache.getValue()).onQukuList(QukuRequestState.NET_UNAVAILABLE, "网络不可得", null);
        return cache;
    }
}
