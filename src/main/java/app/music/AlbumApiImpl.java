/*
 * Builds album requests, either from the fields of an AlbumInfo or with no arguments at all. Each
 * request goes to a private helper that wraps it with the shared Handler and the TypedCallback in
 * a task. The helper queues that task on KwThreadPool's NET jobs and returns it as the ApiCall
 * handle.
 */
package app.music;

import android.os.Handler;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.http.runnable.CacheableHttpTask;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.open.TypedCallback;
import cn.zenrevik.open.base.ApiCall;

import app.log.event.AlbumQueryRequest;
import app.log.event.CgiRequest;
import app.log.event.CollectEvent;
import app.log.event.FiveOneAlbumRequest;

public class AlbumApiImpl implements AlbumApi {

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     */
    private Handler handler = new Handler();

    private <T> ApiCall submitRequest(CgiRequest inner, TypedCallback<T> callback) {
        CacheableHttpTask task = new cn.zenrevik.open.inner.runnable.CgiRequest<T>(handler, inner, callback);
        // setUsePost is called only for CollectEvent requests. Any other request keeps whatever
        // default the task has.
        if (inner instanceof CollectEvent) {
            task.setUsePost(true);
        }
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return task;
    }

    @Override
    public ApiCall getAlbumMusic(AlbumInfo album, TypedCallback<KwList<Music>> callback) {
        // album must not be null. Its id, name and artist name are copied into the request one
        // field at a time.
        AlbumQueryRequest req = new AlbumQueryRequest();
        req.setAlbumId(album.getId());
        req.setAlbumName(album.getName());

        req.setArtistName(album.getArtistName());
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getAlbumList(TypedCallback<KwList<AlbumInfo>> callback) {
        FiveOneAlbumRequest req = new FiveOneAlbumRequest();
        return submitRequest(req, callback);
    }
}
