package cn.zenrevik.base.bean;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of music lists the list manager keeps. The enum name is what the list table stores in
 * its type column (read back with valueOf); the list name is the key the list manager finds a list
 * by; the show name is what the screens display.
 */
public enum ListType {
    LIST_DEFAULT("默认列表", "默认列表"),
    LIST_MY_FAVORITE("我喜欢听", "我喜欢听"),
    LIST_USER_CREATE("list.user", "自建歌单"),
    LIST_PC_DEFAULT("PC默认列表", "PC默认列表"),
    LIST_RECENTLY_PLAY("最近播放", "最近播放"),
    LIST_RECENTLY_PLAY_VINYL("最近播放黑胶", "最近播放黑胶"),
    LIST_RECENTLY_PLAY_51("最近播放5.1", "最近播放5.1"),
    LIST_LOCAL_ALL("local.all", "本地歌曲"),
    LIST_LOCAL_ARTIST("local.artist", "本地歌手"),
    LIST_LOCAL_DISK("local.disk", "本地磁盘"),
    LIST_LOCAL_PATH("local.path", "本地目录"),
    LIST_DOWNLOAD_FINISHED("download.finish", "已下载"),
    LIST_DOWNLOAD_UNFINISHED("download.unfinish", "下载中"),
    LIST_DELETE_CACHE1("delete.cache1", "删除缓存1"),
    LIST_DELETE_CACHE2("delete.cache2", "删除缓存2"),
    LIST_RADIO("list.radio", "电台"),
    LIST_TEMPORARY("list.temporary", "临时列表"),
    LIST_ERROR_TYPE("list.error", "错误类型");

    /** Lists that belong to the signed-in user; they are loaded only for that user's id. */
    public static final Set<ListType> USER_TYPES = Collections.unmodifiableSet(EnumSet.of(
            LIST_DEFAULT, LIST_MY_FAVORITE, LIST_USER_CREATE, LIST_PC_DEFAULT));

    /** The user's own lists that the screens show as "my lists". */
    public static final Set<ListType> USER_LIST_TYPES = USER_TYPES;

    /** Lists that hold no user id: every user of the device shares them. */
    public static final Set<ListType> USERLESS_TYPES = Collections.unmodifiableSet(
            EnumSet.complementOf(EnumSet.of(LIST_DEFAULT, LIST_MY_FAVORITE, LIST_USER_CREATE,
                    LIST_PC_DEFAULT, LIST_ERROR_TYPE)));

    /** Lists loaded whoever is signed in. */
    public static final Set<ListType> SHARED_TYPES = USERLESS_TYPES;

    /** Types of which at most one list exists (all but user-created lists). */
    public static final Set<ListType> UNIQUE_TYPES = Collections.unmodifiableSet(
            EnumSet.complementOf(EnumSet.of(LIST_USER_CREATE, LIST_ERROR_TYPE)));

    /** Types that may be loaded only once from the database. */
    public static final Set<ListType> SINGLE_INSTANCE_TYPES = UNIQUE_TYPES;

    /** Lists created for a guest when they don't exist yet. */
    public static final ListType[] GUEST_DEFAULT_TYPES = {
            LIST_DEFAULT, LIST_MY_FAVORITE, LIST_RECENTLY_PLAY, LIST_RECENTLY_PLAY_VINYL,
            LIST_RECENTLY_PLAY_51, LIST_LOCAL_ALL, LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED,
            LIST_RADIO, LIST_TEMPORARY};

    /** Lists created for a signed-in user when they don't exist yet. */
    public static final ListType[] LOGIN_DEFAULT_TYPES = {
            LIST_DEFAULT, LIST_MY_FAVORITE, LIST_PC_DEFAULT, LIST_RECENTLY_PLAY,
            LIST_RECENTLY_PLAY_VINYL, LIST_RECENTLY_PLAY_51, LIST_LOCAL_ALL, LIST_DOWNLOAD_FINISHED,
            LIST_DOWNLOAD_UNFINISHED, LIST_RADIO, LIST_TEMPORARY};

    private final String name;
    private final String showName;

    ListType(String name, String showName) {
        this.name = name;
        this.showName = showName;
    }

    /** The most songs one list may hold; the list manager refuses an insert that would pass it. */
    public int getMaxCount() {
        return MAX_COUNT;
    }

    private static final int MAX_COUNT = 10000;

    /** The list name the list manager finds this type's list by. */
    public String getName() {
        return name;
    }

    public String getTypeName() {
        return name;
    }

    public String getListName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }
}
