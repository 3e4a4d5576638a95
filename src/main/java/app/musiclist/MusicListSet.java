/*
 * Holds the in-memory music lists in insertion order, alongside a set of their names that addList
 * uses to refuse duplicates. Lists arrive through addList, either from createDefaultLists or from
 * loadListsFromDb. loadListsFromDb reads the list rows and then each list's songs while holding
 * the database manager's lock. Lookups by type, name or cloud id scan a copy of the lists and
 * return the first match, or null when none matches. Removals drop entries from both the lists and
 * the name set, while renameList touches only the name set.
 */
package app.musiclist;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 音频列表集合类
 *
 */
public class MusicListSet implements Iterable<MusicListInner> {

    private static String TAG = "ListSet";

    private ArrayList<MusicListInner> lists = new ArrayList<MusicListInner>();

    /**
     * This index is not rebuilt from lists, so every addition or removal on lists has to update it
     * as well.
     */
    private HashSet<String> listNames = new HashSet<String>();

    /**
     * 向列表中新增列表
     * 
     * @param list 新增的列表
     * @return
     */
    public boolean addList(MusicListInner list) {
        // A null list or an empty name is logged and rejected.
        if (list == null || TextUtils.isEmpty(list.getName())) {
            LogFacade.debug(TAG, "add:check error");
            return false;
        }

        // A list whose name is already in the name set returns false and leaves the set unchanged.
        if (containsListName(list.getName())) {
            LogFacade.debug(TAG, "add: 重名");
            return false;
        }

        lists.add(list);
        listNames.add(list.getName());

        return true;
    }

    /**
     * 创建尚不存在的默认列表
     * 
     * @param isLogin 是否登录
     */
    public void createDefaultLists(boolean isLogin) {

        // Logged-in and guest users get different sets of default types.
        ListType[] defaultLists = isLogin ? ListType.LOGIN_DEFAULT_TYPES
                : ListType.GUEST_DEFAULT_TYPES;

        for (ListType listType : defaultLists) {
            // Types already present are skipped, so a repeat call, e.g. after login, only fills in
            // missing defaults; addList can still refuse one whose name is taken.
            if (getListByType(listType) == null) {
                MusicListInner musicList = new MusicListInner(listType,
                        listType.getName());
                musicList.setPicture(listType.getShowName());
                addList(musicList);
            }
        }
    }

    /**
     * 重命名列表
     * 
     * @param oldName 原命
     * @param newName 新名
     * @return
     */
    public boolean renameList(String oldName, String newName) {

        // Only the name index changes; the list object keeps its name. The result says whether
        // oldName was indexed, and newName is added either way.
        boolean result = listNames.remove(oldName);
        this.listNames.add(newName);

        return result;
    }

    /**
     * 根据列表类型获取列表
     * 
     * @param listType 列表类型
     * @return
     */
    public MusicListInner getListByType(ListType listType) {
        // Scanning a copy keeps the loop unaffected by changes made to lists while it runs.
        ArrayList<MusicListInner> _lists = new ArrayList<MusicListInner>(lists);
        for (MusicListInner list : _lists) {
            if (list.getType() == listType) {
                return list;
            }
        }

        return null;
    }

    /**
     * 根据列表名称获取列表
     * 
     * @param name 名称
     * @return
     */
    public MusicListInner getListByName(String name) {

        // A null name is logged and yields null instead of being matched.
        if (name == null) {
            LogFacade.debug(TAG, "getList:name null");
            return null;
        }

        ArrayList<MusicListInner> _lists = new ArrayList<MusicListInner>(lists);
        for (MusicListInner list : _lists) {
            if (list.getName().equals(name)) {
                return list;
            }
        }

        return null;
    }

    /**
     * 根据列表id获取列表
     * 
     * @param id id
     * @return
     */
    public MusicListInner getListById(long id) {
        // Ids of zero or below return null without a scan.
        if (id <= 0) {
            return null;
        }
        ArrayList<MusicListInner> _lists = new ArrayList<MusicListInner>(lists);
        for (MusicListInner list : _lists) {
            if (list.getCloudId() == id) {
                return list;
            }
        }
        return null;
    }

    /**
     * 获取指定列表类型的列表集合
     * 
     * @param listType 列表类型
     * @return
     */
    public Collection<MusicList> getMusicListsByType(ListType listType) {

        Collection<MusicList> result = new ArrayList<MusicList>();
        ArrayList<MusicListInner> _lists = new ArrayList<MusicListInner>(lists);
        for (MusicList list : _lists) {
            if (list.getType() == listType) {
                result.add(list);
            }
        }
        return result;
    }

