/*
 * Base fragment for presenter-driven screens. onCreate builds the presenter through
 * createPresenter, and onDestroyView detaches the presenter's view and destroys it. It also
 * provides RecyclerView setup helpers whose layout manager and decoration depend on a landscape
 * check, with factory methods that subclasses can override. showErrorToast maps error codes to
 * toast messages. As in the base class, each method first checks its SwordSwitches bit and returns
 * the SwordProxy result when the call is supported.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseView;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.SystemBarUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.WeakViewHolder;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.setting.AppSettings;

import decoration.DividerDecoration;
import decoration.SpaceItemDecoration;

public abstract class BaseMvpFragment<V extends BaseView, T extends WeakViewHolder<V>> extends DialogBaseFragment {

    /**
     * Assigned in onCreate. onDestroyView calls it without a null check, so createPresenter must
     * not return null.
     */
    protected T presenter;

    /**
     * 如果子类不想用默认分割线，可覆写此方法
     *
     * @param isGrid gridview or listview
     * @return RecyclerView.ItemDecoration
     */
    public RecyclerView.ItemDecoration createItemDecoration(boolean isGrid) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[207] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(isGrid, this, 1659);
            if (result.isSupported) {
                return (RecyclerView.ItemDecoration) result.result;
            }
        }
        // The grid case uses fixed spacing. The list case uses a divider sized by the x20
        // dimension and the horizontal column count.
        if (isGrid) {
            return new SpaceItemDecoration(10, 10, false);
        } else {
            return new DividerDecoration(SystemBarUtils.getHorizontalColumnNum(),(int)getResources().getDimension(R.dimen.x20), false);
        }
    }

    /**
     * 如果子类不想用默认LayoutManager，可覆写此方法
     *
     * @param isGrid gridview or listview
     * @return LayoutManager 布局参数
     */
    @NonNull
    public GridLayoutManager createLayoutManager(boolean isGrid) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[206] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(isGrid, this, 1650);
            if (result.isSupported) {
                return (GridLayoutManager) result.result;
            }
        }
        // Both branches return a GridLayoutManager. Grid scrolls vertically with
        // AppSettings.getVerticalNumber spans; list scrolls horizontally with the horizontal
        // column count as spans.
        if (isGrid) {
            return new GridLayoutManager(getContext(), AppSettings.getVerticalNumber(), GridLayoutManager.VERTICAL, false);
        } else {
            return new GridLayoutManager(getContext(), SystemBarUtils.getHorizontalColumnNum(), GridLayoutManager.HORIZONTAL, false);
        }
    }

    /**
     * 如果子类不想用默认recyclerview，可覆写此方法
     *
     * @param view recyclerview的parent view
     * @param id   recyclerview的ui id
     * @return 返回具体类型的recyclerview
     */
    public RecyclerView initRecyclerView(View view, int id) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[201] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{view, id}, this, 1613);
            if (result.isSupported) {
                return (RecyclerView) result.result;
            }
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        // The landscape result chooses a matching layout manager and decoration through the two
        // overridable factories. The id must resolve to a RecyclerView, since there is no null
        // check before setLayoutManager.
        boolean isGrid = ScreenUtils.isLandscapeMode(true, KwApp.getInstance2());
        recyclerView.setLayoutManager(createLayoutManager(isGrid));
        recyclerView.addItemDecoration(createItemDecoration(isGrid));
        return recyclerView;
    }

    /**
     * 专门用于初始化水平方向的GridLayout
     */
    public RecyclerView initGridRecyclerView(View view, int id, int spanCount, int interval) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[202] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{view, id, spanCount, interval}, this, 1622);
            if (result.isSupported) {
                return (RecyclerView) result.result;
            }
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.HORIZONTAL, false);
        // A decoration is added only for a positive interval. Each call adds another decoration to
        // the same view.
        if (interval > 0) {
            recyclerView.addItemDecoration(new DividerDecoration(SystemBarUtils.getHorizontalColumnNum(), interval,false));
        }
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }

    /**
     * 专门用于初始化垂直方向的GridLayout
     */
    public RecyclerView initVerticalGridRecyclerView(View view, int id, int spanCount, int intervals) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[204] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{view, id, spanCount, intervals}, this, 1634);
            if (result.isSupported) {
                return (RecyclerView) result.result;
            }
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        // Unlike the other helpers, this one checks for null and returns null when the id is not
        // found.
        if(recyclerView != null){
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            if (intervals > 0) {
                recyclerView.addItemDecoration(new DividerDecoration(SystemBarUtils.getHorizontalColumnNum(), intervals,false));
            }
            recyclerView.setLayoutManager(layoutManager);
        }
        return recyclerView;
    }

    /**
     * 此方法中创建对应的Presenter
     * @return T presenter
     */
    public abstract T createPresenter();

    public void showErrorToast(int errorType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[207] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(errorType, this, 1664).isSupported) {
            return;
        }
        String errorStr;
        // For example, code 3 shows the no-data message, code 2 shows the network message, and any
        // other code, such as 5, shows the server message.
        switch (errorType) {
            case 3:
                errorStr = getResources().getString(R.string.no_data_error);
                break;
            case 2:
                errorStr = getResources().getString(R.string.network_error);
                break;
            default:
                errorStr = getResources().getString(R.string.server_error);
                break;
        }
        ToastUtils.show(errorStr);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[192] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 1537).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, so it exists before onCreateView runs.
        presenter = createPresenter();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[200] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1601).isSupported) {
            return;
        }
        super.onDestroyView();
        // The view is cleared before onDestroy, so the presenter no longer holds the view while it
        // tears down.
        presenter.clearView();
        presenter.onDestroy();
    }
}
