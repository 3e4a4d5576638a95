/*
 * Shows the tracks of one music list as a single-column selectable list, and lets the user add the
 * selected tracks to another list or delete them. The arguments give a list type and an index.
 * refreshList resolves these through loadCurrentList, drops unavailable tracks and rebuilds
 * itemList, which the adapter shares, so click positions index straight into it. selectedMusics
 * holds the chosen tracks and is kept in step with each item's selected flag and with the
 * select-all icon through updateSelectionCount. Any music-list event rebuilds the list and clears
 * the selection, and on first show every track starts selected.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import app.listener.empty.EmptyMusicListListener;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.InputDialog;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import cn.zenrevik.unkeep.mod.list.MusicListUtil;
import decoration.DividerDecoration;
import app.message.MessageManager;
import event.EventType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatchOperationFragment extends BaseFragment implements LoadStateView.RetryListener {

    /**
     * Position of the list within its per-type collection, used only for types 13, 18 and 19 in
     * loadCurrentList.
     */
    private int listIndex;
    private MusicAdapter adapter;
    private TextView selectPercentView, selectAllTextView;
    private MusicList currentList;
    private RecyclerView recyclerView = null;
    /**
     * Tracks currently chosen; refreshList clears it and selectAll refills it from allMusics.
     */
    private List<Music> selectedMusics = new ArrayList<>();
    /**
     * One wrapper per shown track, and the same list instance passed to adapter.setData, so
     * adapter positions map directly into it.
     */
    private List<MusicAdapter.MusicItem> itemList = new ArrayList<>();
    protected LoadStateView listViewHelper = null;
    private ImageView addButton, deleteButton, selectAllView;
    /**
     * Available tracks of currentList after refreshList has removed the unavailable ones; this is
     * the denominator of the selection count.
     */
    private List<Music> allMusics;
    private View titleLayout;

    /**
     * Numeric list type from the arguments; it picks the list in loadCurrentList and decides
     * whether the add button shows, which delete path runs and which confirm message appears.
     */
    private int listType;

    /**
     * The layout is picked once, at construction: landscape uses the vertical-named layout and
     * portrait the other.
     */
    public BatchOperationFragment() {
        if (ScreenUtils.isLandscape()) {
            setLayoutRes(R.layout.layout_batch_operation_vertical);

        } else {
            setLayoutRes(R.layout.layout_batch_operation);
        }
    }


    /**
     * 选中音乐后在添加到歌单对话框中确认后的回调
     *
     * @param listID playerList的id
     */
    private void addSongsToPlaylist(String listID) {
        // Works on a copy, so the resetSelection call below can clear selectedMusics without
        // emptying the list already passed to appendMusics and the logger.
        List<Music> selectedMusics = getSelectedMusic();
        ServiceLocator.getListMgr().appendMusics(listID, selectedMusics);
        ServiceLogReporter.logMusicOperations(MusicOperationLog.OperationType.AddTo, selectedMusics, ServiceLocator.getListMgr().findList(listID), -1);
        ToastUtils.show("添加成功");
        resetSelection();//加入后重置所有选择
    }


    /**
     * Clears every item flag and the selected set together so the two stay in step, then redraws
     * the count, the icon and the rows.
     */
    private void resetSelection() {
        for (MusicAdapter.MusicItem item : itemList) {
            item.setSelected(false);
        }
        selectedMusics.clear();
        updateSelectionCount();
        adapter.notifyDataSetChanged();
    }

    private void deleteSelectedMusic() {
        List<Music> selectedMusics = getSelectedMusic();
        // currentList's description serves as its list id for the list manager in every branch
        // below.
        String listId = currentList.getDescription();
        // For list types 15, 19 and 18, the selected tracks leave the download list and the
        // local-all list, and the scanner takes them out of currentList and deletes their files.
        if (listType == 15 || listType == 19 || listType == 18) {//如果是本地歌曲-所有歌曲，或者是艺术家列表，或者文件夹列表
            ServiceLocator.getListMgr().removeMusics("download.finish", selectedMusics);
            ServiceLocator.getListMgr().removeMusics("local.all", selectedMusics);
            LocalMusicScanner.getInstance().deleteMusics(currentList, selectedMusics, currentList.getType());
        } else {//普通列表
            // For other types the list itself decides: a local list also has the downloads of the
            // selected tracks deleted and is logged as Delete, while any other list only has the
            // tracks removed and is logged as Remove_From.
            if (MusicListUtil.isLocalList(currentList)) {
                ServiceLocator.getListMgr().removeMusics(listId, selectedMusics);
                MainService.getDownloadProxy().deleteDownloads(selectedMusics);
                ServiceLogReporter.logMusicOperations(MusicOperationLog.OperationType.Delete, selectedMusics, ServiceLocator.getListMgr().findList(listId), -1);
            } else {
                ServiceLocator.getListMgr().removeMusics(currentList.getDescription(), selectedMusics);
                ServiceLogReporter.logMusicOperations(MusicOperationLog.OperationType.Remove_From, selectedMusics, ServiceLocator.getListMgr().findList(currentList.getDescription()), -1);
            }

        }
        ToastUtils.show("删除成功");

    }//删除选中歌曲 方法

    /**
     * Returns a new list even when nothing is selected, so callers can test size() without a null
     * check.
     */
    private List<Music> getSelectedMusic() {
        List<Music> result = new ArrayList<>();
        if (selectedMusics == null || selectedMusics.size() == 0) {
            return result;
        }
        for (Music music : selectedMusics) {
            result.add(music);
        }
        return result;
    }

    /**
     * Resolves listType and listIndex to currentList. Types 18 and 19 set null when the index is
     * past the end, which makes refreshList navigate up. Types 1, 20 and 21 with no matching list,
     * and unknown types, leave the previous currentList in place. Example: type 19 with listIndex
     * 2 and three artist lists picks the third list.
     */
    private void loadCurrentList() {
        switch (listType) {
            case 1://最近播放
                List<MusicList> list = new ArrayList<>(ServiceLocator.getListMgr().getListsByType(ListType.LIST_RECENTLY_PLAY));
                if (list.size() > 0) {
                    currentList = list.get(0);
                }
                break;
            case 12://下载的音乐
                currentList = ServiceLocator.getListMgr().findList("download.finish");
                break;
            case 13://用户自建歌单
                List<MusicList> userCreate = (List<MusicList>) ServiceLocator.getListMgr().getListsByType(ListType.LIST_USER_CREATE);
                currentList = userCreate.get(listIndex);
                break;
            case 15://本地所有音乐
                currentList = ServiceLocator.getListMgr().findList("local.all");
                break;
            case 16://我喜欢听
                currentList = ServiceLocator.getListMgr().findList("我喜欢听");
                break;
            case 18://路径分类
                List<MusicListMem> pathListsList = LocalMusicScanner.getInstance().getPathLists();
                if (pathListsList == null || pathListsList.size() <= listIndex) {
                    currentList = null;
                } else {
                    currentList = pathListsList.get(listIndex);

                }
                break;
            case 19://艺术家分类
                List<MusicListMem> artistLists = LocalMusicScanner.getInstance().getArtistLists();
                if (artistLists == null || artistLists.size() <= listIndex) {
                    currentList = null;
                } else {
                    currentList = artistLists.get(listIndex);
                }
                break;
            case 20://黑胶唱片最近播放
                List<MusicList> vinylPlayList = new ArrayList<>(ServiceLocator.getListMgr().getListsByType(
                        ListType.LIST_RECENTLY_PLAY_VINYL));
                if (vinylPlayList.size() > 0) {
                    currentList = vinylPlayList.get(0);
                }
                break;
            case 21://5.1最近播放
                List<MusicList> blueDolbyPlayList = new ArrayList<>(ServiceLocator.getListMgr().getListsByType(
                        ListType.LIST_RECENTLY_PLAY_51));
                if (blueDolbyPlayList.size() > 0) {
                    currentList = blueDolbyPlayList.get(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must run before refreshList, which uses the adapter, recycler view, title layout and state
     * view created here.
     */
    private void initViews(View view) {
        listViewHelper = new LoadStateView(view, this);
        listType = ArgsReader.of(getArguments()).getListType();
        listIndex = ArgsReader.of(getArguments()).getIndex();
        recyclerView = view.findViewById(R.id.recycle_view);
        // A one-span vertical grid behaves as a plain single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        DividerDecoration divider = new DividerDecoration(LinearLayout.VERTICAL, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(divider);//分割线
        adapter = new MusicAdapter(getContext());
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.tv_icon_back).setOnClickListener(v -> Navigation.findNavController(v).navigateUp());
        selectAllView = view.findViewById(R.id.selectAll);
        titleLayout = view.findViewById(R.id.top_title_layout);
        selectAllView.setOnClickListener(buttonClickListener);
        selectAllTextView = view.findViewById(R.id.tvSelectAll);
        selectAllTextView.setOnClickListener(buttonClickListener);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter item, int pos) {
                MusicAdapter.MusicItem musicItem = itemList.get(pos);
                if (musicItem.isSelected()) {
                    selectedMusics.remove(musicItem.getMusic());
                    musicItem.setSelected(false);


                } else {
                    selectedMusics.add(musicItem.getMusic());
                    musicItem.setSelected(true);
                }
                updateSelectionCount();
                adapter.notifyDataSetChanged();

            }
        });
        selectPercentView = view.findViewById(R.id.selectPercent);
        addButton = view.findViewById(R.id.btn_add);
        // The add button is hidden for types 15 and 18 to 21; all other types keep it visible.
        switch (listType) {
            case 15://本地音乐
                addButton.setVisibility(View.GONE);
                break;
            case 18:
            case 19:
            case 20:
            case 21:
                // 18-21进入界面，批量操作不提供添加歌单功能。
                addButton.setVisibility(View.GONE);
                break;
            case 12:
            case 1:
            case 13:
            default:
        }
        deleteButton = view.findViewById(R.id.btn_delete);
        addButton.setOnClickListener(buttonClickListener);
        deleteButton.setOnClickListener(buttonClickListener);
        // Applies the current skin now that every view it colors has been found.
        onSkinChanged(SkinManager.getInstance().isDeep());

    }

    /**
     * Builds text such as "已选3/10首歌曲" for 3 of 10 tracks, and marks the select-all icon only when
     * the two counts match; with an empty list 0 equals 0, so the icon shows as selected.
     */
    private void updateSelectionCount() {
        long selectedCount = selectedMusics.size();
        long total = allMusics.size();
        String result = selectedCount + "/" + total;
        selectPercentView.setText("已选" + result + "首歌曲");
        if (selectedCount == total) {//全选换图标
            selectAllView.setSelected(true);
        } else {
            selectAllView.setSelected(false);
        }
    }

    /**
     * Copies allMusics instead of walking the items, which yields the same set because refreshList
     * adds one item per remaining track.
     */
    private void selectAll() {
        for (MusicAdapter.MusicItem item : itemList) {
            item.setSelected(true);
        }
        selectedMusics.clear();
        selectedMusics.addAll(allMusics);
        updateSelectionCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * The current list's description is handed to the input dialog, and the id it confirms goes to
     * addSongsToPlaylist.
     */
    private void showAddToPlaylistDialog() {
        DialogUtils.showInputDialog(getContext(), currentList.getDescription(), new InputDialog.OnInputConfirmListener() {
            @Override
            public void onConfirm(String playerListId) {
                addSongsToPlaylist(playerListId);
            }
        });

    }//显示添加歌单名对话框

    /**
     * Shared by the select-all icon, its label, and the add and delete buttons.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.selectAll:
                case R.id.tvSelectAll:
                    // The icon's selected state stands for "all selected", so a tap on either the
                    // icon or its label flips between selecting every track and selecting none.
                    if (selectAllView.isSelected()) {
                        selectAllView.setSelected(false);
                        resetSelection();
                    } else {
                        selectAllView.setSelected(true);
                        selectAll();
                    }
                    break;
                case R.id.btn_delete:
                    if (getSelectedMusic().size() > 0) {
                        showDeleteConfirmDialog();
                    } else {
                        ToastUtils.show(getString(R.string.no_selct_music));
                    }
                    break;
                case R.id.btn_add:
                    if (getSelectedMusic().size() > 0) {
                        //不能只有默认歌单
                        boolean hasCustom = false;
                        for (MusicList musicList : ServiceLocator.getListMgr().getLists()) {
                            if (musicList != null && musicList.getType() != ListType.LIST_MY_FAVORITE && musicList.getType() != ListType.LIST_DEFAULT && musicList.getType() != ListType.LIST_PC_DEFAULT) {
                                hasCustom = true;
                                break;
                            }
                        }
                        if (hasCustom) {
                            showAddToPlaylistDialog();
                        } else {
                            ToastUtils.show(getString(R.string.no_create_songlist));
                        }

                    } else {
                        ToastUtils.show(getString(R.string.no_selct_music));
                    }

                    break;

            }
        }
    };

    /**
     * The message depends on listType: type 13 names the list, and types 15, 18 and 19 warn that
     * local files are deleted.
     */
    private void showDeleteConfirmDialog() {
        String tip = "";
        switch (listType) {
            case 1:
                tip = "您将要删除所选歌曲的最近播放记录";
                break;
            case 13:
                String listName = currentList.getDescription();
                tip = "您将要把所选歌曲从" + listName + "中移除";
                break;
            case 15:
            case 18:
            case 19:
                tip = "您将要删除所选歌曲的本地文件";
                break;
            default:
                tip = "您将要删除所选歌曲";
                break;

        }
        DialogUtils.showConfirmDialog(getContext(), "提  示", tip,
                "确定", "取消",
                (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Checks the selection again because a list event can clear it through
                            // refreshList while the dialog is open.
                            if (selectedMusics != null && selectedMusics.size() > 0) {
                                deleteSelectedMusic();
                            } else {
                                ToastUtils.show(getString(R.string.no_selct_music));

                            }

                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;

                    }
                });
    }//删除dialog

    /**
     * Every music-list event, a load error included, rebuilds the whole list, which drops the
     * current selection.
     */
    private EmptyMusicListListener musicListListener = new EmptyMusicListListener() {
        @Override
        public void onUrl(String id) {
            super.onUrl(id);
            refreshList();
        }

        @Override
        public void onLoadError(String id) {
            refreshList();
        }

        @Override
        public void onListLoaded(String id, List<Music> removedMusics, List<Music> insertedMusics) {
            super.onListLoaded(id, removedMusics, insertedMusics);
            refreshList();
        }
    };

    @Override
    public void onRetry() {

    }

    /**
     * Resets the items and the selection first, so rebuilt rows all start unselected.
     */
    private void refreshList() {
        itemList.clear();
        selectedMusics.clear();
        loadCurrentList();
        if (currentList == null) {
            // With no list to show, the fragment leaves instead of drawing an empty screen.
            Navigation.findNavController(recyclerView).navigateUp();
            return;
        }
        allMusics = currentList.toList();
        Iterator<Music> iterator = allMusics.iterator();
        while (iterator.hasNext()) {
            Music music = iterator.next();
            // Unavailable tracks are removed from allMusics too, so they are neither shown,
            // counted nor picked by selectAll.
            if (music.isUnavailable()) {
                iterator.remove();
                continue;
            }
            MusicAdapter.MusicItem musicItem = new MusicAdapter.MusicItem();
            musicItem.setMusic(music);
            itemList.add(musicItem);

        }
        adapter.setData(itemList);
        updateSelectionCount();
        // When no tracks remain, the title layout with the select controls is hidden and the state
        // view shows its empty state.
        if (allMusics != null && allMusics.size() > 0) {
            listViewHelper.hideState();
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            listViewHelper.showEmpty();
            titleLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, from onCreate to onDestroy, not just while its
        // view exists.
        MessageManager.getInstance().register(EventType.MUSIC_LIST, musicListListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST, musicListListener);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views and adapter first, then the data, then the default of every track
        // selected.
        initViews(view);
        refreshList();
        selectAllView.setSelected(true);
        selectAll();
    }

    @Override
    public void onSkinChanged(boolean isDeep) {
        super.onSkinChanged(isDeep);
        if (isDeep) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), selectAllTextView, selectPercentView);
            ViewUtils.setImageResource(R.drawable.batch_add_deep, addButton);
            ViewUtils.setImageResource(R.drawable.batch_delete_deep, deleteButton);
            ViewUtils.setSkinImage(R.drawable.select_batch_operation_deep_selector, selectAllView);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), selectAllTextView, selectPercentView);
            ViewUtils.setImageResource(R.drawable.batch_add, addButton);
            ViewUtils.setImageResource(R.drawable.batch_delete, deleteButton);
            ViewUtils.setSkinImage(R.drawable.select_batch_operation_selector, selectAllView);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listViewHelper != null) {
            listViewHelper.refreshTextColor();
        }
    }
}
