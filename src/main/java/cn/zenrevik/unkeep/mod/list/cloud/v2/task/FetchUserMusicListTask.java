/*
 * Downloads the signed-in user's cloud lists and merges them into the local list manager. run
 * sends the request only after ensureLoggedIn passes, with this task as callback, and handleResult
 * passes a successful result to mergeServerLists. That method matches each server GENERAL list to
 * a local one by title, then by cloud id, renaming, deleting or inserting as needed, and copies
 * picture, version and cloud id onto three built-in lists; a second pass deletes user-created
 * local lists the server no longer has. isAborted is checked before and during both passes, and
 * lists inserted before an abort are removed again.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import app.cloud.list.CloudListManager;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.ListMgrImpl;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import listmanager.ListManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class FetchUserMusicListTask extends BaseCloudTask<List<CloudMusicList>> {
  /**
   * Lists inserted by the current merge, kept so handleResult can delete them by name after an
   * abort; reset on each successful result.
   */
  List<MusicListInner> newLists = null;

  public FetchUserMusicListTask(long listId) {
    super(listId);
  }

  @Override
  public void run() {
    if (ensureLoggedIn("FetchUserMusicListTask", "用户未登录，获取用户歌单列表不执行")) {
      new CloudListManager().fetchCloudLists(this);
    }
  }

  @Override
  protected void handleResult(ApiResult<List<CloudMusicList>> apiResult) {
    if (apiResult.isOk()) {
      // An abort before merging leaves the local lists untouched.
      if (isAborted()) {
        LogManager.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃");
        return;
      }
      this.newLists = new ArrayList<>();
      mergeServerLists(apiResult.getData());
      // An abort can arrive during the merge. Lists inserted before that point are deleted by
      // name, so they do not stay in the newly signed-in account.
      if (isAborted() && this.newLists.size() > 0) {
        for (MusicListInner musicList : this.newLists) {
          ListManagerFactory.getListMgr().deleteList(musicList.getDescription());
        }
        LogManager.info("FetchUserMusicListTask", "清楚插入到新登录用户列表的歌单");
      }
    } else {
      LogManager.info("FetchUserMusicListTask", "获取用户歌单列表失败: " + apiResult.toString());
    }
  }

  private void mergeServerLists(List<CloudMusicList> list) {
    // Null or empty server data returns before any change, so the deletion pass does not run
    // either and local lists stay as they were.
    if (list == null || list.isEmpty()) {
      LogManager.info("FetchUserMusicListTask", "list is null or empty");
      return;
    }
    // Server GENERAL lists keyed by their server title; the deletion pass looks local lists up
    // here by name.
    HashMap serverLists = new HashMap();
    for (CloudMusicList cloudMusicList : list) {
      if (isAborted()) {
        LogManager.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃2");
        return;
      } else if ("GENERAL".equals(cloudMusicList.getType())) {
        boolean needsInsert = false;
        String title = cloudMusicList.getTitle();
        MusicListInner musicListInner = (MusicListInner) ListManagerFactory.getListMgr().findList(title);
        // No local list has this title: one holding the same cloud id means the server renamed it,
        // so it takes the new title, picture and version; otherwise the list is inserted as new.
        if (musicListInner == null) {
          long listId = cloudMusicList.getListId();
          MusicListInner listById = (MusicListInner) ((ListMgrImpl) ListManagerFactory.getListMgr()).getListById(listId);
          if (listById == null) {
            needsInsert = true;
          } else {
            LogManager.info("FetchUserMusicListTask", "服务端修改了名称；旧名称为 " + listById.getDescription() + " 新名称为: " + cloudMusicList.getTitle());
            ListManagerFactory.getListMgr().renameList(listById.getDescription(), cloudMusicList.getTitle());
            listById.setPicture(cloudMusicList.getImage());
            listById.setVersion(cloudMusicList.getVersion());
          }
        } else if (musicListInner.getCloudId() != cloudMusicList.getListId()) {
          if (musicListInner.getCloudId() != cloudMusicList.getListId()) {
            LogManager.info("FetchUserMusicListTask", "本地和服务器出现同名歌单，但是id不一样；" + title + " local: " + musicListInner.getCloudId() + " SERVER: " + cloudMusicList.getListId());
            if (musicListInner.getCloudId() <= 0) {
              String newName = title + "[1]";
              LogManager.info("FetchUserMusicListTask", "歌单是本地创建的，更名为: " + newName);
              ListManagerFactory.getListMgr().renameList(title, newName);
            } else {
              ((ListMgrImpl) ListManagerFactory.getListMgr()).deleteList(title, false);
              LogManager.info("FetchUserMusicListTask", "服务器已删除: " + title + " id: " + musicListInner.getCloudId());
            }
          }
          needsInsert = true;
        } else {
          int localVersion = musicListInner.getVersion();
          LogManager.info("FetchUserMusicListTask", title + " SERVER: " + cloudMusicList.getVersion() + " local: " + localVersion);
          musicListInner.setPicture(cloudMusicList.getImage());
          musicListInner.setVersion(cloudMusicList.getVersion());
        }
        if (needsInsert) {
          // The name comes from getUniqueListName, so it need not equal the server title; the list
          // is marked as needing an update.
          MusicListInner createdList = new MusicListInner(ListType.LIST_USER_CREATE, ListManagerFactory.getListMgr().getUniqueListName(cloudMusicList.getTitle()));
          createdList.setVersion(cloudMusicList.getVersion());
          createdList.setCloudId(cloudMusicList.getListId());
          createdList.setPicture(cloudMusicList.getImage());
          createdList.setNeedUpdate(true);
          this.newLists.add(createdList);
          ((ListMgrImpl) ListManagerFactory.getListMgr()).insertListInner(createdList, false);
          LogManager.info("FetchUserMusicListTask", "本地不存在歌单:" + cloudMusicList.getTitle() + " 已添加");
        }
        serverLists.put(title, cloudMusicList);
      } else if ("MOBI_DEFAULT".equals(cloudMusicList.getType())) {
        MusicListInner defaultList = (MusicListInner) ListManagerFactory.getListMgr().findList("默认列表");
        LogManager.info("FetchUserMusicListTask", "musicList " + defaultList);
        if (defaultList != null) {
          int localVersion = defaultList.getVersion();
          LogManager.info("FetchUserMusicListTask", "默认列表:  SERVER: " + cloudMusicList.getVersion() + " local: " + localVersion);
          defaultList.setPicture(cloudMusicList.getImage());
          defaultList.setVersion(cloudMusicList.getVersion());
          defaultList.setCloudId(cloudMusicList.getListId());
        }
      } else if ("MYFAVORITE".equals(cloudMusicList.getType())) {
        MusicListInner favoriteList = (MusicListInner) ListManagerFactory.getListMgr().findList("我喜欢听");
        LogManager.info("FetchUserMusicListTask", "musicList " + favoriteList);
        if (favoriteList != null) {
          int localVersion = favoriteList.getVersion();
          LogManager.info("FetchUserMusicListTask", "我喜欢:  SERVER: " + cloudMusicList.getVersion() + " local: " + localVersion);
          favoriteList.setPicture(cloudMusicList.getImage());
          favoriteList.setVersion(cloudMusicList.getVersion());
          favoriteList.setCloudId(cloudMusicList.getListId());
        }
      } else if ("PC_DEFAULT".equals(cloudMusicList.getType())) {
        MusicListInner pcDefaultList = (MusicListInner) ListManagerFactory.getListMgr().findList("PC默认列表");
        LogManager.info("FetchUserMusicListTask", "musicList " + pcDefaultList);
        if (pcDefaultList != null) {
          int localVersion = pcDefaultList.getVersion();
          LogManager.info("FetchUserMusicListTask", "pc默认列表:  SERVER: " + cloudMusicList.getVersion() + " local: " + localVersion);
          pcDefaultList.setPicture(cloudMusicList.getImage());
          pcDefaultList.setVersion(cloudMusicList.getVersion());
          pcDefaultList.setCloudId(cloudMusicList.getListId());
        }
      }
    }
    LogManager.info("FetchUserMusicListTask", "开始处理服务器删除的数据");
    if (isAborted()) {
      LogManager.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃3");
      return;
    }
    // Each user-created local list whose name is missing from serverLists is deleted if it has a
    // cloud id and kept if not, as it was never submitted; a local "Jazz" with cloud id 9 that the
    // server no longer returns is removed.
    Collection<MusicList> listsByType = ListManagerFactory.getListMgr().getListsByType(ListType.LIST_USER_CREATE);
    if (listsByType != null && listsByType.size() > 0) {
      for (MusicList musicList : listsByType) {
        if (isAborted()) {
          LogManager.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃3");
          return;
        }
        MusicListInner localList = (MusicListInner) musicList;
        if (!serverLists.containsKey(localList.getDescription())) {
          if (localList.getCloudId() > 0) {
            ((ListMgrImpl) ListManagerFactory.getListMgr()).deleteList(localList.getDescription(), false);
            LogManager.info("FetchUserMusicListTask", "服务器已删除: " + localList.getDescription());
          } else {
            LogManager.info("FetchUserMusicListTask", "还未提交到服务器: " + localList.getDescription());
          }
        } else {
          CloudMusicList serverList = (CloudMusicList) serverLists.get(localList.getDescription());
          LogManager.info("FetchUserMusicListTask", "无需删除 " + localList.getDescription() + ": " + localList.getVersion() + " SERVER: " + serverList.getVersion());
        }
      }
    }
  }
}
