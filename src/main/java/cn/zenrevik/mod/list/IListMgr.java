package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.Collection;
import java.util.List;

import app.lifecycle.Releasable;

/**
 * 歌单管理器接口
 */
public interface IListMgr extends Releasable {

	/**
	 * Result of checking a list name, one value for each reason it can be rejected.
	 */
	enum NameErrorType {
		OK, 			// 没问题
		EMPTY, 			//字符串为空
		TOO_LONG, 		//字符过多
		ILLEGAL_CHAR,	//非法字符
		EXISTS_NAME,	// 已经存在
		OTHER_ERROR_NAME // 其它错误
	};

	boolean isReady();

	/**
	 * Deletes every list of the given type; lists of a unique type are not deleted.
	 */
	public boolean deleteListsByType(ListType listType);

	/**
	 * Lists are addressed by name in every method here, so after a rename later calls must use the
	 * new name.
	 */
	public boolean renameList(String listName, String newName);


	/**
	 * 查找歌单
	 *
	 * @param listName 歌单名称
	 */
	public MusicList findList(String listName);

	/**
	 * 根据歌单类型获取歌单
	 *
	 * @param listType 歌单类型
	 */
	public MusicList getDefaultList(ListType listType);

	/**
	 * 获取指定类型的所有歌单
	 *
	 */
	public Collection<MusicList> getListsByType(ListType listType);

	public Collection<MusicList> getLists();

	/**
	 * 获取所有歌单
	 *
	 */
	public List<MusicList> getAllLists();

	public MusicList createList(ListType listType, String listName);

	/**
	 * Deletes the list with this name; the result reports whether it was done.
	 */
	public boolean deleteList(String listName);

	public boolean clearList(String listName);

	public boolean setListTitle(String listName, String title);

	public boolean deleteMusicAt(String listName, int index);

	public String getUniqueListName(String listName);

	/**
	 * 添加一个歌曲在本地歌单中。
	 *
	 * @param listName 要添加的歌单
	 * @param item 要添加的歌曲
	 */
	public int addMusic(String listName, Music item);

	/**
	 * Like addMusic, but inserts at index pos in the named list.
	 */
	public int insertMusic(String listName, Music item, int pos);

	public int removeAllCopies(String listName, List<Music> items);

	/**
	 * Like appendMusics, but inserts the whole batch starting at index pos.
	 */
	public int insertMusics(String listName, List<Music> items, int pos);

	public int appendMusics(String listName, List<Music> items);

	public boolean removeMusics(String listName, List<Music> items);

	public int removeAllCopies(String listName, Music item);

	/**
	 * 从本地歌单中删除歌曲
	 *
	 * @param listName 从哪一个歌单删除
	 * @param item 要删除那一首歌曲
	 */
	public boolean removeMusic(String listName, Music item);

	/**
	 * Removes length songs, starting at index position, from the named list.
	 */
	public boolean deleteMusicRange(String listName, int position, int length);

}
