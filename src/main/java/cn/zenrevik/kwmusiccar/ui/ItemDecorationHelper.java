package cn.zenrevik.kwmusiccar.ui;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.SystemBarUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccaryd.R;
import decoration.DividerDecoration;
import decoration.SpaceItemDecoration;

/**
 * The spacing of the content grids, matching GridLayoutFactory: BaseMvpFragment's spacing for a
 * vertical or sideways grid, or gaps taken from two dimension resources.
 */
public class ItemDecorationHelper {
    public static RecyclerView.ItemDecoration createDecoration(boolean vertical) {
        if (vertical) {
            return new SpaceItemDecoration(10, 10, false);
        }
        return new DividerDecoration(SystemBarUtils.getHorizontalColumnNum(),
                (int) KwApp.getInstance2().getResources().getDimension(R.dimen.x20), false);
    }

    public static RecyclerView.ItemDecoration createDecoration(int horizontalDimen, int verticalDimen) {
        return new SpaceItemDecoration((int) KwApp.getInstance2().getResources().getDimension(horizontalDimen),
                (int) KwApp.getInstance2().getResources().getDimension(verticalDimen));
    }
}
