package cn.zenrevik.kwmusiccar.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import app.setting.AppSettings;
import cn.zenrevik.base.util.SystemBarUtils;

/**
 * The grids of the content pages, laid out as BaseMvpFragment.createLayoutManager does: a
 * vertical grid of the configured column count, or a sideways grid of the row count.
 */
public class GridLayoutFactory {
    public static GridLayoutManager create(Context context, boolean vertical) {
        if (vertical) {
            return new GridLayoutManager(context, AppSettings.getVerticalNumber(), GridLayoutManager.VERTICAL, false);
        }
        return new GridLayoutManager(context, SystemBarUtils.getHorizontalColumnNum(), GridLayoutManager.HORIZONTAL, false);
    }
}
