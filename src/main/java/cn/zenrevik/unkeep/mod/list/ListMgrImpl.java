/*
 * Keeps named music lists in one in-memory MusicListSet and applies every list and song change to
 * it, each change guarded by the initialized flag that the first finished load sets. A change
 * updates the set and notifies MusicListLoadListener observers through MessageManager on
 * OBSERVER_LIST; song changes also bump the change count in CloudMgrImpl. reset must run first: it
 * registers the exit and login observers, loads lists for uid 0 and starts a timer that saves
 * every list, while release stops the timer and unregisters. loadLists reads the database on a
 * pool thread and merges in a posted task, keeping user lists only while the logged-in uid still
 * matches.
 */
package cn.zenrevik.unkeep.mod.list;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.message.MessageManager;
import event.EventType;
import app.listener.MusicListDetailListener;
import app.listener.MusicListLoadListener;
import app.listener.empty.EmptyFlagListener;
import app.listener.empty.EmptyStatusListener;
import app.musiclist.CloudMgrProvider;
import app.musiclist.MusicListSet;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ListMgrImpl implements IListMgr {
    /**
     * All lists the manager knows, looked up by name, type or id; every public method reads or
     * changes this set, and each completed load replaces its user-type lists.
     */
    public final MusicListSet lists = new MusicListSet();
    /**
     * checkListName rejects these names with EXISTS_NAME even when no list has them, so no created
     * or renamed list can take them.
     */
    public static final String[] defaultListNames = { "我的下载" };
    /**
     * Sets both which types getAllLists returns and their order: favorites first, then the two
     * default types, then user-created lists. Lists of any other type are left out.
     */
    public static final ArrayList<ListType> defaultListTypes = new ArrayList<ListType>(Arrays.asList(
ListType.LIST_MY_FAVORITE, ListType.LIST_DEFAULT, ListType.LIST_PC_DEFAULT, ListType.LIST_USER_CREATE) );

    static {
        new ListMgrImpl();
    }

    /**
     * False until the first load task finishes. While false, most list methods return null, false,
     * 0 or -1 without touching the set. Nothing here sets it back to false.
     */
    private boolean initialized;
    private boolean loading;
    /**
     * Created and started by reset and stopped by release; each tick saves every list.
     */
    private KwTimer saveTimer;
    /**
     * Owner passed to every saveList and saveListInfo call. Starts as an empty name and uid 0, and
     * both fields change together only when a load task completes for the uid that is still logged
     * in.
     */
    private String currentUserName = "";
    private long currentUid = 0;
    
    @Override
    public boolean deleteList(String name) {
        return deleteList(name, true);
    }

    /**
     * Removes a list from the set and its rows from the database, then may leave a cloud delete
     * marker through addDeleteCache. Fails for unknown names and for unique types such as the
     * default lists. When notify is set, detail listeners get the removed list through
     * onMusicList, and every listener gets its description through onUrl.
     */
    public boolean deleteList(String name, boolean notify) {
        if (!initialized || TextUtils.isEmpty(name))
            return false;
        LogManager.info("ListMgrImpl", "deleteList(start):" + name);
        final MusicListInner list = lists.getListByName(name);
        if (list == null || ListType.UNIQUE_TYPES.contains(list.getType())) {
            if (null == list) {
                LogManager.error("ListMgrImpl", "deleteList(error):list nonexistent" + name);
            } else {
                LogManager.error("ListMgrImpl", "deleteList(error):list " + name + " cannot delete");
            }
            return false;
        }
        lists.removeListByName(name);
        // The result of deleteListFromDatabase is not checked, so the method returns true even
        // when rows remain; a list with db id 0 has no rows to remove.
        deleteListFromDatabase(list);
        addDeleteCache(list);
        LogManager.info("ListMgrImpl", "deleteList(ok):" + name);
        if (notify) {
            MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
                @Override
                public void handle() {
                    if (current instanceof MusicListDetailListener) {
                        ((MusicListDetailListener) current).onMusicList(list);
                    }
                    current.onUrl(list.getDescription());
                }
            });
        }
        return true;
    }

    /**
     * Removes every song but keeps the list itself; an already empty list returns false.
     */
    @Override
    public boolean clearList(String name) {
        return deleteAllMusic(name, true);
    }

    @Override
    public boolean deleteMusicRange(String name, int position, int length) {
        return deleteMusicRange(name, position, length, true);
    }

    /**
     * Appends copies of musics to the end of the named list. Returns the index of the first
     * appended music, -1 for bad input or nothing to add, or -2 when the list would exceed its
     * type's maximum. Musics already present are moved rather than duplicated: for list [A,B,C]
     * plus [B,D], B is removed and B and D are appended to give [A,C,B,D]. The call returns 2 and
     * reports B as removed and B and D as inserted.
     */
    public int insertMusics(String name, List<Music> musics, boolean notify) {
        if (!this.initialized || TextUtils.isEmpty(name) || musics == null) {
            return -1;
        }
        if (musics.isEmpty()) {
            LogManager.error("ListMgrImpl", "insertMusic(error):empty");
            return -1;
        }
        LogManager.info("ListMgrImpl", "insertMusic(start):" + name + "," + musics.size());
        final MusicListInner list = lists.getListByName(name);
        if (list == null) {
            LogManager.error("ListMgrImpl", "insertMusic(error):list nonexistend");
            return -1;
        }
        // The limit is checked against the size before duplicates are taken out. With a maximum of
        // 100 and 99 entries, inserting two musics that are already in the list still returns -2.
        // Listeners get onLoadError with the list name.
        if (list.size() + musics.size() > list.getType().getMaxCount()) {
            final String listName = name;
            MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
                @Override
                public void handle() {
                    current.onLoadError(listName);
                }
            });
            LogManager.info("ListMgrImpl", "insertMusic: insertOverflow " + name);
            return -2;
        }
        // Copies skip invalid musics and get storage id 0 and a new create date. If every music is
        // invalid, the copy is empty and -1 is returned.
        final ArrayList<Music> insertedMusics = this.copyMusics(musics);
        if (insertedMusics == null || insertedMusics.isEmpty()) {
            LogManager.error("ListMgrImpl", "insertMusic(error):empty");
            return -1;
        }
        int i = 0;
        final ArrayList<Music> removed = new ArrayList<Music>();
        // Musics already in the list are taken out first and added again below
        while (i < insertedMusics.size()) {
            final Music music = insertedMusics.get(i);
            int index = 0;
            // After each removal the search restarts at the same index, because later entries
            // shift down. i advances only when no further match exists, so every occurrence of
            // each music is removed and kept in removed for the listeners.
            do {
                if ((index = list.indexOfMusicFrom(music, index)) == -1) {
                    ++i;
                    break;
                }
                removed.add(list.getMusic(index));
                list.removeMusicAt(index);
            } while (true);
        }
        // Holds lower-cased path hashes of the entries left after removal, so a local file whose
        // path differs from an existing entry only in letter case counts as already present.
        HashSet<Integer> urlSet = new HashSet<Integer>();
        int i2 = 0;
        try {
            while (i2 < list.size()) {
                Music music = list.getMusic(i2);
                if (music != null && music.filePath != null) {
                    urlSet.add(music.filePath.toLowerCase().hashCode());
                }
                ++i2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Walks backwards so that removing at i3 does not shift entries not yet visited. Only
        // local files are filtered here: those still found by indexOfMusic, or whose path hash
        // matches an existing entry, are dropped. Non-local musics are kept.
        for (int i3 = insertedMusics.size() - 1; i3 >= 0; --i3) {
            final Music music2 = insertedMusics.get(i3);
            if (!music2.isLocalFile()) continue;
            if (list.indexOfMusic(music2) != -1) {
                insertedMusics.remove(i3);
                continue;
            }
            if (music2.filePath == null || !urlSet.contains(music2.filePath.toLowerCase().hashCode())) continue;
            insertedMusics.remove(i3);
        }
        if (insertedMusics.isEmpty()) {
            return -1;
        }
        // The current size is the index the first appended music will get.
        int startIndex = list.size();
        list.addMusicList(insertedMusics, false);
        LogManager.info("ListMgrImpl", "insertMusic(ok):insert num" + insertedMusics.size() + ",delete num" + removed.size());
        if (notify) {
            final String listName = name;
            MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
                @Override
                public void handle() {
                    current.onListLoaded(listName, removed, insertedMusics);
                }
            });
        }
        // The change count goes up whether or not listeners were notified.
        CloudMgrImpl.getInstance().incrementChangeCount(list);
        return startIndex;
    }

    /**
     * Inserts copies at position, which may be anything from 0 to the list size; size appends.
     * Unlike the append form, musics already in the list are skipped, not moved: [A,B] with [B,C]
     * at 1 gives [A,C,B] and returns 1. Returns -1 for bad input, an out-of-range position or a
     * false from addAll, and -2 on overflow.
     */
    @Override
    public int insertMusics(final String name, List<Music> musics, int position) {
        if (!this.initialized || TextUtils.isEmpty(name) || musics == null || position < 0) {
            return -1;
        }
        final MusicListInner list = lists.getListByName(name);
        if (list == null || position > list.size()) {
            return -1;
        }
        if (musics.isEmpty()) {
            return -1;
        }
        if (list.size() + musics.size() > list.getType().getMaxCount()) {
            final String listName = name;
            MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
                @Override
                public void handle() {
                    current.onLoadError(listName);
                }
            });
            LogManager.info("ListMgrImpl", "insertMusic: insertOverflow " + name);
            return -2;
        }
        LogManager.debug("ListMgrImpl", "insertMusic(start):" + name + "," + musics.size() + position);
        final ArrayList<Music> insertedMusics = copyMusics(musics);
        // Walks backwards so that removals keep the remaining indices valid.
        for (int i = insertedMusics.size() - 1; i >= 0; --i) {
            Music music = insertedMusics.get(i);
            if (-1 != list.indexOfMusic(music)) {
                insertedMusics.remove(i);
                continue;
            }
        }
        LogManager.debug("ListMgrImpl", "insertMusic(ok):insert num " + insertedMusics.size());
        boolean added = list.addAll(position, insertedMusics);
        // Listeners are told, and the change count rises, even when addAll returns false.
        MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
            @Override
            public void handle() {
                current.onListLoaded(name, null, insertedMusics);
            }
        });
        CloudMgrImpl.getInstance().incrementChangeCount(list);
        if (added) {
            return insertedMusics.size();
        }
        return -1;
    }

    /**
     * Reloads lists for uid without blocking. Listeners first get onClear, then the database read
     * runs on a pool thread and the merge runs in a task posted through MessageManager.
     * synchronized covers only this scheduling; the uid check in the posted task decides whether a
     * load's user lists are kept.
     */
    private synchronized void loadLists(final int uid) {
        LogManager.debug("ListMgrImpl", "loadMv(start):" + uid);
        // Whether a LIST_LOCAL_ALL list is already in memory is read at call time and passed to
        // loadListsFromDb as localOnly, which is true when that list is missing.
        final boolean localOnly = lists.getListByType(ListType.LIST_LOCAL_ALL) == null;
        MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
            @Override
            public void handle() {
                current.onClear();
            }
        });
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogManager.debug("ListMgrImpl", "ListSet.loadMv(start):" + uid + "," + localOnly);
                final MusicListSet loaded = new MusicListSet();
                loaded.loadListsFromDb(uid, localOnly);
                LogManager.debug("ListMgrImpl", "ListSet.loadMv(ok): list num " + loaded.size());
                // Default lists are created in the loaded set; the argument is true for any uid
                // other than 0.
                loaded.createDefaultLists(uid != 0);
                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        LogManager.debug("ListMgrImpl", "loadMv uithread(start):" + uid);
                        String userName = UserInfoProvider.getUserInfoStore().getUserInfo().getUserName();
                        String lastUser = "";
                        if (userName == null) {
                            userName = "";
                        }
                        // The uid compared below is the one logged in when the task runs, forced
                        // to 0 when the login state is LEVEL_UNKNOWN. A load started for uid 0 is
                        // therefore kept for a logged-out user.
                        int lastUid = UserInfoProvider.getUserInfoStore().getUserInfo().getUid();
                        if (UserInfoProvider.getUserInfoStore().getLoginState() == AppSettings.LEVEL_UNKNOWN) {
                            lastUid = 0;
                        } else {
                            lastUser = userName;
                        }
                        // A shared-type list is added only when the set has no list of that type
                        // yet, and this happens even when the user check below discards the rest.
                        for (MusicListInner loadedList : loaded) {
                            if (ListType.SHARED_TYPES.contains(loadedList.getType()) && lists.getListByType(loadedList.getType()) == null) {
                                lists.addList(loadedList);
                            }
                            LogManager.debug("ListMgrImpl", String.format("loadMv 歌单:%s 类型:%s 歌曲数量:%s", loadedList.getTitle(), loadedList.getType(), loadedList.size()));
                        }
                        // The user changed while loading, the loaded user lists are outdated
                        if (lastUid != uid) {
                            LogManager.debug("ListMgrImpl", String.format("loadMv uithread(return):user change:%s currentUid:%s uid:%s", lastUser, lastUid, uid));
                            return;
                        }
                        // User-type lists are replaced, not merged: every existing one is dropped
                        // before the loaded ones are added, and the owner used for saving switches
                        // with them.
                        for (ListType type : ListType.USER_TYPES) {
                            lists.removeListsByType(type);
                        }
                        for (MusicListInner loadedList : loaded) {
                            if (!ListType.USER_TYPES.contains(loadedList.getType()))
                                continue;
                            LogManager.debug("ListMgrImpl", "loadMv uithread(mid):add " + loadedList.getDescription());
                            lists.addList(loadedList);
                        }
                        currentUserName = lastUser;
                        currentUid = lastUid;
                        loading = false;
                        LogManager.debug("ListMgrImpl", "loadMv(ok):" + currentUid);
                        // The first completed load sets initialized and sends onEmpty once; every
                        // completed load then sends onLoading.
                        if (!initialized) {
                            LogManager.info("ListMgrImpl", "initComplete 1");
                            initialized = true;
                            MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
                                @Override
                                public void handle() {
                                    current.onEmpty();
                                }
                            });
                        }
                        MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
                            @Override
                            public void handle() {
                                current.onLoading();
                            }
                        });
                    }
                });
                loading = false;
            }
        };
        // Runs as a NORMAL job, so the caller returns before any list is read.
        KwThreadPool.execute(KwThreadPool.JobType.NORMAL, runnable);
    }

    /**
     * Returns null before the first load. Lists are grouped in the order of defaultListTypes. For
     * a unique type only the first matching list is taken; all user-created lists are included, in
     * set order.
     */
    @Override
    public List<MusicList> getAllLists() {
        if (!initialized) {
            return null;
        }
        List<MusicList> result = new ArrayList<MusicList>();
        for (ListType type : defaultListTypes) {
            for (MusicList list : this.lists) {
                if (list.getType() == type) {
                    result.add(list);
                    if (ListType.UNIQUE_TYPES.contains(type)) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks up the list's name key, not its shown title. Returns null before the first load or for
     * an empty name.
     */
    @Override
    public MusicList findList(String name) {
        if (!initialized || TextUtils.isEmpty(name)) {
            return null;
        }
        return this.lists.getListByName(name);
    }

    /**
     * Only LIST_USER_CREATE lists can be renamed. Name, show name and the set's name index are all
     * updated before listeners get the new and old names.
     */
    @Override
    public boolean renameList(String oldName, String newName) {
        if (!initialized || TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            LogManager.error("ListMgrImpl", "changeListName: check error ");
            return false;
        }
        MusicListInner list = lists.getListByName(oldName);
        if (list == null || list.getType() != ListType.LIST_USER_CREATE) {
            LogManager.error("ListMgrImpl", "changeListName: check error " + oldName);
            return false;
        }
        LogManager.info("ListMgrImpl", "changeListName(start):" + oldName + "," + newName);
        // checkListName also fails when newName is reserved, is already a list name, or is the
        // title of any non-radio list.
        if (this.checkListName(newName) != NameErrorType.OK) {
            LogManager.error("ListMgrImpl", "changeListName(error):" + oldName + "," + newName);
            return false;
        }
        final MusicListInner existing = lists.getListByName(newName);
        if (existing != null) {
            LogManager.error("ListMgrImpl", "changeListName(error):name exist");
            return false;
        }
        list.setName(newName);
        list.setShowName(newName);
        lists.renameList(oldName, newName);
        LogManager.info("ListMgrImpl", "changeListName(ok):" + newName);
        MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
            @Override
            public void handle() {
                current.onPairLoaded(newName, oldName);
            }
        });
        CloudMgrImpl.getInstance().incrementChangeCount(list);
        // The renamed list is saved for the current owner after listeners and the cloud count have
        // been told.
        list.saveListInfo(currentUid, currentUserName);
        return true;
    }

    /**
     * Creates and saves an empty list under title, which must pass checkListName. Returns null
     * before the first load, for LIST_ERROR_TYPE, or when a unique type already has a list. A
     * false from addList is only logged: the new list is still announced with onTitle, saved and
     * returned.
     */
    @Override
    public MusicList createList(ListType type, String title) {
        final String name = title;
        if (!this.initialized || TextUtils.isEmpty(name) || NameErrorType.OK != this.checkListName(name)) {
            return null;
        }
        if (ListType.LIST_ERROR_TYPE == type) {
            return null;
        }
        LogManager.info("ListMgrImpl", "insertList(start):" + type.getName() + "," + name);
        if (ListType.UNIQUE_TYPES.contains(type) && this.lists.getListByType(type) != null) {
            LogManager.error("ListMgrImpl", "insertList(error):already exist");
            return null;
        }
        final MusicListInner list = new MusicListInner(type, name);
        if (!lists.addList(list)) {
            LogManager.error("ListMgrImpl", "insertList(error):name conflict");
        }
        MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
            @Override
            public void handle() {
                current.onTitle(name);
            }
        });
        list.saveListInfo(currentUid, currentUserName);
        LogManager.info("ListMgrImpl", "insertList(ok):" + list.getDescription());
        return list;
    }

    /**
     * index is passed on as the start index with a count of 1, so this removes the one music at
     * that index.
     */
    @Override
    public boolean deleteMusicAt(String name, int index) {
        if (!this.initialized || TextUtils.isEmpty(name)) {
            return false;
        }
        LogManager.debug("ListMgrImpl", "deleteMusic(start):" + name + "," + index);
        return this.deleteMusicRange(name, index, 1);
    }

    // Appends a number to the name until it is free; falls back to random digits
    @Override
    public String getUniqueListName(String name) {
        // The first candidate is name itself, unchanged; numbered candidates pass through
        // replaceSeparators. With "Mix" and "Mix1" taken, both fail, "Mix2" is free and is
        // returned with i at 3. Only when all 9999 numbered tries fail does it append two random
        // numbers below 10000 until a free name turns up.
        int i = 1;
        String description = name;
        while (this.isNameTaken(description) && i < 10000) {
            description = replaceSeparators(name + i);
            ++i;
        }
        if (i < 10000) {
            return description;
        }
        do {
            description = name + (int)(Math.random() * 10000.0) + (int)(Math.random() * 10000.0);
        } while (this.isNameTaken(description));
        return description;
    }

    private boolean isNameTaken(String name) {
        return lists.containsListName(name);
    }

    /**
     * Replaces each semicolon, carriage return and line feed with the letter a; these are the
     * characters isValidListName rejects. "x;y" becomes "xay", and strings without them come back
     * equal.
     */
    public static String replaceSeparators(String str) {
        String repl = new String(str);
        char[] arrseparator;
        for (char c : arrseparator = ";\r\n".toCharArray()) {
            if (repl.indexOf(c) == -1) continue;
            repl = repl.replace(c, 'a');
        }
        return repl;
    }

    /**
     * The single music is wrapped in a one-element list and goes through appendMusics, so the
     * results are the same as insertMusics.
     */
    @Override
    public int addMusic(String name, Music music) {
        // A null music is rejected here with -1 before the name is checked; every other result
        // comes from appendMusics.
        if (music == null) {
            LogManager.error("ListMgrImpl", "insertMusic: null");
            return -1;
        }
        LogManager.info("ListMgrImpl", "insertMusic(start):one music," + name + "," + music.name);
        ArrayList<Music> collection = new ArrayList<Music>(1);
        collection.add(music);
        return this.appendMusics(name, collection);
    }

    /**
     * Wraps the music in a one-element list and returns the result of removeMusics, which fails
     * before the first load or for an unknown list.
     */
    @Override
    public boolean removeMusic(String name, Music music) {
        ArrayList<Music> collection = new ArrayList<Music>(1);
        collection.add(music);
        return this.removeMusics(name, collection);
    }

    /**
     * Unlike most lookups, this does not wait for initialization.
     */
    @Override
    public Collection<MusicList> getListsByType(ListType type) {
        return this.lists.getMusicListsByType(type);
    }

    /**
     * Returns a new ArrayList holding the set's current lists in order, so a caller can add to or
     * remove from it without changing the set.
     */
    @Override
    public Collection<MusicList> getLists() {
        return new ArrayList<MusicList>(lists.subList(0, lists.size()));
    }

    /**
     * Runs its checks in a fixed order and returns the first failure: EMPTY, TOO_LONG,
     * ILLEGAL_CHAR, then EXISTS_NAME. EXISTS_NAME covers an existing name key, the title of any
     * non-radio list, or a reserved default name. "  Mix" fails with ILLEGAL_CHAR because trimming
     * changes it. A name that matches only a radio list's title passes.
     */
    public NameErrorType checkListName(String name) {
        if (TextUtils.isEmpty(name)) {
            return NameErrorType.EMPTY;
        }
        try {
            // Length is counted in GBK bytes after removing "_fordelete", so delete-marker names
            // get the same limit as plain names. GBK uses two bytes for common Chinese characters,
            // so the limit allows about 200 of them against 400 ASCII characters.
            if (name.replace("_fordelete", "").getBytes("GBK").length > 400) {
                return NameErrorType.TOO_LONG;
            }
        } catch (UnsupportedEncodingException e1) {
            // Without GBK support, every non-empty name is ILLEGAL_CHAR.
            return NameErrorType.ILLEGAL_CHAR;
        }
        if (!isValidListName(name)) {
            return NameErrorType.ILLEGAL_CHAR;
        }
        // findList returns null before initialization, so at that point only the title and
        // reserved-name checks apply.
        if (this.findList(name) != null) {
            return NameErrorType.EXISTS_NAME;
        }
        for (MusicList list : this.lists) {
            if (list.getType() == ListType.LIST_RADIO)
                continue;
            String listTitle = list.getTitle();
            if (!listTitle.equals(name))
                continue;
            return NameErrorType.EXISTS_NAME;
        }
        for (String string : defaultListNames) {
            if (!name.equals(string))
                continue;
            return NameErrorType.EXISTS_NAME;
        }
        return NameErrorType.OK;
    }

    /**
     * Ids of 0 or below count as no list and return null without a lookup.
     */
    public MusicList getListById(long listId) {
        if (!this.initialized || listId <= 0) {
            return null;
        }
        return this.lists.getListById(listId);
    }

    /**
     * Returns null for null or empty input. Otherwise returns clones of the valid musics, each
     * with storage id 0 and the current date as create date. An exception stops copying, and the
     * clones made so far are returned.
     */
    ArrayList<Music> copyMusics(List<Music> musics) {
        if (musics == null || musics.isEmpty()) {
            return null;
        }
        ArrayList<Music> copiedMusics = new ArrayList<Music>(musics.size());
        try {
            for (Music music : musics) {
                if (!music.isValid()) continue;
                Music newMusic = music.clone();
                newMusic.setStorageId(0L);
                newMusic.createDate = new KwDate();
                copiedMusics.add(newMusic);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return copiedMusics;
    }

    /**
     * Adds a prebuilt list and notifies listeners; the checks are those of insertListInner.
     */
    public boolean insertList(MusicListInner list) {
        return insertListInner(list, true);
    }

    /**
     * Adds an already built list, named by its description, which must pass checkListName; only
     * LIST_USER_CREATE lists are accepted. As in createList, a false from addList is only logged:
     * the list is still saved with the current owner and true is returned.
     */
    public boolean insertListInner(final MusicListInner list, boolean notify) {
        if (!this.initialized || TextUtils.isEmpty(list.getDescription()) || NameErrorType.OK != this.checkListName(list.getDescription())) {
            return false;
        }
        if (ListType.LIST_USER_CREATE != list.getType()) {
            return false;
        }
        if (!this.lists.addList(list)) {
            LogManager.error("ListMgrImpl", "insertList(error):name conflict");
        }
        if (notify) {
            MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
                @Override
                public void handle() {
                    current.onTitle(list.getDescription());
                }
            });
        }
        list.saveListInfo(currentUid, currentUserName);
        LogManager.info("ListMgrImpl", "insertListinner(ok):" + list.getDescription());
        return true;
    }

    /**
     * Rejects names holding a semicolon, carriage return or line feed, the code points at indexes
     * 0 to 2 of the literal. Also rejects names with leading or trailing characters that trim
     * removes, such as spaces or tabs.
     */
    public boolean isValidListName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int i = 0;
        while (i < 3) {
            if (name.indexOf(";\r\n".codePointAt(i)) != -1) {
                return false;
            }
            ++i;
        }
        return name.equals(name.trim());
    }

    /**
     * Only unique types have a single default list. Any other type gives null, as does a call
     * before the first load.
     */
    @Override
    public MusicList getDefaultList(ListType importType) {
        if (!this.initialized || !ListType.UNIQUE_TYPES.contains(importType)) {
            return null;
        }
        return this.lists.getListByType(importType);
    }

    /**
     * Deletes every list of a non-unique type, each with its database rows and delete marker, then
     * sends one task that reports every removed list. Returns false for unique types or before the
     * first load. Returns true both when lists were removed and when none existed; in the second
     * case no event is sent.
     */
    @Override
    public boolean deleteListsByType(ListType type) {
        if (!this.initialized || ListType.UNIQUE_TYPES.contains(type)) {
            return false;
        }
        LogManager.info("ListMgrImpl", "deleteList(start):" + type.getName());
        // The lists are fetched before removeListsByType runs, so each can still be deleted from
        // the database and reported.
        final Collection<MusicListInner> found = this.lists.getMusicListInnersByType(type);
        if (found == null || found.isEmpty()) {
            return true;
        }
        this.lists.removeListsByType(type);
        for (MusicListInner list : found) {
            this.deleteListFromDatabase(list);
            this.addDeleteCache(list);
        }
        LogManager.info("ListMgrImpl", "deleteList(ok):" + found.size());
        MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
            @Override
            public void handle() {
                for (MusicList list : found) {
                    if (current instanceof MusicListDetailListener) {
                        ((MusicListDetailListener) current).onMusicList(list);
                    }
                    current.onUrl(list.getDescription());
                }
            }
        });
        return found.size() > 0;
    }

    // Keeps a marker list so the cloud copy of a deleted list can be removed later
    private void addDeleteCache(MusicListInner deleteList) {
        // Under the new list API no delete marker is kept.
        if (AppInfo.useNewListApi()) {
            LogManager.info("ListMgrImpl", "cacheDeleteList \u4f7f\u7528\u65b0\u7248api\u4e0d\u9700\u8981\u6267\u884c");
            return;
        }
        // Only user-created lists already in the cloud, with a cloud id above 0, get a marker. An
        // idle cloud manager gives a LIST_DELETE_CACHE1 list, a running request gives
        // LIST_DELETE_CACHE2, and any other state gives none. The marker is named description plus
        // "_fordelete" and carries the cloud id and version; if createList refuses that name,
        // nothing is kept.
        if (deleteList.getType() == ListType.LIST_USER_CREATE && deleteList.getCloudId() > 0) {
            MusicListInner list;
            if (CloudMgrProvider.getCloudMgr().getCloudStatus() == ICloudMgr.CloudStatus.CLOUD_IDLE) {
                list = (MusicListInner)this.createList(ListType.LIST_DELETE_CACHE1, deleteList.getDescription() + "_fordelete");
                if (list != null) {
                    list.setCloudId(deleteList.getCloudId());
                    list.setVersion(deleteList.getVersion());
                }
            } else if (CloudMgrProvider.getCloudMgr().getCloudStatus() == ICloudMgr.CloudStatus.CLOUD_REQUEST) {
                list = (MusicListInner)this.createList(ListType.LIST_DELETE_CACHE2, deleteList.getDescription() + "_fordelete");
                if (list != null) {
                    list.setCloudId(deleteList.getCloudId());
                    list.setVersion(deleteList.getVersion());
                }
            }
        }
    }

    /**
     * Returns the count from the list form of removeAllCopies.
     */
    @Override
    public int removeAllCopies(String name, Music music) {
        ArrayList<Music> collection = new ArrayList<Music>(1);
        collection.add(music);
        return this.removeAllCopies(name, collection);
    }

    /**
     * Deletes a list's songs and then the list row in one transaction, under the DatabaseManager
     * lock, and returns true only after both statements ran. A db id of 0 or a closed database
     * returns false without touching anything.
     */
    private boolean deleteListFromDatabase(MusicListInner list) {
        try {
            if (list.getDbId() == 0)
                return false;
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (!db.isOpen()) {
                return false;
            }
            DatabaseManager.getInstance().lock("ListMgrImpl.deleteListFromDatabase");
            db.beginTransaction();
            try {
                // Song rows go first, matched on listid, then the list row is removed by its id.
                db.execSQL("DELETE FROM kwhd_music WHERE listid = " + Long.toString(list.getDbId()));
                db.execSQL("DELETE FROM kwhd_list WHERE id = " + Long.toString(list.getDbId()));
                db.setTransactionSuccessful();
                return true;
            } catch (SQLException se) {
                se.printStackTrace();
                LogManager.error("ListMgrImpl", "deleteListFromDatabase(error):" + list.getDescription() + "," + se.getMessage());
                return false;
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached and
                // otherwise rolls back both deletes. The lock is released after it, including when
                // the try block returns true.
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogManager.debug("ListMgrImpl", "deleteListFromDatabase finally " + list.getDescription());
                DatabaseManager.getInstance().unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("ListMgrImpl", "deleteListFromDatabase error " + list.getDescription());
            return false;
        }
    }


    /**
     * Must run before the list methods work: it registers the app-exit and login observers and
     * starts a load for uid 0. It then starts a timer, with 1000 as its argument, that saves every
     * list on each tick, and resets the cloud manager.
     */
    @Override
    public void reset() {
        MessageManager.getInstance().register(EventType.OBSERVER_APP, this.exitObserver);
        MessageManager.getInstance().register(EventType.OBSERVER_USERINFO, this.loginObserver);
        LogManager.info("IListMgr", "init invoked");
        this.loadLists(0);
        this.saveTimer = new KwTimer(new KwTimer.TimerListener() {
            @Override
            public void onTick(KwTimer timer) {
                saveAll(false);
            }
        });
        this.saveTimer.start(1000);
        CloudMgrProvider.getCloudMgr().reset();
    }

    /**
     * Saves each list in set order for the current owner. The first exception skips the remaining
     * lists and is only logged; the result is true either way.
     */
    private boolean saveAll(boolean isSync) {
        try {
            for (MusicListInner list : this.lists) {
                list.saveList(currentUid, currentUserName);
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable("IListMgr", "save fail: ", e);
        }
        return true;
    }

    /**
     * Saves every list when the app prepares to exit, apart from the timer's saves.
     */
    private EmptyFlagListener exitObserver = new EmptyFlagListener() {
        @Override
        public void onPrepareExit() {
            LogManager.error("ListMgrImpl", "IAppObserver_PrepareExitApp save data");
            ListMgrImpl.this.saveAll(true);
        }
    };
    /**
     * A successful onResult reloads as uid 0, the logged-out case. A successful onResultWithText
     * reloads for the uid now in the user info store. Failed results change nothing.
     */
    private EmptyStatusListener loginObserver = new EmptyStatusListener(){

        @Override
        public void onResult(boolean isSuccess, String from, int errorCode) {
            if (isSuccess) {
                LogManager.debug("ListMgrImpl", "LogOut");
                ListMgrImpl.this.loadLists(0);
            }
        }

        @Override
        public void onResultWithText(boolean isSuccess, String user, String msg) {
            if (!isSuccess) return;
            LogManager.debug("ListMgrImpl", "\u8bfb\u53d6uid\uff1a" + UserInfoProvider.getUserInfoStore().getUserInfo().getUid());
            ListMgrImpl.this.loadLists(UserInfoProvider.getUserInfoStore().getUserInfo().getUid());
        }
    };

    /**
     * Collects every occurrence in the list of each given music, then takes them all out through
     * removeMusics. It returns how many were removed, or 0.
     */
    @Override
    public int removeAllCopies(String name, List<Music> musics) {
        if (!this.initialized || TextUtils.isEmpty(name) || musics == null || musics.isEmpty()) {
            return 0;
        }
        MusicListInner list = this.lists.getListByName(name);
        if (list == null) {
            return 0;
        }
        ArrayList<Music> result = new ArrayList<Music>(musics.size());
        for (Music music : musics) {
            int index = 0;
            // The search resumes one past each match, so every position is collected. For list
            // [A,B,A] and musics [A], the result holds both A entries, and the method returns 2
            // once removeMusics succeeds.
            while ((index = list.indexOfMusicFrom(music, index)) >= 0) {
                result.add(list.getMusic(index));
                ++index;
            }
        }
        if (!result.isEmpty() && this.removeMusics(name, result)) {
            return result.size();
        }
        return 0;
    }

    /**
     * Appends at the end with notification; musics already present are moved to the end, as the
     * notify form of insertMusics does.
     */
    @Override
    public int appendMusics(final String name, final List<Music> musics) {
        return this.insertMusics(name, musics, true);
    }

    /**
     * A null music or negative position returns -1 here; every other result is that of the
     * positional insert.
     */
    @Override
    public int insertMusic(String name, Music music, int position) {
        if (music == null || position < 0) {
            LogManager.error("ListMgrImpl", "insertMusic: null");
            return -1;
        }
        LogManager.info("ListMgrImpl", "insertMusic(start):one music," + name + "," + music.name);
        ArrayList<Music> collection = new ArrayList<Music>(1);
        collection.add(music);
        return this.insertMusics(name, collection, position);
    }

    /**
     * Changes only the shown title and keeps the name key used for lookups. Listeners get
     * onListLoaded with no removed or inserted musics.
     */
    @Override
    public boolean setListTitle(final String name, String title) {
        if (!this.initialized || TextUtils.isEmpty(name) || TextUtils.isEmpty(title)) {
            return false;
        }
        LogManager.info("ListMgrImpl", "setShowName(start):" + name + "," + title);
        final MusicListInner list = this.lists.getListByName(name);
        if (list == null) {
            return false;
        }
        // Default, favorite and recently-played lists keep their title. For other lists only
        // the title changes; nothing is saved and the change count stays.
        if (list.getType() == ListType.LIST_DEFAULT || list.getType() == ListType.LIST_PC_DEFAULT || list.getType() == ListType.LIST_MY_FAVORITE || list.getType() == ListType.LIST_RECENTLY_PLAY) {
            return false;
        }
        list.setShowName(title);
        MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
            @Override
            public void handle() {
                current.onListLoaded(name, null, null);
            }
        });
        return true;
    }

    /**
     * One music goes through removeMusic, several through removeMusics. Nothing from those calls
     * is used, so once the list is found the method returns true, reports musics as removed and
     * bumps the change count, even if none of them were in the list.
     */
    @Override
    public boolean removeMusics(String name, final List<Music> musics) {
        if (!this.initialized || TextUtils.isEmpty(name) || musics == null || musics.isEmpty()) {
            return false;
        }
        LogManager.debug("ListMgrImpl", "deleteMusic(start):" + name + ",music num" + String.valueOf(musics.size()));
        MusicListInner list = this.lists.getListByName(name);
        if (list == null) {
            return false;
        }
        if (musics.size() == 1) {
            list.removeMusic(musics.get(0));
        } else {
            list.removeMusics(musics);
        }
        LogManager.debug("ListMgrImpl", "deleteMusic(ok):" + name);
        final String listName = name;
        MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
            @Override
            public void handle() {
                current.onListLoaded(listName, musics, null);
            }
        });
        CloudMgrImpl.getInstance().incrementChangeCount(list);
        return true;
    }

    @Override
    public boolean isReady() {
        return this.initialized;
    }

    /**
     * Removes length entries starting at position: in a list of 5, position 1 and length 2 remove
     * entries 1 and 2. A negative position, a length of 0 or less, an unknown list or a false from
     * removeMusicRange gives false. The sublist sent to listeners is fetched before
     * removeMusicRange runs.
     */
    public boolean deleteMusicRange(final String name, int position, final int length, boolean notify) {
        if (!this.initialized || TextUtils.isEmpty(name) || position < 0 || length <= 0) {
            return false;
        }
        final MusicListInner list = this.lists.getListByName(name);
        if (list == null) {
            LogManager.error("ListMgrImpl", "deleteMusic(error):list nonexistend");
            return false;
        }
        final List<Music> musicToRemove = list.subList(position, position + length);
        if (list.removeMusicRange(position, length)) {
            LogManager.debug("ListMgrImpl", "deleteMusic(ok)");
            if (notify) {
                MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
                    @Override
                    public void handle() {
                        current.onListLoaded(name, musicToRemove, null);
                    }
                });
            }
            CloudMgrImpl.getInstance().incrementChangeCount(list);
            return true;
        }
        LogManager.error("ListMgrImpl", "deleteMusic(error):remove error");
        LogManager.error("ListMgrImpl", "deleteMusic(error):list nonexistend");
        return false;
    }

    /**
     * Stops saving and listening only; the lists and the initialized flag stay as they are.
     */
    @Override
    public void release() {
        LogManager.info("ListMgrImpl", "release");
        if (this.saveTimer != null) {
            this.saveTimer.stop();
        }
        MessageManager.getInstance().unregister(EventType.OBSERVER_APP, this.exitObserver);
        MessageManager.getInstance().unregister(EventType.OBSERVER_USERINFO, this.loginObserver);
    }

    /**
     * Clears a list by removing the range from 0 to its size. An empty list counts as a failure,
     * is logged as nonexistent and returns false.
     */
    public boolean deleteAllMusic(String listName, boolean notify) {
        if (!this.initialized || TextUtils.isEmpty(listName)) {
            return false;
        }
        LogManager.debug("ListMgrImpl", "deleteMusic(start):" + listName);
        MusicList list = this.lists.getListByName(listName);
        if (list == null || list.size() <= 0) {
            LogManager.error("ListMgrImpl", "deleteMusic(error):nonexistent " + listName);
            return false;
        }
        return this.deleteMusicRange(listName, 0, list.size(), notify);
    }

}
