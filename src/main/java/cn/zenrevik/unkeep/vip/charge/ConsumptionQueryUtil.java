/*
 * Keeps, per user, two lists of song ids the user has paid for: one for normal songs and one for
 * VIP-only songs. The singleton first loads both lists from files named by the user id. An hourly
 * timer then requests each set from the server on network threads, and each reply is parsed into a
 * map, checked against the current user, merged into its list and written back to file. The
 * timestamp a reply returns goes into the next request URL, and while a timestamp is 0 the next
 * reply replaces its list instead of adding to it. Account events reset or reload the data, and
 * isConsumed answers lookups under the instance lock.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import app.listener.empty.EmptyFlagListener;
import app.listener.empty.EmptyStatusListener;
import app.message.MessageManager;
import event.EventType;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.IoUtil;
import cn.zenrevik.base.util.JsonUtil;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumptionQueryUtil implements KwTimer.TimerListener {
    private static ConsumptionQueryUtil instance;
    /**
     * Cache directory for normal-song ids; each user's list is a serialized file in it, named by
     * the user id.
     */
    private String songConsumeDir = PathUtils.getDirPath(10) + "songconsum/";
    /**
     * Same layout as songConsumeDir, for the VIP-only ids.
     */
    private String vipOnlyConsumeDir = PathUtils.getDirPath(10) + "viponlyconsum/";
    /**
     * Last parsed server reply for normal songs, read by the keys songs and timestamp; it is
     * cleared once handled.
     */
    private Map<String, String> normalSongsMap = null;
    private Map<String, String> vipSongsMap = null;
    /**
     * User whose lists are loaded; 0 or less means none was resolved, and a reply is accepted only
     * when its URL carries this id.
     */
    private int userId = 0;
    private List<String> consumedSongIds = null;
    private List<String> vipOnlyConsumedIds = null;
    /**
     * Server timestamp of the last stored normal-song reply; while it is 0, the next parsed reply
     * replaces the list instead of adding to it.
     */
    private long timeStamp = 0;
    private long vipTimeStamp = 0;
    private KwTimer timer = null;

    /**
     * Account listener: a result carrying an error code clears the VIP data, and a successful text
     * result reloads both lists for the user now signed in.
     */
    private EmptyStatusListener userListener =new EmptyStatusListener(){
        @Override
        public void onResult(boolean succ, String tip, int errorCode) {
            resetCache();
        }

        @Override
        public void onResultWithText(boolean succ, String tip, String extraInfo) {
            if (succ) {
                refresh();
            }
        }
    };
    /**
     * On the APP event, clears the cache and detaches both listeners.
     */
    private EmptyFlagListener releaseListener = new EmptyFlagListener(){
        @Override
        public void release() {
            ConsumptionQueryUtil.this.release();
        }
    };


    private ConsumptionQueryUtil(){
        init();
    }

    /**
     * The collections must exist before refresh(), which clears them, loads the files and starts
     * the timer.
     */
    private void init() {
        LogFacade.info("ConsumptionQueryUtil", "attachMessage");
        normalSongsMap = new HashMap<String, String>();
        vipSongsMap = new HashMap<String, String>();
        consumedSongIds = new ArrayList<String>();
        vipOnlyConsumedIds = new ArrayList<String>();
        refresh();
        MessageManager.getInstance().register(EventType.USER_INFO, userListener);
        MessageManager.getInstance().register(EventType.APP, releaseListener);

    }

    private void release() {
        LogFacade.info("ConsumptionQueryUtil", "release");
        resetCache();
        MessageManager.getInstance().unregister(EventType.USER_INFO, userListener);
        MessageManager.getInstance().unregister(EventType.APP, releaseListener);
    }


    public static synchronized ConsumptionQueryUtil getInstance() {
        LogFacade.info("ConsumptionQueryUtil", "getInstance");
        if (instance == null) {
            instance = new ConsumptionQueryUtil();
        }
        return instance;
    }


    /**
     * Writes only the VIP-only list, on a worker thread, holding the instance lock so no reply
     * changes the list during the write.
     */
    public void syncCache() {
        KwThreadPool.execute(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                synchronized (ConsumptionQueryUtil.this) {
                    saveCache(vipOnlyConsumeDir, vipOnlyConsumedIds);
                }
            }
        });
    }


    /**
     * With syncIds false nothing is added. Ids are stored as decimal strings, so 42 becomes "42",
     * the same form parseSongs stores; the list is not written to file here, syncCache does that.
     */
    public synchronized void addConsumedId(long id, boolean syncIds) {
        String sid = String.valueOf(id);
        if (syncIds) {
            if (!vipOnlyConsumedIds.contains(sid)) {
                vipOnlyConsumedIds.add(sid);
            }
        }
        onDataChanged();

    }

    public synchronized void addSongs(String songs) {
        // Expects a bracketed list such as "[101,102]". If vipTimeStamp is 0, the list is emptied
        // first.
        if (!parseSongs(vipOnlyConsumedIds, songs)) {
            LogFacade.info("ConsumptionQueryUtil", "添加失败，id:" + songs);
        } else {
            LogFacade.info("ConsumptionQueryUtil", "添加成功,id：" + songs);
        }
    }

    /**
     * Both requests go out on network threads, so onTick returns at once.
     */
    @Override
    public void onTick(KwTimer timer) {

        fetchSongConsumption();

        fetchVipOnlyConsumption();
    }

    // 开启定时器
    private void startTimer() {
        // A later call stops the running timer and starts it again, so the hour counts from the
        // latest refresh.
        if (timer == null) {
            timer = new KwTimer(this);
            timer.setListener(this);
        } else {
            timer.stop();
        }
        // Interval in milliseconds: 3600 * 1000 is one hour.
        timer.start(3600 * 1000);
        LogFacade.info("ConsumptionQueryUtil", "计时器开启");
    }

    /**
     * 以用户id为文件名保存到本地
     */
    private boolean saveCache(String dir, List<String> songs) {
        boolean result = true;

        // A null list writes nothing and reports failure.
        if (songs == null) {
            return false;
        }
        File fDir = new File(dir);
        if (!fDir.exists()) {
            try {
                fDir.mkdirs();
            } catch (Exception e) {
                return false;
            }
        }

        // The path is the directory plus the id, so userId 57 gives a file named 57 in that
        // directory.
        String name = dir + userId;
        File file = new File(name);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(name);
            oos = new ObjectOutputStream(fos);

            // The whole list is serialized as one object; loadCache reads it back with readObject.
            oos.writeObject(songs);

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fos);
            IoUtil.closeQuietly(oos);
        }
        return result;
    }

    /**
     * 从缓存中读取数据，更新到消费查询列表里
     */

    private void loadCache(String dir, List<String> songs) {

        // Resolves userId the same way as fetchVipOnlyConsumption: the account's total first, then
        // the temporary pay uid. If neither is above 0, nothing is loaded and the list keeps the
        // state it had.
        AppSettings appUser = UserInfoHelper.getUserInfo();
        if (appUser != null) {
            userId = appUser.getTotal();
        }
        if (userId <= 0) {
            userId = TempPayHelper.getTempPayUid();
            if (userId <= 0) {
                return;
            }
        }

        String name = dir + userId;


        FileInputStream fis = null;
        ObjectInputStream ois = null;
        // A missing or unreadable file lands in the catch and leaves the list as it was; a null
        // read also leaves it unchanged.
        try {
            fis = new FileInputStream(name);
            ois = new ObjectInputStream(fis);
            List<String> cached = (List<String>) ois.readObject();
            if (cached != null) {
                songs.clear();
                songs.addAll(cached);
            }

            LogManager.info("ConsumptionQueryUtil", "缓存载入成功");

        } catch (Exception e) {

            LogManager.info("ConsumptionQueryUtil", "缓存载入失败");
        } finally {
            onDataChanged();
            IoUtil.closeQuietly(ois);
            IoUtil.closeQuietly(fis);
        }

    }

    /**
     * 重置缓存
     */
    private synchronized void resetCache() {

        // Only VIP data is cleared here. consumedSongIds and normalSongsMap are cleared by refresh().
        userId = 0;
        timeStamp = 0;
        vipTimeStamp = 0;
        vipSongsMap.clear();
        vipOnlyConsumedIds.clear();

        LogFacade.info("ConsumptionQueryUtil", "缓存已清空");

        // The timer is only stopped; refresh() starts it again.
        if (timer != null) {
            timer.stop();
            LogFacade.info("ConsumptionQueryUtil", "计时器停止");
        }
        onDataChanged();
    }

    /**
     * 向服务器请求普通歌曲的消费数据
     */
    private void fetchSongConsumption() {
        // This request does not resolve userId itself; the reply is matched against whatever
        // userId holds when the reply arrives.
        String url = UrlManagerUtils.getSongAlbumInfoParams(timeStamp);
        LogFacade.info("ConsumptionQueryUtil", "URL:" + url);
        if (TextUtils.isEmpty(url)) {

            return;
        }
        KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {

            @Override
            public void run() {
                HttpSession httpSession = new HttpSession();
                HttpResult result = httpSession.get(url);
                if (result.isOk()) {
                    String res = result.dataToString();
                    if (!TextUtils.isEmpty(res)) {


                        // The reply is parsed and handled under the instance lock, so it cannot
                        // interleave with isConsumed, refresh or the VIP reply.
                        synchronized (ConsumptionQueryUtil.this) {
                            normalSongsMap = JsonUtil.parseToMap(res);

                            // Text that cannot be parsed leaves an empty map and the list
                            // untouched.
                            if (normalSongsMap == null) {
                                normalSongsMap = new HashMap<String, String>();
                                return;
                            }

                            handleResponse(normalSongsMap, consumedSongIds, url, true);
                        }

                    }
                }
            }
        });

    }

    /**
     * 向服务器请求VIP专享歌曲的消费数据
     */
    private void fetchVipOnlyConsumption() {
        AppSettings appUser = UserInfoHelper.getUserInfo();
        if (appUser != null) {
            userId = appUser.getTotal();
        }
        if (userId <= 0) {
            userId = TempPayHelper.getTempPayUid();
            if (userId <= 0) {
                return;
            }
        }

        final String url = UrlManagerUtils.getVipOrderParams(vipTimeStamp);

        LogFacade.info("ConsumptionQueryUtil", "URL:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {

            @Override
            public void run() {

                HttpSession httpSession = new HttpSession();
                // Ten-second timeout, set only for the VIP request.
                httpSession.setTimeout(10 * 1000);
                HttpResult result = httpSession.get(url);
                if (result.isOk()) {
                    String res = result.dataToString();
                    if (!TextUtils.isEmpty(res)) {


                        synchronized (ConsumptionQueryUtil.this) {
                            vipSongsMap = JsonUtil.parseToMap(res);

                            if (vipSongsMap == null) {
                                vipSongsMap = new HashMap<String, String>();
                                return;
                            }

                            handleResponse(vipSongsMap, vipOnlyConsumedIds, url, false);
                        }


                    }
                }
            }
        });

    }

    /**
     * @param bNormal 是否为普通歌曲的消费数据
     */
    private void handleResponse(Map<String, String> songMap, List<String> songs, String url, boolean bNormal) {
        // A response whose URL is not for the current userId belongs to an earlier user and is
        // dropped. The uid parameter is matched whole, so user 12 is not taken for 123.
        if (url.contains("uid=" + userId + "&")) {
            // The songs value is merged first. If the timestamp then turns out empty, the merged
            // ids stay in memory, but neither the timestamp nor the file is updated.
            if (parseSongs(songs, songMap.get("songs"))) {

                LogFacade.info("ConsumptionQueryUtil", "数据解析成功");

                String timestamp = songMap.get("timestamp");
                if (TextUtils.isEmpty(timestamp)) {
                    LogFacade.info("ConsumptionQueryUtil", "时间戳为空");
                    songMap.clear();
                    return;
                }
                LogFacade.info("ConsumptionQueryUtil", "timeStamp:" + timestamp);
                // Example: a first reply with timestamp "1000" and songs "[5,6]" replaces the list
                // with 5 and 6, because the stored timestamp was still 0. It then sets the
                // timestamp to 1000 and writes the file, and the next request carries 1000.
                if (bNormal) {
                    timeStamp = Long.parseLong(timestamp);
                    saveCache(songConsumeDir, songs);
                } else {
                    vipTimeStamp = Long.parseLong(timestamp);
                    saveCache(vipOnlyConsumeDir, songs);
                }
            } else {
                LogFacade.info("ConsumptionQueryUtil", "数据解析失败");
            }

            songMap.clear();
        } else {
            LogFacade.info("ConsumptionQueryUtil", "请求与当前用户不一致，id：" + userId + "  url:" + url);
        }
    }

    /**
     * 从缓存中根据歌曲id查找在缓存中是否存在
     */
    private boolean queryLocal(long id, List<String> songs) {

        boolean result = false;


        // The lists count only for their owner: a valid account whose total equals userId, or,
        // without a valid account, a positive userId such as one from TempPayHelper.
        if (((UserInfoHelper.isAccountValid()
                && UserInfoHelper.getUserInfo() != null
                && UserInfoHelper.getUserInfo().getTotal() == userId))
                || (!UserInfoHelper.isAccountValid()
                && userId > 0)) {
            if (songs == null) {
                return false;
            }
            try {
                result = songs.contains(String.valueOf(id));
            } catch (Exception e) {

            }
            if (result) {
                LogFacade.info("ConsumptionQueryUtil", "查询成功，id:" + id);
            } else {
                LogFacade.info("ConsumptionQueryUtil", "查询失败，id:" + id);
            }
            onDataChanged();


        } else {

            result = false;
            LogFacade.info("ConsumptionQueryUtil", "查询失败，未登录，id:" + id);
            onDataChanged();
        }

        return result;
    }

    /**
     * 查询该ID的歌曲是否已经消费
     */
    public synchronized boolean isConsumed(long id) {

        // The normal-song list is checked first, and the VIP-only list only if that misses.
        if (queryLocal(id, consumedSongIds) || queryLocal(id, vipOnlyConsumedIds)) {
            return true;
        }
        return false;
    }

    /**
     * 刷新历史消费记录
     */
    public synchronized void refresh() {
        // Clearing both timestamps makes the next replies replace the lists instead of merging
        // into them; until those replies arrive, the files loaded below fill the lists.
        normalSongsMap.clear();
        vipSongsMap.clear();
        vipOnlyConsumedIds.clear();
        consumedSongIds.clear();
        timeStamp = 0;
        vipTimeStamp = 0;

        loadCache(songConsumeDir, consumedSongIds);
        loadCache(vipOnlyConsumeDir, vipOnlyConsumedIds);

        startTimer();
    }

    /**
     * Drops the first and last characters and splits on commas, so "[7,8]" gives "7" and "8";
     * input shorter than two characters fails. Ids already present are skipped.
     */
    private boolean parseSongs(List<String> songs, String sTmp) {
        if (sTmp == null) {
            return false;
        }
        int len = sTmp.length();
        if (len < 2) {
            return false;
        }
        sTmp = sTmp.substring(1, len - 1);
        String[] songIds = sTmp.split(",");
        int length = songIds.length;
        // The timestamp is chosen by list identity: consumedSongIds uses timeStamp, and any other
        // list, including vipOnlyConsumedIds, uses vipTimeStamp.
        if ((songs == consumedSongIds ? timeStamp : vipTimeStamp) == 0) {
            songs.clear();
        }
        for (int i = 0; i < length; i++) {
            if (!songs.contains(songIds[i])) {
                songs.add(songIds[i]);
                LogFacade.info("ConsumptionQueryUtil", "songsList.add:" + songIds[i]);
            } else {
                LogFacade.info("ConsumptionQueryUtil", "songsList.已存在：" + songIds[i]);
            }
        }
        return true;

    }

    private void onDataChanged() {
    }
}
