/*
 * Downloads all songs of one cloud list page by page and replaces the matching local list's songs
 * with them. run requests page 0, and each reply comes back through onResult into handleResult.
 * handleResult appends the page and then either requests the next page or saves the collected
 * songs and clears the list's update flag. setMusicList must be called before run, since its title
 * and id drive both the request and the local lookup by name.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import app.cloud.list.CloudListManager;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogManager;
import listmanager.ListManagerFactory;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.ListMgrImpl;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.List;

public class FetchListDetailTask extends BaseCloudTask<KwList<Music>> {

    private int page = 0;
    /**
     * Songs per page, sent as the count of each request.
     */
    private int pageSize = 50;
    /**
     * Accumulates across pages; run resets neither this list nor page.
     */
    private List<Music> musics = new ArrayList<>();
    private CloudMusicList musicList;

    public FetchListDetailTask(long userId) {
        super(userId);
    }

    private void requestPage() {
        // A logged-out user ends the fetch quietly: no request is sent, so no result reaches the
        // listener.
        boolean loggedIn = ensureLoggedIn("FetchMusicListDetailTask", "用户未登录，获取用户歌单歌曲不执行");
        if (!loggedIn) {
            return;
        }
        LogManager.info("FetchMusicListDetailTask", String.format("cloudMusicListName:%s 开始获取  page:%s count:%s", musicList.getTitle(), page, pageSize));
        if (isAborted()) {
            LogManager.info("FetchMusicListDetailTask", "登录用户改变或者用户取消，操作抛弃1");
            return;
        }
        LogManager.warn("FetchMusicListDetailTask", musicList.getTitle() + "   id:" + musicList.getListId());
        // This task is the callback, so each page reply goes to onResult, which runs handleResult
        // and then notifies the listener.
        new CloudListManager().fetchSongs(musicList, page, pageSize, this);
    }

    @Override
    protected void handleResult(ApiResult<KwList<Music>> result) {
        // A dropped reply still reaches the listener, because onResult notifies after handleResult
        // returns.
        if (isAborted()) {
            LogManager.info("FetchMusicListDetailTask", "登录用户改变或者用户取消，操作抛弃2");
            return;
        }

        KwList<Music> data = result.getData();
        LogManager.warn("FetchMusicListDetailTask", musicList.getTitle() + "   spage:" + page+" result："+result);
        // A failed reply or one without data ends paging with nothing saved.
        if(result.isOk() && data!=null) {
            if (data.getCount() > 0) {
                musics.addAll(data.getList());
            }

            // Paging continues while the latest page brought songs and fewer than the total have arrived. For
            // example, a total of 120 gives 50, 100, then 120 songs over pages 0 to 2, then it
            // stops. An empty first page goes straight to the save branch.
            if(data.getCount() > 0 && musics.size() > 0 && musics.size() < data.getTotal()) {
                ++page;
                requestPage();
            } else {
                LogManager.info("FetchMusicListDetailTask", musicList.getTitle() + " musics: " + musics.size());
                // save musiclist to db
                MusicListInner musicList = (MusicListInner) ListManagerFactory.getInstance().findList(this.musicList.getTitle());
                if (musicList != null) {
                    musicList.setNeedUpdate(false);
                    ((ListMgrImpl) ListManagerFactory.getInstance()).deleteAllMusic(this.musicList.getTitle(), false);
                    ((ListMgrImpl) ListManagerFactory.getInstance()).insertMusics(this.musicList.getTitle(), musics, false);
                } else {
                    LogManager.warn("FetchMusicListDetailTask", this.musicList.getTitle() + this.musicList.getTitle() + " 被删除了，不处理");
                }
            }
        }
    }

    public CloudMusicList getMusicList() {
        return musicList;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    @Override
    public void run() {
        this.requestPage();
    }
}
