/*
 * Base RecyclerView adapter that sends item clicks to a single OnItemClickListener.
 * onBindViewHolder stores each bound position in the item view's tag and attaches one shared click
 * listener. On click, that listener parses the tag back to an int and calls onItemClick with this
 * adapter. Subclasses supply getItem and must call super.onBindViewHolder for clicks to reach the
 * listener.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseListAdapter.BaseViewHolder> {

    private OnItemClickListener itemClickListener;

    /**
     * Null when the no-argument constructor is used.
     */
    protected Fragment fragment;

    /**
     * 外部提供数据获取接口
     *
     * @param position item position
     * @return 根据position返回item的数据实体
     */
    public abstract Object getItem(int position);

    public BaseListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public BaseListAdapter() {

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[190] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1523).isSupported) {
            return;
        }
        // The tag holds the position at bind time. If items move without being rebound, a click
        // reports the old position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * One instance is shared by every row; the row is identified only through the view tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[187] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(v, this, 1503).isSupported) {
                return;
            }
            if (itemClickListener != null) {
                int position = -1;

                // A missing or non-integer tag leaves the position at -1 and the click is dropped.
                // For example, a null tag becomes the string "null" and fails to parse.
                try {
                    position = Integer.parseInt(v.getTag() + "");
                } catch (NumberFormatException e) {
                }

                if (position >= 0) {
                    itemClickListener.onItemClick(BaseListAdapter.this, position);
                }

            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[190] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1528);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Without proxying, this returns RecyclerView's default single view type, 0.
        return super.getItemViewType(position);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseListAdapter adapter, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }
}
