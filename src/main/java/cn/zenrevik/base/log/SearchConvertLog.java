/*
 * Builds and reports a search record for each search through a single, lazily created instance.
 * Each logSearch call stores the key and mode, derives a number per user, key and hour in the
 * static snum, formats a "|"-separated record, and hands it to LogFacade.reportRecord under the
 * SEARCHSONG log type.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.util.AppConfig;

import java.net.URLEncoder;

public class SearchConvertLog {

    private String searchKey = "";
    private String searchNo = "";
    /**
     * Static and shared; reset sets it to null rather than to an empty string.
     */
    public static String snum = "";
    private String searchMode;
    /**
     * One hour in ms (3,600,000), used to divide the current time into hour buckets for snum.
     */
    private static long hourMillis = 3600 * 1000l;
    private static SearchConvertLog instance;

    private SearchConvertLog() {
    }

    public static SearchConvertLog getInstance() {
        if (instance == null)
            instance = new SearchConvertLog();
        return instance;
    }

    private boolean isEnabled() {
        return true;
    }


    public enum HotwordType {
        playlist,// 歌单
        album,// 专辑
        link,// 链接
        singer,// 歌手
        assort,// 分类
        common, radio,// 通用
    }

    private void logSearchDetail(String key, String searchMode, SearchFrom seaFrom, String hotwordType) {
        try {
            if (!isEnabled()) {
                return;
            }

            searchKey = key;
            String systemFrom = "";
            if (seaFrom == SearchFrom.hotword) {
                if (!TextUtils.isEmpty(hotwordType)) {
                    systemFrom = seaFrom.name();
                } else {
                    systemFrom = seaFrom.name();
                }
            } else if (seaFrom != null) {
                systemFrom = seaFrom.name();
            }
            // For example, uid "u1" and key "a b" (encoded as "a+b") in hour bucket 480000 give
            // "u1a+b480000"; the same key in the same hour repeats the number.
            snum = AppConfig.getAppUid() + URLEncoder.encode(key, "UTF-8") + (System.currentTimeMillis() / hourMillis);
            this.searchMode = searchMode;
            StringBuilder sb = new StringBuilder(1024);
            sb.append("SNUM").append(":").append(snum)
                    .append("|SKEY:").append(key)
                    .append("|SEARCHMODE:").append(searchMode)
                    .append("|KEY:").append(key)
                    .append("|TIME:").append(System.currentTimeMillis())
                    .append("|SEARCHNO").append(":").append(getSearchNo());
            // For hotword searches the hotword type is appended directly onto the SEARCHFROM
            // value, and the type field is always "common".
            if (seaFrom == SearchFrom.hotword) {
                sb.append("|SEARCHFROM:").append(seaFrom.name());
                if (!TextUtils.isEmpty(hotwordType)) {
                    sb.append(hotwordType);
                }
                sb.append("|SEARCH_HOTWORD_TYPE:").append(HotwordType.common.name());
            } else if (seaFrom != null) {
                sb.append("|SEARCHFROM:").append(seaFrom.name());
            }
            sb.append("|UID:").append(AppConfig.getAppUid());

            // Sends nothing when offline; the result is not checked, and any exception while
            // building the record is only printed.
            LogFacade.reportRecord(LogDef.LogType.SEARCHSONG.name(), sb.toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void reset() {
        snum = null;
        searchKey = "";
        searchMode = "";
        searchNo = "";
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSearchNo() {
        return searchNo;
    }

    public String getSnum() {
        return snum;
    }

    public String getSearchMode() {
        return searchMode;
    }

    /**
     * Passes no hotword type, so hotword searches made through here record only the SEARCHFROM
     * name.
     */
    public void logSearch(String key, String searchMode, SearchFrom seaFrom) {
        logSearchDetail(key, searchMode, seaFrom, null);
    }

}
