/*
 * Shows a ranking list in a staggered grid and merges an optional ad entry into it. onViewCreated
 * attaches the presenter, requests ads (only until they have loaded once) and billboards, and
 * builds the adapter and layout manager for the current orientation. The presenter answers through
 * onAdsLoaded, onBillboardList and onLoadError, and these can arrive in either order. Whichever
 * list arrives second places the single ad item at the front. Tapping a BillboardInfo entry opens
 * the detail destination with that entry as an argument.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.api.entity.AdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.BillBoardAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BillboardListPresenter;
import cn.zenrevik.statistics.SourceType;

import app.callback.BillboardListListener;
import decoration.DividerDecoration;
import app.model.TextRecord;
import statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;


public class BillBoardFragment extends BaseMvpFragment<BillboardListListener, BillboardListPresenter>
        implements BillboardListListener, LoadStateView.RetryListener {

    private BillBoardAdapter adapter;
    private RecyclerView recyclerView;
    private HorizontalScrollView scrollView;
    private View smallPlayLayout;


    private PlayControlCard playControl;
    private LoadStateView stateHelper;
    /**
     * The combined list last handed to the adapter, with the ad item (if any) first and billboard
     * entries after it.
     */
    private List<BaseQukuItemList> billboards;

    private View rootView;

    /**
     * Null until ads load with at least one record, then it holds exactly one AdQukuItem that
     * wraps all of the records.
     */
    private List<AdQukuItem> adList;
    /**
     * Set once ads have loaded. Fields outlive the view, so a later onViewCreated on the same
     * instance skips asking for ads again.
     */
    private boolean hasAd = false;
    private NavController navController;

    /**
     * The content layout is chosen once, when the fragment is constructed: landscape gets the
     * vertical layout and other orientations get the default one.
     */
    public BillBoardFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(ScreenUtils.isLandscape() ?R.layout.fragment_bill_board_vertical: R.layout.fragment_bill_board);

    }

    /**
     * setOnScrollChangeListener on View needs API 23, which is why this method requires M.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews(View view) {
        stateHelper = new LoadStateView(view, this);
        recyclerView = view.findViewById(R.id.recycle_view);
        RelativeLayout layout = view.findViewById(R.id.rl_content);
        scrollView = view.findViewById(R.id.scroll_view);
        recyclerView.setNestedScrollingEnabled(false);
        // Landscape scrolls vertically and portrait scrolls horizontally, with two spans either
        // way. onViewCreated replaces this manager right after this method returns.
        int isLandscape= ScreenUtils.isLandscapeMode(true, KwApp.getInstance2())?StaggeredGridLayoutManager.VERTICAL:StaggeredGridLayoutManager.HORIZONTAL;

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, isLandscape);
        recyclerView.setLayoutManager(manager);
        smallPlayLayout = view.findViewById(R.id.layout_small_playcontrol);
        AutoSplitTextView titleText = view.findViewById(R.id.text_title);
        titleText.setText("排行榜");
        // Only some layouts contain the scroll view. When they do, the mini play control appears
        // once the content is scrolled more than 375 px sideways: scrollX 400 shows it, while 375
        // or less hides it.
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollX > 375) {
                        smallPlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayLayout.setVisibility(View.GONE);
                    }
                }
            });
        }


       // Applies the current skin straight away. The adapter is still null here, so only the
       // background and the state text are updated.
       onSkinChanged(SkinManager.getInstance().isDeepTheme());
    }

    /**
     * Expects a list with no ad items in it and puts adList in front of it, so the ad is never
     * duplicated.
     */
    private void updateBillboardList(List<BaseQukuItemList> list) {
        billboards = list;
        if (adList != null) {
            // Ads go in front of the billboard entries
            List<BaseQukuItemList> temp = new ArrayList();
            temp.addAll(adList);
            temp.addAll(billboards);
            billboards = temp;
        }
        adapter.setData(billboards);
    }


    @Override
    public void onRetry() {
        stateHelper.showLoading();
        presenter.loadBillboards();
    }

    @Override
    public void onLoadStart() {
        stateHelper.showLoading();
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public BillboardListPresenter createPresenter() {
        return new BillboardListPresenter();
    }

    @Override
    public void onBillboardList(List<BillboardInfoV2> list) {
        stateHelper.hideState();
        if (list != null && list.size() > 0) {
            billboards = new ArrayList<>();
            if (adList != null && adList.size() > 0) {
                billboards.addAll(adList);
            }
            for (int i = 0; i < list.size(); i++) {
                BillboardInfoV2 v2 = list.get(i);
                billboards.addAll(v2.getBillboards());
            }
            adapter.setData(billboards);
        }

    }

    @Override
    public void onAdsLoaded(List<TextRecord> records) {
        if (records != null && records.size() > 0) {
            adList = new ArrayList<>();
            AdQukuItem item = new AdQukuItem();
            item.setRecords(records);
            adList.add(item);
            if (billboards != null && billboards.size() > 0) {
                List<BaseQukuItemList> plain = new ArrayList<>();
                for (BaseQukuItemList b : billboards) {
                    if (!(b instanceof AdQukuItem)) {
                        plain.add(b);
                    }
                }
                updateBillboardList(plain);
            }
            hasAd = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is fetched here, before any view exists, and the item click handler uses
        // it later.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The play card exists only in portrait. Its listeners are released here because the next
        // onViewCreated builds a new card.
        super.onDestroyView();
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
    }


    @Override
    @SuppressLint("NewApi")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches before the load requests are issued, so that the presenter's callbacks reach
        // this fragment.
        presenter.attachView(this);
        rootView = getRootView();

        initViews(rootView);
        if (!hasAd) {
            presenter.loadAds();
        }


        presenter.loadBillboards();
        adapter = new BillBoardAdapter(this);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int pos) {
                Object itemobj = adapter.getItem(pos);
                // Ad items and any other item types are ignored. Only BillboardInfo entries
                // navigate.
                if (itemobj instanceof BillboardInfo) {

                    BaseQukuItemList bItem = (BillboardInfo) adapter.getItem(pos);
                    SourceType stype = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                    // A null item is labelled "unknown". Otherwise the name goes through
                    // makeNoEmptyStr, and the resulting label becomes both the child of the source
                    // path and the title argument.
                    String itemName = bItem != null ? SourceType.makeNoEmptyStr(bItem.getName()) : "unknown";
                    stype.appendChild(itemName);

                    Bundle bundle = BaseFragment.buildArguments(itemName, stype);
                    bundle.putSerializable("billboardInfo", bItem);
                    NavControllerUtils.navigateToIdWithArgs(navController, R.id.action_billBoardFragment_to_billBoardDetailFragment, bundle, R.id.billBoardFragment);
                    ServiceLogReporter.logCustomEvent(stype.generatePath(), "OPEN_PAGE");
                }
            }
        });
        // Landscape switches to three vertical columns. Portrait keeps two horizontal rows, adds
        // the play card and applies two spacing decorations.
        if (ScreenUtils.isLandscape()) {
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
        } else {
            playControl = new PlayControlCard(view);
            playControl.setSourceType(getPageSourceType());
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            DividerDecoration div = new DividerDecoration(2, (int) getResources().getDimension(R.dimen.x15), true);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(ItemDecorationHelper.createDecoration(R.dimen.x15, R.dimen.x1));
            recyclerView.addItemDecoration(div);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported under a fixed list identifier, so that the
                // statistics can tell this list apart from others.
                StatisticsHelper.INSTANCE.reportScrollState(2, "BILLBOARD_LIST", newState);
            }
        });

    }

    @Override
    public void onLoadError(int error) {
        // Error code 2 shows the network error, 3 shows the empty state, and any other code shows
        // the server error.
        if (error == 2) {
            stateHelper.showNetworkError();
        } else if (error == 3) {
            stateHelper.showEmpty();
        } else {
            stateHelper.showServerError();
        }

    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        if (deepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (stateHelper != null) {
            stateHelper.refreshTextColor();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFirstShow(Bundle bundle) {
        super.onFirstShow(bundle);

    }
}
