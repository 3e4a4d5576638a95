/*
 * Keeps recent search keywords in a single setting as Base64-encoded entries joined by
 * underscores, newest first. Adding moves a keyword to the front and drops its older copy, reading
 * decodes each entry back, and removing rebuilds the string without the matching entry.
 */
package cn.zenrevik.base.util;

import java.util.ArrayList;
import java.util.List;


/**
 * 历史搜索记录保存
 */

public class SearchHistoryUtils {

    /**
     * 添加历史搜索关键字
     */
    public static void addSearchHistory(String search) {
        if (search == null || search.trim().isEmpty()) {
            return;
        }
        String his = SettingsStore.getSetting("search_history");
        if (his.isEmpty()) {
            his = "";
        }
        // base64
        char[] encodeByte = CryptoUtil.Base64Codec.encodeBytes(search.getBytes(),
                search.getBytes().length);
        // Keywords are compared in encoded form, so a match means equal bytes in the platform
        // default charset.
        search = new String(encodeByte);
        // An empty setting splits into one empty string, which the output loop below drops because
        // it skips empty entries.
        String[] split = his.split("_");
        // 直接把当前search添加到第一个，然后将原有his不同于search的key添加进去，重排历史搜索顺序,重到前面
        String[] list = new String[split.length + 1];
        for (int i = 0; i < list.length; i++) {
            list[i] = null;
        }
        list[0] = search;
        int index = 1;
        for (String historykey : split) {
            if (historykey.equals(search)) {
                continue;
            }
            list[index] = historykey;
            index++;
        }
        StringBuffer sb = new StringBuffer();

        sb.append(list[0]);
        // Only indexes below 8 are written, so at most eight entries are kept: with ten stored and
        // a new keyword, the new one and the seven newest older ones remain.
        for (int i = 1; i < Math.min(list.length, 8); i++) {
            if (list[i] != null && !list[i].isEmpty()) {
                sb.append("_");
                sb.append(list[i]);
            }
        }
        SettingsStore.putSetting("search_history", sb.toString());
    }

    /**
     * 清除搜索历史
     */
    public static void clearSearchHistory() {

        SettingsStore.putSetting("search_history", "");
    }

    /**
     * 查询关键字
     */
    public static List<String> getSearchHistory() {
        String search_history = SettingsStore.getSetting("search_history");
        // Empty history yields null instead of an empty list, so callers must check for null.
        if (search_history == null || search_history.isEmpty()) {
            return null;
        }
        String[] his = search_history.split("_");
        // base64
        List<String> hislist = new ArrayList<String>();
        for (int i = 0; i < his.length; i++) {
            // 把base64解码过来的历史数据返回
            String s = new String(CryptoUtil.Base64Codec.decodeString(his[i]));
            hislist.add(s);
        }

        return hislist;
    }

    public static void removeSearchHistory(String search) {
        if (search == null || search.trim().isEmpty()) {
            return;
        }
        // Counts entries already written, so a separator goes only between kept entries and never
        // at the start.
        int minus = 0;
        String his = SettingsStore.getSetting("search_history");
        if (his.isEmpty()) {
            his = "";
        }
        // base64
        char[] encodeByte = CryptoUtil.Base64Codec.encodeBytes(search.getBytes(),
                search.getBytes().length);
        search = new String(encodeByte);
        // 保留与search不同的历史记录
        String[] split = his.split("_");
        StringBuffer sb = new StringBuffer();
        if (split != null) {
            for (int i = 0; i < split.length; i++) {
                String historykey = split[i];
                // Every entry equal to the encoded keyword is dropped: removing b from a_b_c
                // leaves a_c.
                if (!historykey.equals(search)) {
                    if (minus != 0) {
                        sb.append("_");
                    }
                    sb.append(historykey);
                    minus++;
                }
            }
        }

        SettingsStore.putSetting("search_history", sb.toString());
    }
}
