/*
 * Keeps a music list in memory along with the pending changes needed to mirror it into the
 * kwhd_list and kwhd_music tables. Most edits take listLock and record their effect: musicKeys
 * holds entry keys for quick lookups, deletedIds and modifiedMusic queue row deletes and updates,
 * entries with storage id 0 wait to be inserted, and listSaveFlag and musicSaveFlag mark which
 * table needs writing. saveList hands the work to a pool thread, which calls saveListInfo for the
 * list row and then deletes, updates and inserts music rows in one transaction. Pending music
 * changes are cleared only when that write succeeds.
 */
package cn.zenrevik.unkeep.mod.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A storage id of 0 on a Music means it has no kwhd_music row yet; a positive id is the row to
 * update or delete.
 */
public class MusicListInner extends MusicList {
    private static String TAG = "MusicListInner";
    /**
     * Shared by all instances; incrementAndGet starts from 1, so the first list built gets
     * instanceId 2.
     */
    private static AtomicLong ID_GENERATOR = new AtomicLong(1);
    /**
     * Storage ids of kwhd_music rows to delete on the next successful save.
     */
    private Collection<Long> deletedIds;
    /**
     * Set by setVersion and read through isNeedUpdate; nothing in this class clears it except
     * setNeedUpdate.
     */
    private boolean needUpdate;
    /**
     * Stored entries whose rows must be rewritten on the next save; filled by add and setMusicAt.
     */
    private Collection<Music> modifiedMusic;
    /**
     * Unique keys of the entries in musics, used as a fast negative check in contains and the
     * indexOf methods.
     */
    private Collection<Integer> musicKeys;
    private long instanceId = ID_GENERATOR.incrementAndGet();
    /**
     * True from the moment saveList queues a job until that job's finally block runs; a second
     * saveList in that window returns false.
     */
    private boolean saveRunning = false;
    /**
     * Marks the kwhd_list row as needing a write; set by the setters below and cleared by
     * saveListInfo.
     */
    private boolean listSaveFlag = false;
    /**
     * Reentrant, so methods already holding it (insertAllAt, the save job) can call moveToDeleted
     * or saveListInfo, which lock it again.
     */
    private Lock listLock = new ReentrantLock();
    /**
     * Row id in kwhd_list; 0 means the list row has not been found or inserted yet, and music rows
     * are not written while it stays 0.
     */
    private long dbId = 0;
    /**
     * Marks kwhd_music rows as needing delete, update or insert work on the next save.
     */
    private boolean musicSaveFlag = false;
    private long cloudId = 0;
    private int version = 0;
    public String listSource = "new";
    public KwDate createTime = new KwDate();
    private int syncFlag = 0;
    /**
     * Not written by buildContentValues, so it is not part of the saved list row.
     */
    public int sortOrder = 0;

    /**
     * The three tracking sets start empty; musics itself is set up by the parent.
     */
    public MusicListInner(ListType type, String name) {
        super(type, name);
        this.musicKeys = new HashSet<>();
        this.deletedIds = new HashSet<>();
        this.modifiedMusic = new HashSet<>();
    }

