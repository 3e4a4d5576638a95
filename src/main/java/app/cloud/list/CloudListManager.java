package app.cloud.list;

import android.os.Handler;

import app.log.event.CgiRequest;
import app.music.TypedResult;
import cloudops.MusicListDetailOperation;
import cloudops.MusicListSyncOperation;
import cloudops.TrackListOperation;
import cloudops.UserMusicListOperation;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.http.runnable.CacheableHttpTask;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.List;

/**
 * Checks the callback and the login state, then queues each operation on the NET pool as a POST
 * request. A task is returned even when nothing was queued.
 */
public class CloudListManager implements CloudListApi {

  private static final String TAG = "a";

  private Handler handler;


  public CloudListManager() {
    // Starts with the App handler. setHandler replaces it for later requests only.
    handler = App.getHandler();
  }

  // 判断云操作异步回调是否合法，回调是否正确，用户是否登录
  private <T> boolean isCallbackValid(ResultCallback<T> cb) {
    // A null callback skips the request with only a log line. Nothing else is reported, because
    // there is nothing to call back.
    if (cb == null) {
      LogManager.info(TAG, "接口回调未null，请求不执行");
      return false;
    } else if (!isLoggedIn(cb)) {
      return false;
    }
    return true;
  }

  // 执行云操作请求
  private <T> ApiCall execute(CgiRequest request, ResultCallback<T> cb) {

    // The task is built before validation so that a non-null ApiCall comes back even on the
    // skipped path. It receives the handler current at this call.
    CacheableHttpTask task = new cn.zenrevik.open.inner.runnable.CgiRequest<T>(handler, request, cb);

    if (!isCallbackValid(cb)) {
      // This returned task was never submitted. POST is set only on the queued path below.
      return task;
    }

    task.setUsePost(true);

    // Runs asynchronously, and the result reaches cb through the task.
    KwThreadPool.execute(KwThreadPool.JobType.NET, task);

    return task;
  }

  // 判断是否登录，回调错误信息
  private <T> boolean isLoggedIn(ResultCallback<T> cb) {
    if (UserInfoHelper.isAccountValid()) {
      return true;
    }
    LogManager.info(TAG, "用户未登录，请求不执行");
    // This error, code 3006, is delivered synchronously on the caller's thread rather than through
    // the handler.
    cb.onResult(createError(3006,
        "用户未登录"));
    return false;
  }

  // 创建错误消息
  private <T> ApiResult<T> createError(int code, String message) {
    final ApiResult<T> result = new TypedResult<T>();

    // Only the code and message are set on the error result.
    result.setCode(code);
    result.setMessage(message);
    return result;
  }

  @Override
  public void setHandler(Handler handler) {
    // No null check is made. Tasks already created keep the handler they were given.
    this.handler = handler;
  }

  /**
   * 获取云列表
   *
   * @param cb for get value
   * @return not null
   */
  @Override
  public ApiCall fetchCloudLists(ResultCallback<List<CloudMusicList>> cb) {
    UserMusicListOperation operation = new UserMusicListOperation();
    return execute(operation, cb);
  }

  /**
   * 新建列表
   *
   * @param list     要新建的列表
   * @param callback 成功与否回调
   * @return not null
   */
  @Override
  public ApiCall createList(CloudMusicList list, ResultCallback<Long> callback) {
    MusicListSyncOperation operation = new MusicListSyncOperation();
    // createList and deleteList share MusicListSyncOperation, and only this action type tells them
    // apart.
    operation.setActionType(4);
    operation.setMusicList(list);
    return execute(operation, callback);
  }

  /**
   * 从列表删除歌曲
   *
   * @param srcList  源列表
   * @param songIds  要删除的歌曲ID
   * @param callback for bool value
   * @return not null
   */
  @Override
  public ApiCall deleteSongs(CloudMusicList srcList, long[] songIds, ResultCallback<Boolean> callback) {
    // "DEL" here and "ADD" in addSongs are the only difference between the two methods.
    TrackListOperation operation = new TrackListOperation("DEL");
    operation.setMusicList(srcList);
    operation.setMusicIds(songIds);
    return execute(operation, callback);
  }

  /**
   * 删除列表
   *
   * @param listId   列表ID
   * @param callback 删除后异步回调方法处理
   * @return not null
   */
  @Override
  public ApiCall deleteList(long listId, ResultCallback<Boolean> callback) {
    MusicListSyncOperation operation = new MusicListSyncOperation();
    operation.setActionType(2);
    // This list carries only the ID. Its other fields keep whatever defaults CloudMusicList gives
    // them.
    CloudMusicList list = new CloudMusicList();
    list.setListId(listId);
    operation.setMusicList(list);
    return execute(operation, callback);
  }

  /**
   * 列表添加歌曲
   *
   * @param dstList  目标列表
   * @param songIds  要添加的歌曲ID
   * @param callback for bool value
   * @return not null
   */
  @Override
  public ApiCall addSongs(CloudMusicList dstList, long[] songIds, ResultCallback<Boolean> callback) {
    TrackListOperation addOperation = new TrackListOperation("ADD");
    addOperation.setMusicList(dstList);
    addOperation.setMusicIds(songIds);
    return execute(addOperation, callback);
  }

  /**
   * 从网络获取指定云列表的内容
   *
   * @param list     云列表
   * @param from     开始位置
   * @param length   数量
   * @param callback for music list value
   * @return not null
   */
  @Override
  public ApiCall fetchSongs(CloudMusicList list, int from, int length, ResultCallback<KwList<Music>> callback) {
    // The unfiltered form of fetchFilteredSongs, with from and length passed through unchanged.
    return fetchFilteredSongs(list, FetchSongLitMusicType.NotFilter, from, length, callback);
  }

  /**
   * 从网络获取指定云列表的内容
   *
   * @param list     云列表
   * @param from     开始位置
   * @param length   数量
   * @param callback for music list value
   * @param filterMusicType 音频类型过滤
   * @return not null
   */
  public ApiCall fetchFilteredSongs(CloudMusicList list, FetchSongLitMusicType filterMusicType, int from, int length,
                                    ResultCallback<KwList<Music>> callback){
    MusicListDetailOperation operation = new MusicListDetailOperation();
    // getValue runs before the login check, so a null filterMusicType throws here even for a
    // logged-out user.
    operation.setFilterType(filterMusicType.getValue());
    operation.setMusicList(list);
    // from becomes Pn and length becomes Rn as given. No range check is done here.
    operation.setPn(from);
    operation.setRn(length);
    return execute(operation, callback);
  }
}
