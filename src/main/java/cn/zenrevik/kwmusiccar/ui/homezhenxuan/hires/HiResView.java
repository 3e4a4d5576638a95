/*
 * Callbacks through which a presenter pushes zones, loading and error states, and a music list to
 * play into a hi-res screen.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;

import java.util.List;

import app.callback.BaseListener;

interface HiResView extends BaseListener {

	void showZones(List<HiResZone> data);

	void hideLoading();

	void showError(int error);

	void showLoadState(int state);

	void playMusicList(List<Music> musicList, long categoryId);
}