    /**
     * 根据列表类型获取列表集合
     * 
     * @param listType 列表类型
     * @return
     */
    public Collection<MusicListInner> getMusicListInnersByType(
            ListType listType) {
        Collection<MusicListInner> result = new ArrayList<MusicListInner>();
        ArrayList<MusicListInner> _lists = new ArrayList<MusicListInner>(lists);
        for (MusicList list : _lists) {
            if (list.getType() == listType) {
                result.add((MusicListInner) list);
            }
        }
        return result;
    }

    /**
     * 获取列表名称组成的集合
     * 
     * @return
     */
    public Collection<String> getListNames() {
        // Built from the lists' own names rather than the name set, so after renameList the two
        // can differ.
        Collection<String> result = new ArrayList<String>();
        ArrayList<MusicListInner> _lists = new ArrayList<MusicListInner>(lists);
        for (MusicListInner list : _lists) {
            result.add(list.getName());
        }
        return result;
    }

    @Override
    public Iterator<MusicListInner> iterator() {
        // Unlike the lookups, this iterates the live list, so adding or removing lists during
        // iteration can throw ConcurrentModificationException.
        return lists.iterator();
    }

    public boolean containsListName(String name) {
        return listNames.contains(name);
    }

    /**
     * 从数据库加载列表
     * @param userId 用户id
     * @param loadOthers true:加载所有用户的，false:只加载userId的
     * @return
     */
    public boolean loadListsFromDb(long userId, boolean loadOthers) {
        // Returns false when the database can't be obtained, isn't open or can't be queried;
        // otherwise true, even if some rows were skipped.
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().getDatabase();
        } catch (NullPointerException e) {
            // A NullPointerException here is logged and leaves db null, which the next check turns
            // into false.
            LogFacade.error("ajh.listSet", e.fillInStackTrace());
        }
        if (db == null || !db.isOpen()) {
            LogFacade.debug(TAG, "loadMv:db open error");
            return false;
        }
        // The lock is taken only after the open check; the finally below releases it on every
        // later exit, including the early return on a failed query.
        DatabaseManager.getInstance().lock("ListSet.loadMv");
        Cursor c = null;
        try {
            try {
                // Rows come in ascending id order, which sets the order lists are added and which
                // row wins for a single-instance type.
                c = db.query("kwhd_list", null, null, null, null,
                        null, "id");
            } catch (SQLException e) {
                LogFacade.debug(TAG, "loadMv: query " + e.getMessage());
                return false;
            }
            while ((c != null) && (c.moveToNext() == true)) {
                try {
                    String name = c.getString(c
                            .getColumnIndex("name"));
                    ListType type = null;
                    try {
                        // A type string that is no ListType constant skips the row; a null type
                        // column throws NullPointerException, which the outer catch logs.
                        type = ListType
                                .valueOf(c.getString(c
                                        .getColumnIndex("type")));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        continue;
                    }
                    long uid = c.getLong(c
                            .getColumnIndex("uid"));
                    // A row is kept if loadOthers is true and its type is shared, whatever its
                    // owner, or if its uid equals userId and its type is a user type. E.g. with
                    // loadOthers false, a user-type row owned by another uid is skipped.
                    if ((!loadOthers) || (!ListType.SHARED_TYPES
                            .contains(type))) {
                        if ((userId != uid)
                                || (ListType.USER_TYPES
                                        .contains(type)) == false) {
                            continue;
                        }
                    }

                    // If a list of this single-instance type is already in the set, whether from
                    // an earlier row or added before this load, the row is logged and skipped.
                    if (ListType.SINGLE_INSTANCE_TYPES.contains(type) == true) {
                        {
                            if (getListByType(type) != null) {
                                LogFacade
                                        .debug(
                                                TAG,
                                                "loadMv: 该列表类型已经有加载了的。不能加载多个。 "
                                                        + type.getName());
                                continue;
                            }
                        }
                    }

                    MusicListInner item = new MusicListInner(type, name);
                    boolean listSaveFlag = false;
                    // Only user-created lists are renamed on a clash; other types keep their name,
                    // and addList refuses a duplicate.
                    if (type == ListType.LIST_USER_CREATE) {
                        String nameTemp = name;
                        // 处理同名问题
                        Collection<String> namesExist = this.getListNames();
                        while (namesExist.contains(nameTemp)) {
                            // Appends "_load" and a random digit 0 to 9 until the name is free,
                            // e.g. "Rock" becomes "Rock_load3", then "Rock_load3_load7" if that is
                            // taken too.
                            nameTemp += "_load" + (int) (Math.random() * 10);
                        }
                        if (!nameTemp.equals(name)) {
                            item.setName(nameTemp);
                            item.setPicture(nameTemp);
                            // Only a renamed list gets true passed to setListSaveFlag.
                            listSaveFlag = true;
                            LogFacade.debug(TAG, "loadMv name error.");
                        }
                    }
                    // loadMusicForList loads songs only when this db id is nonzero.
                    item.setDbId(c.getInt(c.getColumnIndex("id")));
                    // Null text columns are read as empty strings.
                    // Read back into the fields the columns are saved from (MusicListInner's
                    // content values): showname from the title, picture from the tag, listpath
                    // from the image.
                    item.setShowName(StringUtils2.nullToEmpty(c.getString(c
                            .getColumnIndex("showname"))));
                    item.setPicture(StringUtils2.nullToEmpty(c.getString(c
                            .getColumnIndex("picture"))));
                    item.setListPath(StringUtils2.nullToEmpty(c.getString(c
                            .getColumnIndex("listpath"))));
                    item.setCloudId(c.getLong(c
                            .getColumnIndex("cloudid")));
                    item.setVersion(c.getInt(c.getColumnIndex(
                            "version")));
                    item.setSyncFlag(c.getInt(c.getColumnIndex(
                            "syncflag")));
                    item.setRadioId(c.getInt(c
                            .getColumnIndex("radioid")));
                    item.listSource = StringUtils2
                            .nullToEmpty(c.getString(c
                                    .getColumnIndex("listsource")));
                    item.createTime = new KwDate(StringUtils2.nullToEmpty(c
                            .getString(c
                                    .getColumnIndex("createtime"))));
                    // Songs are loaded before addList, so if addList then refuses the name, the
                    // filled list is dropped.
                    loadMusicForList(db, item);
                    item.setListSaveFlag(listSaveFlag);
                    addList(item);

                } catch (Exception e) {
                    // Any other failure is logged and skips only this row; the loop goes on.
                    e.printStackTrace();
                    LogFacade.debug(TAG, "loadMv:" + e.getMessage());
                }
            }
        } finally {
            try {
                // The cursor is closed first; the nested finally still unlocks the database if
                // closing throws.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            } finally {
                DatabaseManager.getInstance().unlock();
            }
        }
        return true;
    }

    /**
     * Fills one list from kwhd_music rows whose listid equals its db id, using the caller's db
     * inside loadListsFromDb's lock. A null list or db id 0 gives false; a failed query is logged
     * and still returns true.
     */
    boolean loadMusicForList(SQLiteDatabase db, MusicListInner lst) {
        if (lst == null || lst.getDbId() == 0) {
            LogFacade.debug(TAG, "loadMusic: check error");
            return false;
        }
        Cursor c = null;
        try {
            c = db.query("kwhd_music", null,
                    "listid = ?",
                    new String[] { Long.toString(
                            lst.getDbId()) },
                    null, null, null);
            while ((c != null) && (c.moveToNext() == true)) {
                Music item = new Music();
                // Rows that loadFromCursor rejects are left out.
                if (item.loadFromCursor(c)) {
                    lst.addExistingMusic(item);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            LogFacade.debug(TAG, "loadMusic:" + e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return true;
    }

    /**
     * 删除指定类型的列表
     * @param listType 列表类型
     */
    public void removeListsByType(ListType listType) {
        // Matches are gathered from a copy and removed in one removeAll, and their names leave the
        // name set.
        List<MusicListInner> removes = new ArrayList<MusicListInner>();
        ArrayList<MusicListInner> _lists = new ArrayList<MusicListInner>(lists);
        for (MusicListInner list : _lists) {
            if (list.getType() == listType) {
                removes.add(list);
                listNames.remove(list.getName());
            }
        }
        lists.removeAll(removes);
    }

    /**
     * 删除指定名字的列表
     * @param name 列表名字
     */
    public void removeListByName(String name) {
        if (name == null) {
            LogFacade.debug(TAG, "remove:name null");
            return;
        }
        List<MusicListInner> removes = new ArrayList<MusicListInner>();
        ArrayList<MusicListInner> _lists = new ArrayList<MusicListInner>(lists);
        for (MusicListInner list : _lists) {
            if (list.getName().equals(name)) {
                removes.add(list);
                listNames.remove(list.getName());
            }
        }
        lists.removeAll(removes);
    }

    public int size() {
        return lists.size();
    }

    /**
     * 获取集合列表的部分列表
     * @param fromIndex 起始点
     * @param toIndex 结束点
     * @return
     */
    public List<MusicListInner> subList(int fromIndex, int toIndex) {
        // Returns an independent copy of the range, fromIndex inclusive and toIndex exclusive; bad
        // bounds make subList throw IndexOutOfBoundsException.
        return new ArrayList<MusicListInner>(lists.subList(fromIndex, toIndex));
    }
}
