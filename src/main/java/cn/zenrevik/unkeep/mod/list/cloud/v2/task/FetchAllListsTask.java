/*
 * Refreshes the songs of every local list flagged as needing an update. run builds one
 * FetchListDetailTask per flagged list, makes itself the listener of each and runs them in turn.
 * Each completion records success by cloud list id and bumps a counter. When the counter equals
 * the number of sub tasks, the map is delivered through onResult. With no flagged lists, onResult
 * is called at once with a message and no data.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import app.music.TypedResult;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogManager;
import listmanager.ListManagerFactory;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task for updating all MusicListInner locally
 *
 *
 */
public class FetchAllListsTask extends BaseCloudTask<Map<Long, Boolean>> implements CancellableTask.TaskCallback {

    /**
     * Rebuilt on each run; its size is the completion target.
     */
    List<FetchListDetailTask> subTasks;
    /**
     * Keyed by cloud list id; replies whose id is not positive count towards completion but leave
     * no entry.
     */
    Map<Long, Boolean> results = new HashMap<>();
    private int completedCount = 0;

    public FetchAllListsTask(long userId) {
        super(userId);
    }

    @Override
    public void onTaskComplete(CancellableTask task, boolean success, String message) {
        // The cast holds because run registers this listener only on FetchListDetailTask
        // instances.
        FetchListDetailTask originTask = (FetchListDetailTask) task;
        Long listId = 0L;
        if (originTask != null) {
            CloudMusicList musicList = originTask.getMusicList();
            if (musicList != null) {
                listId = musicList.getListId();
            }
        }
        // listId stays 0 when the task or its list is null, so nothing is recorded for it.
        if (listId > 0) {
            this.results.put(listId, success);
        }

        ++this.completedCount;
        // A sub task notifies its listener after every page reply it handles, so each reply counts
        // here. With three single-page lists, the result goes out on the third call.
        if (this.completedCount == this.subTasks.size()) {
            // 所有任务处理完毕
            TypedResult<Map<Long, Boolean>> result = new TypedResult<>();
            result.setData(this.results);
            this.onResult(result);
        }
    }

    @Override
    protected void handleResult(ApiResult<Map<Long, Boolean>> result) {
        LogManager.info("FetchAllMusicListDetailTask", "更新结果: " + result);
    }

    @Override
    public void run() {
        LogManager.info("FetchAllMusicListDetailTask", "start");
        // Reset so a rerun counts from zero and starts with an empty results map.
        this.completedCount = 0;
        this.results = new HashMap<>();

        if (isAborted()) {
            LogManager.info("FetchAllMusicListDetailTask", "登录用户改变或者用户取消，操作抛弃1");
            return;
        }

        // A null from getAllLists ends the run with no result reported.
        List<MusicList> musicLists = ListManagerFactory.getInstance().getAllLists();
        if (musicLists != null) {
            this.subTasks = new ArrayList<>();

            for (MusicList musicList: musicLists) {
                // The cast requires every list from the manager to be a MusicListInner.
                MusicListInner list = (MusicListInner) musicList;

                // Only lists flagged isNeedUpdate are fetched. FetchListDetailTask clears the flag
                // after saving, so a list is fetched again until it has been saved.
                if (list.isNeedUpdate()) {
                    FetchListDetailTask task = new FetchListDetailTask(getUserId());
                    CloudMusicList cloudMusicList = new CloudMusicList();
                    cloudMusicList.setListId(list.getCloudId());
                    cloudMusicList.setTitle(list.getName());
                    task.setMusicList(cloudMusicList);
                    this.subTasks.add(task);
                } else {
                    LogManager.warn("FetchAllMusicListDetailTask", "musiclist "
                            + list.getDescription()
                            + " " + list.getType() + "不需要更新");
                }
            }

            if (this.subTasks.size() > 0) {
                for (FetchListDetailTask subTask: this.subTasks) {
                    // An abort between sub tasks returns before the rest run, so the counter
                    // cannot reach the target and no final result is sent.
                    if (isAborted()) {
                        LogManager.info("FetchAllMusicListDetailTask", "登录用户改变或者用户取消，操作抛弃2");
                        return;
                    }
                    CloudMusicList cloudMusicList = subTask.getMusicList();
                    LogManager.info("FetchAllMusicListDetailTask", "task " + cloudMusicList.getTitle()
                            + " " + cloudMusicList.getListId() + " start update");
                    subTask.setListener(this);
                    subTask.run();
                }
            } else {
                TypedResult<Map<Long, Boolean>> result = new TypedResult<>();
                result.setMessage("没有需要更新的歌单");
                this.onResult(result);
            }

        }
    }
}
