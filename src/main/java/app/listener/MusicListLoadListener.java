/*
 * Callbacks for loading a named music list: loading, error and empty states, the changes as
 * removed and inserted Music lists, and side data such as a title, a pair of strings and a URL.
 */
package app.listener;

import cn.zenrevik.base.bean.Music;
import base.BaseView;

import java.util.List;

public interface MusicListLoadListener extends BaseView {
    void onLoading();

    void onLoadError(String listName);

    void onListLoaded(String listName, List<Music> removedMusics, List<Music> insertedMusics);

    void onPairLoaded(String head, String content);

    void onTitle(String title);

    void onEmpty();

    void onClear();

    void onUrl(String url);
}
