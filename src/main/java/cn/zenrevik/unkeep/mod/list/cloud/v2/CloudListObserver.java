/*
 * Turns music-list callbacks into cloud sync tasks and hands them to the TaskManager given at
 * construction. Each callback checks the list's type and cloud id, then builds a CloudTask whose
 * type code says which callback produced it: 1 from onTitle, 2 from onMusicList, and 3 for
 * inserted songs or 4 for deleted songs from onListLoaded. Only songs with syncFlag 0 are sent,
 * and a song task whose id array ends up empty is logged and dropped instead of queued.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

import cloudtask.CloudTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.TaskManager;
import app.listener.empty.EmptyMusicListListener;
import listmanager.ListManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class CloudListObserver extends EmptyMusicListListener {

    private TaskManager taskExecutor;

    public CloudListObserver(TaskManager taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    /**
     * Returns the rid of each song whose syncFlag is 0, in list order; for example songs with
     * flags 0, 1, 0 yield two ids. An empty list, or one with no flag-0 song, yields an empty
     * array, which the callers treat as nothing to send.
     */
    private Long[] collectIds(List<Music> list) {
        List<Long> ids = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            Music music = list.get(i);
            if (music.syncFlag == 0) {
                ids.add(music.rid);
            }
        }

        return ids.toArray(new Long[ids.size()]);
    }

    @Override
    public void onMusicList(MusicList musicList) {
        // The cast requires every list delivered here to be a MusicListInner; any other MusicList
        // throws ClassCastException.
        long listId = ((MusicListInner) musicList).getCloudId();

        LogManager.info("CloudListObserver", "IListObserver_deleteListV2： " + musicList + " listId:" + listId);

        // A list with a cloud id of zero or less, or of any type other than LIST_USER_CREATE,
        // produces no task.
        if (listId > 0 && musicList.getType() == ListType.LIST_USER_CREATE) {
            CloudTask task = new CloudTask();
            task.listId = listId;
            task.type = 2;
            taskExecutor.addTask(task);
        } else {
            LogManager.info("CloudListObserver", "歌单类型不是LIST_USER_CREATE 或者是本地歌单不要云同步");
        }
    }

    @Override
    public void onListLoaded(String listKey, List<Music> delList, List<Music> insList) {
        super.onListLoaded(listKey, delList, insList);
        LogManager.info("CloudListObserver", "IListObserver_updateMusic: " + listKey);

        // The list is looked up again by key, and a key that no longer resolves ends the callback
        // without queuing anything.
        MusicListInner musicList = (MusicListInner) ListManagerFactory.getInstance().findList(listKey);
        if (musicList == null) {
            LogManager.info("CloudListObserver", "IListObserver_updateMusic musicList is null");
            return;
        }

        long listId = musicList.getCloudId();
        // Song changes are synced only for LIST_MY_FAVORITE and LIST_USER_CREATE lists.
        if (musicList.getType() != ListType.LIST_MY_FAVORITE
                && musicList.getType() != ListType.LIST_USER_CREATE) {
            LogManager.info("CloudListObserver", "IListObserver_updateMusic unsupport listtype:" + musicList.getType());
            return;
        }

        // Deletions need a positive cloud id because the task names the list only by listId.
        if (listId > 0 && delList != null && delList.size() > 0) {
            LogManager.info("CloudListObserver", "deleteMusic: " + delList.size());

            CloudTask task = new CloudTask();
            task.listId = listId;
            task.type = 4;
            task.setMusicIds(collectIds(delList));
            if (task.musicIds == null || task.musicIds.length <= 0) {
                LogManager.info("CloudListObserver", "deleteMusic empty");
            } else {
                taskExecutor.addTask(task);
            }
        }

        // Unlike deletions, insertions are queued even when listId is zero or less, and they also
        // carry the list key as listName.
        if (insList != null && insList.size() > 0) {
            LogManager.info("CloudListObserver", "insertMusic: " + insList.size());
            CloudTask task = new CloudTask();
            task.listId = listId;
            task.listName = listKey;
            task.type = 3;
            task.setMusicIds(collectIds(insList));
            if (task.musicIds == null || task.musicIds.length <= 0) {
                LogManager.info("CloudListObserver", "insertMusic empty");
            } else {
                taskExecutor.addTask(task);
            }
        }
    }


    @Override
    public void onPairLoaded(String fileName, String infoName) {
        super.onPairLoaded(fileName, infoName);
    }

    @Override
    public void onTitle(String id) {
        super.onTitle(id);

        CloudMusicList cloudList = new CloudMusicList();
        cloudList.setTitle(id);

        MusicListInner musicList = (MusicListInner) ListManagerFactory.getInstance().findList(id);
        if (musicList == null) {
            LogManager.info("CloudListObserver", "IListObserver_insertList： " + id + " list: " + musicList);
            return;
        }

        LogManager.info("CloudListObserver", "IListObserver_insertList： " + id + " listType: " + musicList.getType() + " id: " + musicList.getCloudId());
        // Queues a type 1 task, named by the list key, only for a user-created list with no cloud
        // id yet; a list that already has a positive cloud id produces nothing.
        if (musicList.getType() == ListType.LIST_USER_CREATE
                && musicList.getCloudId() <= 0) {
            CloudTask task = new CloudTask();
            task.listName = id;
            task.type = 1;
            taskExecutor.addTask(task);
        }
    }
}
