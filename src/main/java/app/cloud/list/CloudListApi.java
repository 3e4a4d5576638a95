package app.cloud.list;

import android.os.Handler;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;

import java.util.List;

/**
 * Cloud list operations. Every method returns an ApiCall that is documented as never null and
 * reports its outcome through the given callback. Implementations may skip the request entirely,
 * for example when the callback is null or the user is not logged in.
 */
public interface CloudListApi {

  /**
   * 修改接口异步回调方法处理函数所在线程
   *
   * @param handler 用于替换默认的handler
   */
  void setHandler(Handler handler);

  /**
   * 获取云列表
   *
   * @param callback for get value
   * @return not null
   */
  ApiCall fetchCloudLists(ResultCallback<List<CloudMusicList>> callback);

  /**
   * 新建列表
   *
   * @param list     要新建的列表
   * @param callback 成功与否回调
   * @return not null
   */
  ApiCall createList(CloudMusicList list, ResultCallback<Long> callback);

  /**
   * 从列表删除歌曲
   *
   * @param srcList  源列表
   * @param songIds  要删除的歌曲ID
   * @param callback for bool value
   * @return not null
   */
  ApiCall deleteSongs(CloudMusicList srcList, long[] songIds, ResultCallback<Boolean> callback);

  /**
   * 删除列表
   *
   * @param listId   列表ID
   * @param callback 删除后异步回调方法处理
   * @return not null
   */
  ApiCall deleteList(long listId, ResultCallback<Boolean> callback);

  /**
   * 列表添加歌曲
   *
   * @param dstList  目标列表
   * @param songIds  要添加的歌曲ID
   * @param callback for bool value
   * @return not null
   */
  ApiCall addSongs(CloudMusicList dstList, long[] songIds, ResultCallback<Boolean> callback);

  /**
   * 从网络获取指定云列表的内容
   *
   * @param list     云列表
   * @param from     开始位置
   * @param length   数量
   * @param callback for music list value
   * @return not null
   */
  ApiCall fetchSongs(CloudMusicList list, int from, int length, ResultCallback<KwList<Music>> callback);

}
