/*
 * Delivers a page of Music items with its page index, count and a clear flag, and has a separate
 * signal for clearing the array.
 */
package app.listener;

import cn.zenrevik.base.bean.Music;
import base.BaseView;

import java.util.ArrayList;

public interface MusicArrayListener extends BaseView {
    void onArrayClear();

    void onMusicsLoaded(boolean clear, int pageIndex, int count, ArrayList<Music> data);
}