    /**
     * Runs inside the outer transaction opened by the save job, so its own begin and end nest
     * inside it. A failed single delete is logged and the loop goes on; the result is true on
     * every path.
     */
    private boolean deleteMusicRows(SQLiteDatabase db) {
        if (this.deletedIds.size() == 0) {
            return true;
        }
        Iterator<Long> it = this.deletedIds.iterator();
        db.beginTransaction();
        try {
            while (it.hasNext()) {
                try {
                    long rowId = it.next();
                    int ret = db.delete("kwhd_music", "id = ?", new String[]{Long.toString(rowId)});
                    // A count other than 1 is only logged, for example 0 when the row no longer
                    // exists.
                    if (ret != 1) {
                        LogFacade.debug(TAG, "deleteMusic(error):ret = " + ret);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    LogFacade.debug(TAG, "deleteMusic(error):" + e.getMessage());
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Maps list fields onto kwhd_list columns: description goes to name, title to showname, tag to
     * picture, image to listpath and count to radioid.
     */
    private ContentValues buildContentValues(long uid, String userName) {
        ContentValues values = new ContentValues();
        values.put("cloudid", Long.valueOf(getCloudId()));
        values.put("name", StringUtils2.toDbString(getDescription()));
        values.put("showname", StringUtils2.toDbString(getTitle()));
        // uid is only put when a user name is given and the type is not userless; otherwise
        // username is stored as "" and the uid column is left out of the values.
        if (!TextUtils.isEmpty(userName) && !ListType.USERLESS_TYPES.contains(getType())) {
            values.put("username", userName);
            values.put("uid", Long.valueOf(uid));
        } else {
            values.put("username", "");
        }
        values.put("type", getType().toString());
        values.put("picture", StringUtils2.toDbString(getTag()));
        values.put("listpath", StringUtils2.toDbString(getImage()));
        values.put("version", Integer.valueOf(getVersion()));
        values.put("syncflag", Integer.valueOf(getSyncFlag()));
        values.put("radioid", Integer.valueOf(getCount()));
        values.put("listsource", StringUtils2.toDbString(this.listSource));
        values.put("createtime", StringUtils2.toDbString(this.createTime.formatDateTime()));
        return values;
    }

    /**
     * Rewrites each queued entry's row in place, passing getDbId() so the row stays tied to this
     * list's kwhd_list id.
     */
    private boolean updateMusicRows(SQLiteDatabase db) {
        if (this.modifiedMusic.size() == 0) {
            return true;
        }
        Iterator<Music> it = this.modifiedMusic.iterator();
        db.beginTransaction();
        try {
            while (it.hasNext()) {
                Music cur = it.next();
                // An entry with storage id 0 has no row to target; it is logged and skipped here
                // and written by insertMusicRows instead.
                if (cur.getStorageId() != 0) {
                    try {
                        String[] args = {Long.toString(cur.getStorageId())};
                        long ret = db.update("kwhd_music", cur.toContentValues(getDbId()), "id = ?", args);
                        if (ret != 1) {
                            LogFacade.warn(TAG, "modifyMusic(error):" + ret);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        LogFacade.debug(TAG, "modifyMusic(error):" + e.getMessage());
                    }
                } else {
                    LogFacade.debug(TAG, "modifyMusic(error):no id");
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Exceptions from getUniqueKey or the set are printed and swallowed.
     */
    private void removeFromKeys(Music music) {
        try {
            this.musicKeys.remove(music.getUniqueKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt from musics after removals instead of removing single keys, because insertAllAt and
     * addExistingMusic do not check duplicates, so a key can belong to more than one entry.
     */
    private void rebuildKeys() {
        this.musicKeys.clear();
        Iterator<Music> it = this.musics.iterator();
        while (it.hasNext()) {
            Music m = it.next();
            this.musicKeys.add(m.getUniqueKey());
        }
    }

    /**
     * Inserts every entry whose storage id is 0 in current list order and stores the returned row
     * id on it, so later saves update that row instead of inserting again.
     */
    private boolean insertMusicRows(SQLiteDatabase db) {
        if (this.musics.size() == 0) {
            LogManager.info(TAG, "saveMusic musicArray.size() == 0");
            return true;
        }
        Iterator<Music> it = this.musics.iterator();
        db.beginTransaction();
        try {
            while (it.hasNext()) {
                Music cur = it.next();
                if (cur.getStorageId() == 0) {
                    try {
                        long ret = db.insert("kwhd_music", null, cur.toContentValues(getDbId()));
                        // On -1 the entry keeps id 0 and will be tried again on the next save that
                        // reaches this method.
                        if (ret == -1) {
                            LogFacade.debug(TAG, "saveMusic(error): insert " + this.description);
                        } else {
                            cur.setStorageId(ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogFacade.debug(TAG, "saveMusic(error):" + e.getMessage());
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e2) {
            e2.printStackTrace();
            LogFacade.debug("MuisclistInner", "e: " + e2);
        } finally {
            db.endTransaction();
        }
        return true;
    }

    // Marks every stored row for deletion so the whole list is inserted again on the next save.
    private void moveToDeleted() {
        // Already held when called from insertAllAt; the reentrant lock just counts the extra
        // hold.
        this.listLock.lock();
        try {
            this.musicSaveFlag = true;
            // Pending updates are dropped because each stored entry is about to be deleted and
            // reinserted with its current values.
            this.modifiedMusic.clear();
            Iterator<Music> it = this.musics.iterator();
            while (it.hasNext()) {
                Music cur = it.next();
                if (cur.getStorageId() > 0) {
                    this.deletedIds.add(Long.valueOf(cur.getStorageId()));
                    cur.setStorageId(0L);
                }
            }
        } finally {
            this.listLock.unlock();
        }
    }

    /**
     * Valid positions run from 0 to size inclusive: with 3 entries, i = 3 appends and i = 4
     * returns false. Unlike addMusicList, incoming entries are not checked against musicKeys.
     */
    public boolean insertAllAt(int i, Collection<Music> collection, boolean isLog) {
        if (collection == null || collection.isEmpty() || i < 0 || i > size()) {
            return false;
        }
        Iterator<Music> it = collection.iterator();
        while (it.hasNext()) {
            Music cur = it.next();
            // Incoming entries are new rows for this list, so any storage id they carry from
            // elsewhere is reset to 0.
            if (cur.getStorageId() != 0) {
                cur.setStorageId(0L);
            }
            this.musicKeys.add(cur.getUniqueKey());
        }
        this.listLock.lock();
        try {
            this.musics.addAll(i, collection);
            // Inserting in the middle triggers moveToDeleted, so the next save deletes all old
            // rows and reinserts the whole list.
            moveToDeleted();
        } finally {
            this.listLock.unlock();
        }
        if (isLog) {
            ServiceLogReporter.logMusicOperations(MusicOperationLog.OperationType.AddTo, collection, this, -1);
        }
        return true;
    }

    /**
     * Returns true for any non-empty input, even when every entry was skipped, and the log call
     * receives the full input list rather than only the entries added.
     */
    public boolean addMusicList(List<Music> musicList, boolean isLog) {
        if (musicList == null || musicList.isEmpty()) {
            return false;
        }
        this.listLock.lock();
        try {
            List<Music> addList = new ArrayList<>();
            Iterator<Music> it = musicList.iterator();
            while (it.hasNext()) {
                Music cur = it.next();
                // Keys are added as the loop goes, so duplicates inside the input are caught too:
                // for input A, A2, B where A and A2 share a key, only A and B are added.
                if (this.musicKeys.contains(cur.getUniqueKey())) {
                    LogManager.info(TAG, cur.musicId + " " + cur.name + " 已经存在2");
                } else {
                    if (cur.getStorageId() != 0) {
                        cur.setStorageId(0L);
                    }
                    addList.add(cur);
                    this.musicKeys.add(cur.getUniqueKey());
                }
            }
            this.musics.addAll(addList);
            this.musicSaveFlag = true;
        } finally {
            this.listLock.unlock();
        }
        if (isLog) {
            ServiceLogReporter.logMusicOperations(MusicOperationLog.OperationType.AddTo, musicList, this, -1);
        }
        return true;
    }

    /**
     * Returns false for null or for a key already present; a new entry is appended with storage id
     * 0 so the next save inserts it.
     */
    public boolean addMusic(Music music, boolean isLog) {
        if (music == null) {
            return false;
        }
        this.listLock.lock();
        try {
            if (this.musicKeys.contains(music.getUniqueKey())) {
                LogManager.info(TAG, music.musicId + " " + music.name + " 已经存在");
                return false;
            }
            if (music.getStorageId() != 0) {
                music.setStorageId(0L);
            }
            this.musicKeys.add(music.getUniqueKey());
            this.musics.add(music);
            this.musicSaveFlag = true;
            if (isLog) {
                ServiceLogReporter.logMusicOperation(MusicOperationLog.OperationType.AddTo, music, this, -1);
            }
        } finally {
            this.listLock.unlock();
        }
        return true;
    }

    /**
     * Accepts only entries that already have a row, keeps their storage id and leaves
     * musicSaveFlag alone, so no save work is queued and there is no duplicate check.
     */
    public boolean addExistingMusic(Music music) {
        if (music == null || music.getStorageId() <= 0) {
            return false;
        }
        this.listLock.lock();
        try {
            this.musics.add(music);
            this.musicKeys.add(music.getUniqueKey());
        } finally {
            this.listLock.unlock();
        }
        return true;
    }

    /**
     * The copy gets its own tracking sets and lock, so edits or saves on one instance do not
     * change the other's pending sets; the sets still hold the same Music objects.
     */
    @Override
    public MusicListInner clone() {
        MusicListInner cloneValue = (MusicListInner) super.clone();
        cloneValue.musicKeys = new HashSet<>(this.musicKeys);
        cloneValue.deletedIds = new HashSet<>(this.deletedIds);
        cloneValue.modifiedMusic = new HashSet<>(this.modifiedMusic);
        cloneValue.listLock = new ReentrantLock();
        return cloneValue;
    }

    public long getCloudId() {
        return this.cloudId;
    }

    public long getInstanceId() {
        return this.instanceId;
    }

    // XOR of all music ids, rotated right by one bit within 32 bits after each step.
    public long getChecksum() {
        // Worked example for ids 3 then 5: 0^3 = 3 rotates to 2147483649; 2147483649^5 =
        // 2147483652 rotates to 1073741826. Ids of 0 or less are skipped, the result stays below
        // 2^32, and swapping two entries usually changes it.
        long checksum = 0;
        Iterator<Music> it = iterator();
        while (it.hasNext()) {
            Music cur = it.next();
            long value = cur.musicId;
            if (value > 0) {
                long checksum2 = checksum ^ value;
                checksum = ((checksum2 >> 1) & 2147483647L) | ((checksum2 & 1) << 31);
            }
        }
        return checksum;
    }

    public long getDbId() {
        return this.dbId;
    }

    public int getSyncFlag() {
        return this.syncFlag;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isNeedUpdate() {
        return this.needUpdate;
    }

    /**
     * Only an entry with a row queues a delete; an unsaved one is just dropped. Returns null for a
     * bad index or any exception.
     */
    public Music removeMusicAt(int i) {
        if (i < 0 || i >= size()) {
            return null;
        }
        this.listLock.lock();
        try {
            Music music = this.musics.get(i);
            if (music.getStorageId() > 0) {
                this.musicSaveFlag = true;
                this.deletedIds.add(Long.valueOf(music.getStorageId()));
                this.modifiedMusic.remove(music);
            }
            this.musics.remove(i);
            rebuildKeys();
            return music;
        } catch (Exception e) {
            return null;
        } finally {
            this.listLock.unlock();
        }
    }

    /**
     * Removes indices start to start + count - 1: start 2 and count 3 on 5 entries removes indices
     * 2, 3 and 4, while the same call on 4 entries returns false.
     */
    public boolean removeMusicRange(int start, int count) {
        if (start < 0 || count <= 0 || start + count > this.musics.size()) {
            return false;
        }
        this.listLock.lock();
        try {
            for (int i = start; i < start + count && i < this.musics.size(); i++) {
                Music music = this.musics.get(i);
                if (music.getStorageId() > 0) {
                    this.musicSaveFlag = true;
                    this.deletedIds.add(Long.valueOf(music.getStorageId()));
                    this.modifiedMusic.remove(music);
                }
            }
            this.musics.removeRange(start, start + count);
            rebuildKeys();
        } finally {
            this.listLock.unlock();
        }
        return true;
    }

    /**
     * Removes only the first matching entry, found through the key-checked indexOfMusic.
     */
    public boolean removeMusic(Music music) {
        int index;
        if (music == null || (index = indexOfMusic(music)) == -1 || removeMusicAt(index) == null) {
            return false;
        }
        return true;
    }

    /**
     * Matches are found with the given collection's contains. The first pass nulls each matched
     * slot so indices do not shift while scanning. Returns true whether or not anything matched,
     * and also on exception.
     */
    public boolean removeMusics(Collection<Music> musics) {
        if (musics == null || musics.isEmpty()) {
            return false;
        }
        this.listLock.lock();
        try {
            for (int i = 0; i < this.musics.size(); i++) {
                if (musics.contains(this.musics.get(i))) {
                    Music curMusic = this.musics.get(i);
                    if (curMusic.getStorageId() > 0) {
                        this.musicSaveFlag = true;
                        this.deletedIds.add(Long.valueOf(curMusic.getStorageId()));
                    }
                    this.musics.set(i, null);
                }
            }
            // Compact the remaining entries to the front, then drop the tail.
            int idx = 0;
            // Example: A, B, C, D with B and D removed becomes A, null, C, null; C moves to slot
            // 1, idx ends at 2, and removeRange cuts the list to A, C with order kept.
            for (int i2 = 0; i2 < this.musics.size(); i2++) {
                Music curMusic2 = this.musics.get(i2);
                if (curMusic2 != null) {
                    int idx2 = idx + 1;
                    if (idx < i2) {
                        this.musics.set(idx, curMusic2);
                        this.musics.set(i2, null);
                    }
                    idx = idx2;
                }
            }
            if (idx < this.musics.size()) {
                this.musics.removeRange(idx, this.musics.size());
            }
            rebuildKeys();
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            this.listLock.unlock();
        }
    }

    /**
     * Does not append; it queues an existing stored entry for a row update on the next save. An
     * entry with storage id 0 or less is ignored because it will be inserted with its current
     * values anyway.
     */
    @Override
    public void add(Music music) {
        if (music.getStorageId() <= 0) {
            return;
        }
        this.listLock.lock();
        try {
            if (indexOf(music) == -1) {
                LogFacade.debug(TAG, "MusicInfoBeModify: no music");
            } else if (!this.modifiedMusic.contains(music)) {
                this.musicSaveFlag = true;
                this.modifiedMusic.add(music);
            }
        } finally {
            this.listLock.unlock();
        }
    }

    /**
     * Returns false only while a save is queued or running, true when there is nothing to write
     * (list row known and both flags clear) or when a job was queued. A list with dbId 0 always
     * gets a job.
     */
    public boolean saveList(final long uid, final String userName) {
        if (this.saveRunning) {
            LogFacade.verbose(TAG, getDescription() + " saveRun");
            return false;
        } else if (getDbId() != 0 && !this.listSaveFlag && !this.musicSaveFlag) {
            return true;
        } else {
            LogFacade.info(TAG, "save(start):" + this.description + ", username " + userName + ", listSaveFlag " + this.listSaveFlag + ", musicSaveFlag " + this.musicSaveFlag + ", modify num " + this.modifiedMusic.size() + ", delete num " + this.deletedIds.size());
            Runnable saveRun = new Runnable() {
                @Override
                public void run() {
                    LogFacade.verbose(MusicListInner.TAG, "saving: " + MusicListInner.this.getDescription() + " size: " + MusicListInner.this.size());
                    boolean saved = false;
                    MusicListInner.this.listLock.lock();
                    try {
                        try {
                            // The list row goes first because music rows are written with
                            // getDbId(); if no list row id exists afterwards, the music write is
                            // skipped and its pending changes stay queued.
                            MusicListInner.this.saveListInfo(uid, userName);
                            if (MusicListInner.this.musicSaveFlag && MusicListInner.this.getDbId() != 0) {
                                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                                if (db.isOpen()) {
                                    // Lock order here is listLock, then the database manager lock,
                                    // then the transaction; saveListInfo takes the manager lock
                                    // and its own transaction separately and releases them before
                                    // this point.
                                    DatabaseManager.getInstance().lock("MusicInnerList.save");
                                    db.beginTransaction();
                                    try {
                                        // Deletes run before inserts so that after moveToDeleted
                                        // the old rows are gone before the list is written again;
                                        // updates use entries that still have ids, and
                                        // insertMusicRows then gives ids to the rest.
                                        MusicListInner.this.deleteMusicRows(db);
                                        MusicListInner.this.updateMusicRows(db);
                                        MusicListInner.this.insertMusicRows(db);
                                        db.setTransactionSuccessful();
                                        saved = true;
                                        LogFacade.verbose(MusicListInner.TAG, "saved1: " + MusicListInner.this.getDescription() + " size: " + MusicListInner.this.size());
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        LogFacade.verbose(MusicListInner.TAG, "save(error):" + e2.getMessage());
                                    } finally {
                                        try {
                                            db.endTransaction();
                                        } catch (Exception e3) {
                                        }
                                        DatabaseManager.getInstance().unlock();
                                    }
                                    LogFacade.verbose(MusicListInner.TAG, "saved2: " + MusicListInner.this.getDescription() + " size: " + MusicListInner.this.size());
                                } else {
                                    LogFacade.debug(MusicListInner.TAG, "db is not open");
                                }
                            } else {
                                LogFacade.verbose(MusicListInner.TAG, "false == musicSaveFlag");
                            }
                        } catch (Exception e4) {
                            LogFacade.debug(MusicListInner.TAG, "save2(error):" + e4.getMessage());
                        }
                    } finally {
                        // Flags and pending id sets are cleared only after the music write went
                        // through; otherwise those changes stay queued for the next save.
                        MusicListInner.this.saveRunning = false;
                        if (saved) {
                            MusicListInner.this.listSaveFlag = false;
                            MusicListInner.this.musicSaveFlag = false;
                            MusicListInner.this.deletedIds.clear();
                            MusicListInner.this.modifiedMusic.clear();
                        }
                        MusicListInner.this.listLock.unlock();
                    }
                }
            };
            // Set before execute, so a saveList call made before the job starts is already
            // refused.
            this.saveRunning = true;
            KwThreadPool.execute(KwThreadPool.JobType.NORMAL, saveRun);
            return true;
        }
    }

    /**
     * Same as insertAllAt, with the operation always logged.
     */
    public boolean addAll(int location, Collection<Music> collection) {
        return insertAllAt(location, collection, true);
    }

    /**
     * Writes the list row only when listSaveFlag is set or no row id is known. Returns false if
     * the database is closed, a same-named row blocks the insert, or an exception occurs;
     * listSaveFlag stays set in those cases.
     */
    public boolean saveListInfo(long uid, String userName) {
        if (userName == null) {
            userName = "";
        }
        this.listLock.lock();
        try {
            if (this.listSaveFlag || getDbId() == 0) {
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                if (!db.isOpen()) {
                    LogFacade.debug(TAG, "save(error):db no open");
                    return false;
                }
                DatabaseManager.getInstance().lock("MusicInnerList.saveListInfo");
                db.beginTransaction();
                try {
                    // Lists of these types may already have a row; look up its id first.
                    if (getDbId() == 0 && ListType.UNIQUE_TYPES.contains(getType())) {
                        Cursor cursor;
                        if (ListType.USERLESS_TYPES.contains(getType())) {
                            cursor = db.query("kwhd_list", null, "type = ?", new String[]{getType().toString()}, null, null, null);
                        } else {
                            cursor = db.query("kwhd_list", null, "uid = ? and type = ?", new String[]{String.valueOf(uid), getType().toString()}, null, null, null);
                        }
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToNext();
                            // When several rows match, the first row's id is taken.
                            setDbId(cursor.getInt(cursor.getColumnIndex("id")));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    long currentId = getDbId();
                    // When the id has just been found by the lookup above and listSaveFlag is
                    // clear, the id is adopted and no row is written.
                    if (currentId != 0 && this.listSaveFlag) {
                        String[] args = {Long.toString(getDbId())};
                        if (db.update("kwhd_list", buildContentValues(uid, userName), "id = ?", args) != 1) {
                            LogFacade.debug(TAG, "saveListInfo(update error):" + this.description);
                        }
                    } else if (getDbId() == 0) {
                        // Refuses to insert when this uid already has a list with the same name;
                        // dbId stays 0, so the save job also skips the music rows.
                        Cursor cursor = db.query("kwhd_list", null, "uid = ? and name = ?", new String[]{String.valueOf(uid), this.description}, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.close();
                            return false;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        long insertId = db.insert("kwhd_list", null, buildContentValues(uid, userName));
                        if (insertId != -1) {
                            setDbId(insertId);
                        } else {
                            LogFacade.debug(TAG, "saveListInfo(insert error):" + this.description);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DatabaseManager.getInstance().unlock();
                }
            }
            // Reached after any path that did not return early, including an insert that returned
            // -1 and was only logged.
            this.listSaveFlag = false;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            this.listLock.unlock();
        }
    }

    @Override
    public boolean contains(Music music) {
        // The key set rejects quickly; a key match is then confirmed by musics.contains, which
        // uses Music equality.
        if (!this.musicKeys.contains(music.getUniqueKey())) {
            return false;
        }
        return this.musics.contains(music);
    }

    /**
     * Returns the replaced entry, or null for a null music or bad index. Setting the same object
     * again returns at once and changes nothing.
     */
    public Music setMusicAt(int i, Music music) {
        if (music == null || i < 0 || i >= this.musics.size() || music == null) {
            return null;
        }
        Music oldMusic = this.musics.get(i);
        if (oldMusic == music) {
            return oldMusic;
        }
        if (this.musics.contains(music)) {
            // An entry already in the list elsewhere is only logged; the replacement still goes
            // ahead.
            LogManager.debug(TAG, "set: set exists object \uff1a" + music.musicId + " " + music.name);
        }
        this.listLock.lock();
        try {
            if (music.getStorageId() != 0) {
                LogFacade.debug(TAG, "Set: storageid != 0");
                music.setStorageId(0L);
            }
            this.musicSaveFlag = true;
            // The replacement takes over the old entry's row id and is queued for update, so the
            // save rewrites that row in place instead of deleting and inserting; if the old entry
            // had no row, the new one stays at 0 and is inserted.
            if (oldMusic.getStorageId() > 0) {
                music.setStorageId(oldMusic.getStorageId());
                this.modifiedMusic.remove(oldMusic);
                this.modifiedMusic.add(music);
            }
            this.musicKeys.remove(oldMusic.getUniqueKey());
            this.musicKeys.add(music.getUniqueKey());
            return this.musics.set(i, music);
        } finally {
            this.listLock.unlock();
        }
    }

    /**
     * Negative ids are ignored, and only an actual change marks the list row for saving.
     */
    public void setCloudId(long cloudId) {
        this.listLock.lock();
        try {
            if (cloudId >= 0 && this.cloudId != cloudId) {
                this.cloudId = cloudId;
                this.listSaveFlag = true;
            }
        } finally {
            this.listLock.unlock();
        }
    }

    public void setListPath(String listPath) {
        // A null path is compared as "", so "" followed by null counts as no change. While
        // image is null, any call writes.
        if (this.image == null || !this.image.equals(listPath == null ? "" : listPath)) {
            this.listLock.lock();
            try {
                this.image = listPath;
                this.listSaveFlag = true;
            } finally {
                this.listLock.unlock();
            }
        }
    }

    /**
     * Lets callers force or cancel a list row write without changing any field.
     */
    public void setListSaveFlag(boolean saveFlag) {
        this.listLock.lock();
        try {
            this.listSaveFlag = saveFlag;
        } finally {
            this.listLock.unlock();
        }
    }

    /**
     * Null names are ignored, and only a different name marks the list row for saving.
     */
    public void setName(String name) {
        this.listLock.lock();
        try {
            if (name != null) {
                if (this.description == null || !this.description.equals(name)) {
                    this.description = name;
                    this.listSaveFlag = true;
                }
            }
        } finally {
            this.listLock.unlock();
        }
    }

    public void setPicture(String picture) {
        this.listLock.lock();
        try {
            // Same null-as-"" comparison as setListPath, applied to tag.
            if (this.tag == null || !this.tag.equals(picture == null ? "" : picture)) {
                this.tag = picture;
                this.listSaveFlag = true;
            }
        } finally {
            this.listLock.unlock();
        }
    }

    public void setShowName(String showName) {
        // Uses the same null-as-"" comparison as setListPath, made before taking the lock.
        if (this.title != null && this.title.equals(showName == null ? "" : showName)) {
            return;
        }
        this.listLock.lock();
        try {
            this.title = showName;
            this.listSaveFlag = true;
        } finally {
            this.listLock.unlock();
        }
    }

    public void setDbId(long dbId) {
        this.listLock.lock();
        try {
            // Any value of 0 or less, such as -1, is stored as 0, meaning no row is known and the
            // next saveListInfo will look up or insert one.
            if (0 >= dbId) {
                this.dbId = 0L;
            } else {
                this.dbId = dbId;
            }
        } finally {
            this.listLock.unlock();
        }
    }

    public void setSyncFlagIfEnabled(int syncFlag) {
        // Skipped entirely while AppInfo.isRestricted() returns true.
        if (!AppInfo.isRestricted()) {
            setSyncFlag(syncFlag);
        }
    }

    public void setSyncFlag(int syncFlag) {
        this.listLock.lock();
        try {
            // A negative value becomes 0 and always marks the list row, even if the flag was
            // already 0; setting the current non-negative value returns without marking it, and
            // the finally block still unlocks.
            if (syncFlag < 0) {
                this.syncFlag = 0;
            } else if (this.syncFlag == syncFlag) {
                return;
            } else {
                this.syncFlag = syncFlag;
            }
            this.listSaveFlag = true;
        } finally {
            this.listLock.unlock();
        }
    }

    @Override
    public int indexOfMusic(Music music) {
        // Searches from position 0 only after the key set shows the entry may be present, so
        // missing entries cost no scan.
        if (!this.musicKeys.contains(music.getUniqueKey())) {
            return -1;
        }
        return super.indexOfMusicFrom(music, 0);
    }

    /**
     * Written without taking listLock.
     */
    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    @Override
    public int indexOfMusicFrom(Music music, int pos) {
        // Null and unknown keys return -1 before the parent scan starting at pos.
        if (music == null) {
            return -1;
        }
        if (!this.musicKeys.contains(music.getUniqueKey())) {
            return -1;
        }
        return super.indexOfMusicFrom(music, pos);
    }

    public void setVersion(int version) {
        if (version < 0) {
            return;
        }
        if (this.version == version) {
            return;
        }
        // Any accepted version change also sets needUpdate. Negative or unchanged versions are
        // ignored.
        setNeedUpdate(true);
        this.listLock.lock();
        try {
            this.version = version;
            this.listSaveFlag = true;
        } finally {
            this.listLock.unlock();
        }
    }

    @Override
    public void updateCount(int count) {
        this.listLock.lock();
        try {
            // Only a change marks the list row; the count is stored in the radioid column by
            // buildContentValues.
            if (this.count != count) {
                this.count = count;
                this.listSaveFlag = true;
            }
        } finally {
            this.listLock.unlock();
        }
    }
}
