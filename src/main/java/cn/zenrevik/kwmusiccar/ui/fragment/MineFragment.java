/*
 * Builds and drives the "mine" menu page, a grid of menu rows whose clicks open dialogs, navigate
 * to other destinations or toggle settings. onViewCreated sets up the grid, the play-control card
 * and three message listeners, and onDestroyView unregisters the listeners, so listener callbacks
 * stop reaching the fragment once its view is gone. refreshMenuItems rebuilds the whole item list,
 * while notifyMenuChanged only redraws one row or every row; the user and VIP listeners redraw row
 * 0, where refreshMenuItems always puts the login item. onItemClick switches on each item's id
 * rather than its position, because two items appear only under setting conditions and push later
 * rows down. Page opens, scroll states, the first load time and a popup ad request are reported
 * along the way.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.AdApi;
import app.core.ServiceLocator;
import app.listener.empty.EmptyMusicListListener;
import app.listener.empty.EmptyResultListener;
import app.listener.empty.EmptyStatusListener;
import app.model.TextRecord;
import app.perflog.PageLoadLogger;
import app.setting.AppSettings;
import app.setting.SettingStore;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.permission.PermissionCallback;
import cn.zenrevik.base.permission.PermissionHelper;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.SystemBarUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.MenuAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.statistics.SourceType;
import decoration.SpaceItemDecoration;
import app.message.MessageManager;
import event.EventType;
import statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends DialogBaseFragment implements BaseListAdapter.OnItemClickListener {
    /**
     * Root view saved in onViewCreated and handed to the static navigate helpers for the sound
     * effect, recent list and collection pages.
     */
    private View rootView;
    /**
     * Created in onViewCreated and null before that, which is why refreshMenuItems and
     * notifyMenuChanged check it; onDestroyView does not clear it.
     */
    public MenuAdapter adapter = null;
    /**
     * Set true in the constructor and cleared only inside the popup ad callback, whether the load
     * succeeded or failed; while no cached popup entry exists it stays true, so each reportPageIn
     * checks again.
     */
    private boolean popupAdPending;
    /**
     * Looked up once per view creation and shared by every navigation case in onItemClick.
     */
    private NavController navController;

    private RecyclerView recyclerView;
    /**
     * Bound to the page view in onViewCreated; onDestroyView releases its listeners and drops it,
     * so the next view gets a new card.
     */
    private PlayControlCard playControlCard;

    /**
     * Chooses the content layout once, at construction: a landscape screen gets
     * fragment_mine_vertical and any other orientation gets fragment_mine. The grid's scroll
     * direction is chosen separately in onViewCreated.
     */
    public MineFragment() {
        popupAdPending = true;
        if (ScreenUtils.isLandscape()) {
            this.setContentLayoutRes(R.layout.fragment_mine_vertical);
        } else {
            this.setContentLayoutRes(R.layout.fragment_mine);
        }
    }

    /**
     * Every user-info callback, success or failure, redraws only row 0, the login item, without
     * rebuilding the list.
     */
    private EmptyStatusListener userListener = new EmptyStatusListener() {
        @Override
        public void onResult(boolean isOk, String code, int statusCode) {
            super.onResult(isOk, code, statusCode);
            notifyMenuChanged(0);
        }

        @Override
        public void onResultWithText(boolean isOk, String code, String text) {
            super.onResultWithText(isOk, code, text);
            notifyMenuChanged(0);
        }

        @Override
        public void onCheck(boolean isOk, String code) {
            super.onCheck(isOk, code);
            notifyMenuChanged(0);
        }
    };

    /**
     * Only the VIP list callback is overridden, and it also redraws just row 0.
     */
    private EmptyResultListener vipListener = new EmptyResultListener() {
        @Override
        public void onVipUsers(List<VipUserInfo> vipList) {
            notifyMenuChanged(0);
        }
    };

    /**
     * A music-list loading event rebuilds the whole menu, which looks up the recently played list
     * again for the history item. The rebuild is posted as a task through MessageManager rather
     * than run inside the callback.
     */
    private EmptyMusicListListener cacheListener = new EmptyMusicListListener() {
        @Override
        public void onLoading() {
            super.onLoading();
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    refreshMenuItems();
                }
            });
        }
    };

    /**
     * Handles the confirmation dialog for turning on download while playing. Only the positive
     * button enables the setting, shows the toast and redraws the clicked row; any button, cancel
     * included, dismisses the dialog.
     */
    private void onDownloadDialogClick(int position, final DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ToastUtils.show("边听边存已打开，收听歌曲将自动下载（不含付费歌曲和听吧)");
            ServiceLocator.getSettingModule().setDownloadWhenPlay(true);
            notifyMenuChanged(position);
        }
        dialog.dismiss();
    }


    /**
     * Logs an OPEN_PAGE event whose path is this page's source type with the page name appended as
     * a child node.
     */
    private void reportPageOpen(String page) {
        ServiceLogReporter.logCustomEvent(
                SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(page).generatePath(),
                "OPEN_PAGE");
    }

    /**
     * Rebuilds the menu in display order and hands it to the adapter, which is skipped before any
     * view exists. The sound effect item appears only while setting_effect is below 10, and the
     * download-while-playing item only while setting_downloadWhenListen is below 10; both default
     * to 0, so unset means shown. With both shown there are 13 entries and download-while-playing
     * sits at index 9. With setting_effect at 10 there are 12 entries and it moves to index 8.
     */
    private void refreshMenuItems() {
        List<MenuAdapter.MenuItem> items = new ArrayList<>();

        // Kept first so the user and VIP listeners can redraw it with notifyMenuChanged(0).
        MenuAdapter.MenuItem loginItem = MenuAdapter.MenuItem.create(5, "登录");
        items.add(loginItem);

        // Wraps the list found under the recently played name; its subtitle is then replaced with
        // the localized recent text.
        MenuAdapter.MenuItem historyItem = MenuAdapter.MenuItem.createWithTitle(
                ServiceLocator.getListMgr().findList("最近播放")
        );
        historyItem.setSubtitle(getString(R.string.text_recently));

        items.add(historyItem);

        items.add(MenuAdapter.MenuItem.createSection(getString(R.string.text_favorite)));
        items.add(MenuAdapter.MenuItem.create(13, getString(R.string.text_mylist)));
        items.add(MenuAdapter.MenuItem.create(15, "本地音乐"));
        items.add(MenuAdapter.MenuItem.create(2, "皮肤"));

        if (SettingStore.getInstance().getInt("setting_effect", 0) < 10) {
            items.add(MenuAdapter.MenuItem.create(3, "音效"));
        }
        items.add(MenuAdapter.MenuItem.create(12, "下载管理"));

        items.add(MenuAdapter.MenuItem.create(4, "试听音质"));

        if (SettingStore.getInstance().getInt("setting_downloadWhenListen", 0) < 10) {
            items.add(MenuAdapter.MenuItem.create(11, "边听边存"));
        }

        items.add(MenuAdapter.MenuItem.create(8, "清除缓存"));
        items.add(MenuAdapter.MenuItem.create(9, "关于我们"));

        items.add(MenuAdapter.MenuItem.create(10, "退出"));
        if (adapter != null)
            adapter.setItems(items);
    }

    /**
     * Redraws without rebuilding. A position of 0 or more refreshes that one row, and any negative
     * value, such as the -1 from onFragmentResume, rebinds every row. Does nothing before the
     * adapter exists.
     */
    public void notifyMenuChanged(int position) {
        if (adapter != null) {
            if (position >= 0) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Logs the pause at error level under the tunelog tag, then moves focus back to the page's
     * root view when one exists.
     */
    @Override
    public void onFragmentPause() {
        LogManager.error(
                "tunelog",
                getClass().getSimpleName() + "@" + getTitle() + " onFragmentPause"
        );

        if ( getView() != null ) {
            getView().requestFocus();
        }
    }

    /**
     * Rebinds every row from the current item list without rebuilding it, so the conditional items
     * are not re-evaluated here.
     */
    @Override
    public void onFragmentResume() {
        notifyMenuChanged(-1);
    }

    /**
     * Stores the creation time in the inherited startTime2 field; onViewCreated subtracts it to
     * get the page load duration.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime2 = SystemClock.elapsedRealtime();
    }

    /**
     * Undoes the setup from onViewCreated: the card's listeners are released and the three
     * MessageManager registrations are removed, so none of those listeners is called for a view
     * that no longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playControlCard != null) {
            playControlCard.unregisterListeners();
            playControlCard = null;
        }
        MessageManager.getInstance().unregister(EventType.USER_INFO, userListener);
        MessageManager.getInstance().unregister(EventType.VIP_INFO, vipListener);
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST, cacheListener);
    }


    /**
     * Sets the page up in a fixed order: adapter, grid layout, item list, play-control card, skin
     * state, then listener registration and load timing.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        navController = NavHostFragment.findNavController(this);
        recyclerView = view.findViewById(R.id.rv_content);

        // In landscape mode the grid scrolls vertically with AppSettings.getVerticalNumber() spans
        // per row. Otherwise it scrolls horizontally, and the span count from
        // SystemBarUtils.getHorizontalColumnNum() is the number of rows in each column.
        boolean isLandscapeMode = ScreenUtils.isLandscapeMode(true, KwApp.getInstance2());
        adapter = new MenuAdapter(this, getContext(), isLandscapeMode);
        GridLayoutManager layoutManager;
        if (isLandscapeMode) {
            layoutManager = new GridLayoutManager(getContext(), AppSettings.getVerticalNumber(), GridLayoutManager.VERTICAL, false);
        } else {
            layoutManager = new GridLayoutManager(getContext(), SystemBarUtils.getHorizontalColumnNum(), GridLayoutManager.HORIZONTAL, false);
        }

        // With a span count of 4, an item of view type 0 returns 4 and fills its line alone, while
        // every other item returns 1, so four of them share a line.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 0 take the whole row
                if (adapter.getItemViewType(position) == 0) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10));
        recyclerView.setAdapter(adapter);
        // Each scroll state change is reported under the MAIN_MINE page key.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StatisticsHelper.INSTANCE.reportScrollState(2, "MAIN_MINE", newState);

            }
        });
        // Filled only after setAdapter, so the adapter already exists and receives the items
        // directly.
        refreshMenuItems();

        playControlCard = new PlayControlCard(view);
        playControlCard.setSourceType(getPageSourceType());
        adapter.setOnItemClickListener(this);

        // This must follow adapter creation, because onSkinChanged writes to the adapter.
        onSkinChanged(SkinManager.getInstance().isNightMode());

        MessageManager.getInstance().register(EventType.USER_INFO, userListener);
        MessageManager.getInstance().register(EventType.VIP_INFO, vipListener);
        MessageManager.getInstance().register(EventType.MUSIC_LIST, cacheListener);


        // The load time is the time elapsed from onCreate to this point; for example, creation at
        // 1000 ms and this line at 1350 ms logs 350. The inherited loaded flag limits logging to
        // the first view this instance creates, and a difference of zero or less is never logged.
        long loadToken = SystemClock.elapsedRealtime() - startTime2;
        if (!loaded && loadToken > 0) {
            PageLoadLogger.logPageLoad(new PageLoadLogger.PageLoadEvent("MAIN_MINE").setLoadTime(loadToken));
            loaded = true;
        }
    }

    /**
     * Requests the mine popup ad only while popupAdPending is set and a MINE_POPUP entry exists in
     * the AD_CACHE cache; otherwise it only logs. The callback logs success or the error message
     * and then clears the flag either way, so a failed load is not retried on later page entries.
     */
    @Override
    public void reportPageIn() {
        super.reportPageIn();
        if (popupAdPending) {
            if (CacheManager.getInstance().hasKey("AD_CACHE", AdType.MINE_POPUP.toString())) {
                AdApi.loadPopup(AdType.MINE_POPUP.getValue(), new ResultCallback<TextRecord>() {
                    @Override
                    public void onResult(ApiResult<TextRecord> result) {
                        if (result.isOk()) {
                            LogManager.info(
                                    "MineFragment",
                                    " fetchPopupAdInfo success"
                            );
                        } else {
                            LogManager.info(
                                    "MineFragment",
                                    " fetchPopupAdInfo failed error:" + result.getMessage()
                            );
                        }
                        popupAdPending = false;
                    }
                });
            } else {
                LogManager.info(
                        "MineFragment",
                        " AdType.MINE_POPUP isOutFile false"
                );
            }
        }

    }

    /**
     * Passes the night-mode flag to the adapter after the base handling, so the adapter must
     * already exist when this is called.
     */
    @Override
    public void onSkinChanged(boolean isNightMode) {
        super.onSkinChanged(isNightMode);
        adapter.setNightMode(isNightMode);
    }

    /**
     * Reads the item's id to pick the action; the clicked position is still passed on where a
     * single row has to be redrawn afterwards.
     */
    @Override
    public void onItemClick(BaseListAdapter _adapter, int position) {
        final MenuAdapter.MenuItem item = ((MenuAdapter) _adapter).getItem(position);
        LogManager.debug("MineFragment", "" + item.getId());
        switch (item.getId()) {
            // With a valid account, a logout confirmation opens; the dialog is dismissed on any
            // button, and logout runs only for the positive one. Without an account, the login
            // dialog opens and is reported as a page open.
            case 5: //登录
                if (UserInfoHelper.isAccountValid()) {
                    DialogUtils.showConfirmDialog(getContext(), "乐听提示", "是否确定退出登录？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                UserInfoHelper.logout();
                            }
                        }

                    });
                } else {
                    DialogUtils.showLoginDialog(getContext());
                    pageName = getString(R.string.login_page_name);
                    reportPageOpen(pageName);
                }
                break;
            case 6:
                DialogUtils.showInfoDialog(getContext());
                break;
            // Navigates to the skin picker and reports the page open under the skin page name.
            case 2://皮肤
                boolean isNight = SkinManager.getInstance().isNightMode();
                NavControllerUtils.navigateToId(
                        navController, R.id.action_mainFragment_to_skinPickerFragment,
                        R.id.mainFragment
                );
                pageName = getString(R.string.skin_page_name);
                reportPageOpen(pageName);
                break;
            case 3://音效
                SoundEffectFragment.navigate(rootView, getPageSourceType());
                break;
            case 10://退出
                KwApp.getInstance2().exit();
                break;
            case 1://听歌历史
                RecentListFragment.openRecentList(rootView);
                break;
            case 4://试听音质
                DialogUtils.showQualityDialog(getActivity());
                break;
            case 8://清除缓存
                NavControllerUtils.navigateToId(
                        navController, R.id.action_mainFragment_to_clearCacheFragment,
                        R.id.mainFragment
                );
                pageName = getString(R.string.clear_cache_page_name);
                reportPageOpen(pageName);
                break;
            case 9://关于我们
                NavControllerUtils.navigateToId(
                        navController, R.id.action_mainFragment_to_myCheckUpdateFragment,
                        R.id.mainFragment
                );
                break;
            case 16://我的收藏
                MyCollectionFragment.navigateToCollection(rootView, getPageSourceType());
                break;
            // Toggles download while playing. Turning it on goes through a confirmation whose
            // lambda hands the clicked position to onDownloadDialogClick; turning it off takes
            // effect at once and redraws the same row.
            case 11://边听边存
                if (!ServiceLocator.getSettingModule().isDownloadWhenPlay()) {
                    DialogUtils.showConfirmDialog(getContext(), getString(R.string.dialog_title), getResources()
                    .getString(R.string.hint_open_download_when_play), "开启", "取消", (dialog, which) -> onDownloadDialogClick(position,dialog,which));
                } else {
                    ServiceLocator.getSettingModule().setDownloadWhenPlay(false);
                    notifyMenuChanged(position);
                }
                break;
            // The downloader page name serves both as the title argument and as the child node of
            // the source path, and is then reported as a page open.
            case 12: {//下载管理
                pageName = getString(R.string.my_downloader);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(pageName);
                Bundle bundle = BaseFragment.buildArguments(
                        pageName, sourceType
                );
                NavControllerUtils.navigateToIdWithArgs(
                        navController, R.id.action_mainFragment_to_downloadFragment,
                        bundle, R.id.mainFragment
                );
                reportPageOpen(pageName);
                break;
            }
            // My lists need a valid account; without one, only the login dialog is shown and no
            // navigation happens.
            case 13: //我的列表
                if (UserInfoHelper.isAccountValid()) {
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType())
                            .appendChild(item.getName());
                    Bundle bundle = BaseFragment.buildArguments(
                            item.getName(), sourceType
                    );
                    NavControllerUtils.navigateToIdWithArgs(
                            navController, R.id.action_mainFragment_to_myMusicListFragment,
                            bundle, R.id.mainFragment
                    );
                } else {
                    DialogUtils.showLoginDialog(getContext());
                }
                break;
            // Needs an active MainActivity to start the VIP page with a WebPayActivity intent;
            // without one, only a debug line is logged.
            case 14: //会员中心
                cn.zenrevik.unkeep.mod.userinfo.UserInfoHelper userInfoHelper = new cn.zenrevik.unkeep.mod.userinfo.UserInfoHelper();
                MainActivity activity = MainActivity.getActiveActivity();
                if (activity != null) {
                    userInfoHelper.startVipActivity(activity, new Intent(activity, WebPayActivity.class), "vipcenter_open");
                    reportPageOpen(getString(R.string.vip_center_page_name));
                } else {
                    LogManager.debug("MineFragment", "MainActivity.getInstance() is null");
                }
                break;
            // Local music needs the external storage write permission. When it is missing, it is
            // requested with request code 1: on grant the scanner starts and the page opens, and
            // on denial a toast is shown and nothing is navigated. When the permission is already
            // held, the branch below navigates without starting a scan.
            case 15: {//本地音乐
                if (!PermissionHelper.hasPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                    PermissionHelper.requestPermissions(this, 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode) {
                            LocalMusicScanner.getInstance().startScan();
                            String pageName = SourceType.makeNoEmptyStr(item.getName());
                            Bundle bundle = BaseFragment.buildArguments(
                                    pageName,
                                    SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(pageName)
                            );
                            NavControllerUtils.navigateToIdWithArgs(
                                    navController, R.id.action_mainFragment_to_myLocalHomeFragment,
                                    bundle, R.id.mainFragment
                            );
                        }

                        @Override
                        public void onDenied(int requestCode, String[] deniedPermissions, int[] grantResults) {
                            ToastUtils.showToast(getString(R.string.permission_fail));
                        }
                    });
                } else {
                    String pageName = SourceType.makeNoEmptyStr(item.getName());
                    Bundle bundle = BaseFragment.buildArguments(
                            pageName,
                            SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(pageName)
                    );
                    NavControllerUtils.navigateToIdWithArgs(
                            navController, R.id.action_mainFragment_to_myLocalHomeFragment,
                            bundle, R.id.mainFragment
                    );
                }
                break;
            }
        }
    }
}
