/*
 * Implements MusicListDetailListener with every callback empty, so loading progress, errors,
 * loaded lists and their changes are all dropped; an instance fits wherever a listener is required
 * but list updates need no handling.
 */
package app.listener.empty;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

import app.listener.MusicListDetailListener;

public class EmptyMusicListListener implements MusicListDetailListener {
    
    @Override
    public void onLoading() {
    }
    
    @Override
    public void onLoadError(String listName) {

    }
    
    @Override
    public void onMusicList(MusicList musicList) {

    }
    
    @Override
    public void onListLoaded(String listName, List<Music> removedMusics, List<Music> insertedMusics) {

    }

    @Override
    public void onPairLoaded(String title, String songListId) {

    }




    @Override
    public void onEmpty() {
    }

    @Override
    public void onClear() {
    }
    
    @Override
    public void onTitle(String str) {

    }
    
    @Override
    public void onUrl(String str) {

    }
}
