/*
 * Shows the books whose downloads have finished, as a one-column list read from the download
 * manager. Each reload replaces `books` and pushes it through `updateList`, which also switches
 * between the list and the empty state. Tapping a row opens the book's album detail page, and a
 * row's delete action removes all of that book's finished tasks after confirmation. A chapter
 * listener is registered with the dispatcher on first show and unregistered in `onDestroy`; it
 * reloads the list whenever tasks are deleted or change state.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadedBookAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import decoration.DividerDecoration;
import dispatch.Dispatcher;
import dispatch.Priority2;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;
import app.book.listener.ChapterListener;
import app.manager.ManagerHub;

/**
 * 下载-听书的界面
 */
public class DownloadedBookFragment extends DialogBaseFragment implements LoadStateView.RetryListener {

    private RecyclerView recyclerView;
    private DownloadedBookAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    protected LoadStateView pageStateHelper = null;

    private View batchView;
    private TextView playStateText;
    private TextView operationText;

    private TextView operationIcon;
    /**
     * Replaced as a whole by each reload rather than edited in place; `updateList` treats null the
     * same as an empty list.
     */
    private List<BookBean> books = new ArrayList<>();

    public DownloadedBookFragment() {
        setContentLayoutRes(R.layout.fragment_downloaded_ct);
    }

    private void initView(View view) {
        playStateText = view.findViewById(R.id.text_play_state);
        operationText = view.findViewById(R.id.text_operation);
        operationIcon = view.findViewById(R.id.iv_operation);
        // Created before the adapter because `updateList` only checks the adapter, then calls this
        // helper.
        pageStateHelper = new LoadStateView(view, this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A span count of 1 makes the grid a plain vertical list, and the divider is built for
        // that single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        DividerDecoration divider = new DividerDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(divider);

        // Runs per row with the book id: a confirm dialog is dismissed whichever button is
        // pressed, and only the positive button deletes.
        adapter = new DownloadedBookAdapter(this, getContext(), new DownloadedBookAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final long bid) {
                DialogUtils.showConfirmDialog(getContext(), "示例提示", "是否删除此书下载的全部章节？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            ManagerHub.getDownloadMgr().deleteFinishedTasksByBook(bid);
                            // Reloads right after the delete so the removed book leaves the list
                            // without waiting for a listener callback.
                            reloadBooks();
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                // The cast assumes every adapter item is a `BookBean`, which holds because the
                // adapter is fed only from `books`.
                BookBean bookBean = (BookBean) adapter.getItem(position);
                String title = SourceType.makeNoEmptyStr(bookBean.mName);
                // `makeNoEmptyStr` keeps the title non-empty, so the destination always gets a
                // title and a child entry appended to this page's source path.
                Bundle bundle = BaseFragment.buildArguments(title, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title));
                // The detail page reads the book back from the "bookBean" key.
                bundle.putParcelable("bookBean", bookBean);
                NavControllerUtils.navigateToIdWithArgs(Navigation.findNavController(view), R.id.action_downLoadMusicFragment_to_tsAlbumDetailFragment, bundle, R.id.DownLoadMusicFragment);
            }
        });
        bindScrollBar();

        batchView = view.findViewById(R.id.ll_batch);
        batchView.setOnClickListener(v -> onBatchClick(v));

        // The first load happens here, after the adapter exists, because `updateList` returns
        // early while the adapter is null.
        reloadBooks();

        ((ImageView) view.findViewById(R.id.img_play_all)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        // Applies the current skin at once so the text colours are right before any skin-change
        // event arrives.
        onSkinChanged(SkinManager.getInstance().isDeepMode());
    }

    private static void onBatchClick(View v) {
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private void reloadBooks() {
        books = ManagerHub.getDownloadMgr().getBooks();
        updateList();
    }

    /**
     * 更新列表
     */
    private void updateList() {
        if (adapter == null) {
            return;
        }
        // The empty branch still submits the list so rows left from an earlier load are cleared
        // before the empty state is shown.
        if (books == null || books.size() <= 0) {
            adapter.submitBooks(books);
            pageStateHelper.showEmpty();
        } else {
            pageStateHelper.hideState();
            adapter.submitBooks(books);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onFirstShow`, so no reload callbacks reach this fragment
        // after it is destroyed.
        Dispatcher.getInstance().unregisterService(Priority2.IDLE, downloadListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onSkinChanged(boolean deep) {
        super.onSkinChanged(deep);
        // The deep and light skins differ only in the colour resource; the same three views get it
        // in either case.
        if (deep) {
            ViewUtils.setTextColor(
                    SkinManager.getInstance().getColor(R.color.deep_text_c1),
                    playStateText, operationText, operationIcon);
        } else {
            ViewUtils.setTextColor(
                    SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                    playStateText, operationText, operationIcon);
        }
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // Registered at first show rather than in `onCreate`, so callbacks start only once the
        // list has been built.
        Dispatcher.getInstance().registerService(Priority2.IDLE, downloadListener);
    }

    /**
     * Deletions and state changes can change what counts as downloaded, so each one triggers a
     * full reload. Progress changes and add results leave the list alone.
     */
    private ChapterListener downloadListener = new ChapterListener() {
        @Override
        public void onTaskProgressChanged(DownloadTask task) {

        }

        @Override
        public void onChapterAddResult(ChapterBean task, int errorCode, String errorMsg) {

        }

        @Override
        public void onTaskDeleted(DownloadTask item) {
            reloadBooks();
        }

        @Override
        public void onTaskStateChanged(DownloadTask item) {
            reloadBooks();
        }

        @Override
        public void onTasksDeleted(List<DownloadTask> taskList) {
            reloadBooks();
        }
    };
}
