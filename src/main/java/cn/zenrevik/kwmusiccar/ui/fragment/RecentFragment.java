/*
 * Shows the recently played books as a single-column list, read from the cloud manager, with an
 * empty-state view when the list has no entries. onViewCreated runs initViews, which binds the
 * views, hooks up scroll reporting, row clicks and the per-row operation, then loads the list once
 * and applies the current skin. A row click copies the entry's id, name and artist into a BookBean
 * and navigates to the album detail page. A successful row operation posts a task that rereads the
 * list. Views must be bound before loadRecentBooks or onSkinChanged run, since both touch them.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.mgr.cloud.CloudCallback;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.RecentAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import app.manager.ManagerHub;
import decoration.DividerDecoration;
import app.message.MessageManager;
import app.toast.ToastUtil;
import statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

public class RecentFragment extends DialogBaseFragment implements LoadStateView.RetryListener {
    private TextView playStateText;
    private TextView operationText;
    private TextView operationIcon;

    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recycleView;
    private RecentAdapter recentAdapter;

    private List<RecentBean> recentBeans = new ArrayList<>();

    /**
     * The layout is chosen once, when the fragment is constructed: the "_ver" layout in landscape,
     * the plain one otherwise.
     */
    public RecentFragment() {
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_recent_changting_ver);
        } else {
            setContentLayoutRes(R.layout.fragment_recent_changting);
        }
    }

    /**
     * Stays null until initViews. It is created before recentAdapter, so the adapter null check in
     * updateList also keeps this field from being used too early.
     */
    protected LoadStateView emptyView = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        playStateText = view.findViewById(R.id.text_play_state);
        operationText = view.findViewById(R.id.text_operation);
        operationIcon = view.findViewById(R.id.iv_operation);

        emptyView = new LoadStateView(view, this);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);

        recycleView = view.findViewById(R.id.recycle_view);
        // A span count of 1, vertical and not reversed, makes the grid behave as a plain vertical
        // list.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        // The int cast truncates the dimension to whole pixels.
        RecyclerView.ItemDecoration itemDecoration = new DividerDecoration(1
                , (int) getResources().getDimension(R.dimen.x1));
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(itemDecoration);
        recentAdapter = new RecentAdapter(this, getContext());

        //绑定列表
        recycleView.setAdapter(recentAdapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The inherited listener is told about each scroll state change only when one is
                // set. The statistics report below runs on every change either way.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(newState);
                }
                StatisticsHelper.INSTANCE.reportScrollState(2, "CHANGTING_RECENT", newState);
            }
        });

        recentAdapter.setOnItemClickListener(new RecentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecentAdapter adapter, int childId, int position) {
                // The BookBean carries only the id, name and artist. Other RecentBean fields are
                // not passed to the detail page.
                RecentBean recentBean = adapter.getItem(position);
                BookBean bookBean = new BookBean();
                bookBean.mBookId = recentBean.bookId;
                bookBean.mName = recentBean.bookName;
                bookBean.mArtist = recentBean.artist;

                // The book name, passed through makeNoEmptyStr, is used twice: as the page
                // argument and as a child appended to this page's source type path.
                Bundle arguments = BaseFragment.buildArguments(SourceType.makeNoEmptyStr(bookBean.mName)
                        , SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(
                                SourceType.makeNoEmptyStr(bookBean.mName)
                        ));
                arguments.putParcelable("bookBean", bookBean);
                // The action id is passed together with this fragment's own destination id.
                NavControllerUtils.navigateToIdWithArgs(Navigation.findNavController(view)
                        , R.id.action_recentFragment_to_tsAlbumDetailFragment
                        , arguments
                        , R.id.recentFragment
                );
            }
        });
        recentAdapter.setOnItemOperationListener(new RecentAdapter.OnItemOperationListener() {
            @Override
            public void onOperation(RecentAdapter adapter, RecentBean recentBean) {
                // The lists handed to onSuccess are ignored. The reload below rereads the recent
                // list from the cloud manager instead.
                ManagerHub.getCloudMgr().operateRecent(recentBean, new CloudCallback() {
                    @Override
                    public void onSuccess(List<RecentBean> recentList, List<BookBean> collectList) {
                        // The reload is deferred through MessageManager rather than run inside the
                        // callback itself.
                        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                            @Override
                            public void handle() {
                                // Passing false only affects the flag argument. The reload path is
                                // the same as the initial load.
                                loadRecentBooks(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Concatenating with "" makes a null message show as the text "null"
                        // instead of passing null to the toast.
                        ToastUtil.show("" + msg);
                    }
                });
            }
        });

        bindScrollBar();

        loadRecentBooks(true);
        // Applies the skin that is active when the views are first built. Later changes arrive
        // through the override below.
        onSkinChanged(SkinManager.getInstance().isDeepSkin());
    }

    /**
     * Replaces the field with whatever list the cloud manager returns, which may be null or empty,
     * then redraws the list.
     */
    private void loadRecentBooks(final boolean isFromPull) {
        recentBeans = ManagerHub.getCloudMgr().getRecentList();
        updateList();
    }

    private void bindScrollBar() {
        // Attaches the scroll bar to the refresh layout.
        refreshLayout.setScrollBar(scrollBar);
    }

    @Override
    public void onRetry() {

    }

    /**
     * Both branches hand the list to the adapter, so a null or empty result still replaces the old
     * rows before the empty state is shown. A non-empty list hides any state view first.
     */
    private void updateList() {
        if (recentAdapter != null) {
            if (recentBeans != null && recentBeans.size() > 0) {
                emptyView.hideState();
                recentAdapter.setData(recentBeans);
            } else {
                recentAdapter.setData(recentBeans);
                emptyView.showEmpty();
            }
        }
    }

    @Override
    public void onSkinChanged(boolean deep) {
        super.onSkinChanged(deep);
        // The deep and shallow colours go to all three text views, including the operation icon,
        // which is a TextView.
        if (deep) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                    playStateText, operationText, operationIcon);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                    playStateText, operationText, operationIcon);
        }
    }

    @Override
    public void onFirstShow(Bundle args) {
        super.onFirstShow(args);
    }
}
