/*
 * Adapts a list of banner items to a RecyclerView so that, with two or more items, the banner
 * scrolls without reaching an end. getItemCount reports Integer.MAX_VALUE in that case, and
 * toRealPosition folds each incoming position back to a list index before it reaches the data, the
 * factory's view-type lookup or the click listener. The supplied ViewHolderFactory creates and
 * types the holders, while binding and click wiring happen here. Each overridden method first
 * offers its call to the SwordProxy hook and returns the hook's result when the hook reports the
 * call as supported.
 */
package cn.zenrevik.commercialization;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * Banner adapter; with two or more items it reports Integer.MAX_VALUE positions so the banner loops.
 */
public class BannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /** Data */
    private List<T> items;
    /** OnItemClickListener */
    private OnItemClickListener listener;
    /** ViewHolder factory */
    private ViewHolderFactory factory;

    /**
     * Keeps the caller's list reference as given, so later changes to that list are seen by this
     * adapter.
     */
    public BannerAdapter(ViewHolderFactory factory, List<T> items) {
        this.factory = factory;
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * convert the raw banner position (the begining is 0) to real position.
     * @param position position.
     * @return raw position - items.size() * (position / items.size()).
     */
    public int toRealPosition(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[119] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(position, this, 955);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        // Folds a looping position into the list: with 3 items, position 7 becomes 7 % 3 = 1, and
        // positions 0 to 2 pass through unchanged. Precondition: the list is non-empty.
        if (position >= items.size()) {
            position = position % items.size();
        }
        return position;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[114] >> 3 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 916);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        // map the looping position to the index in the data list.
        final int realPosition = toRealPosition(position);
        // pass data to holder.
        holder.bindData(items.get(realPosition));

        // A click handler is attached only if a listener exists at bind time. realPosition is
        // captured, so a click reports the list index this holder was last bound to, and rebinding
        // a recycled holder installs a new handler for its new index.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside the handler, this is the anonymous OnClickListener, so the proxy
                    // receives the listener rather than the adapter.
                    byte[] clickSwitches = SwordSwitches.switches1;
                    if (clickSwitches != null && (clickSwitches[115] >> 0 & 1) > 0) {
                        SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(v, this, 921);
                        if (proxyOneArg.isSupported) {
                            return;
                        }
                    }
                    // The field is read again at click time, so clearing the listener after
                    // binding stops further callbacks without a rebind.
                    if (listener != null) {
                        listener.onItemClick(realPosition);
                    }
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[112] >> 6 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 903);
            if (proxyMoreArgs.isSupported) {
                return (BaseViewHolder) proxyMoreArgs.result;
            }
        }
        return factory.createViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[116] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 931);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        // A null list gives 0 and a single item gives 1, with no looping. Two or more items give
        // Integer.MAX_VALUE: with 5 items, RecyclerView sees 2147483647 positions, each folded by
        // toRealPosition.
        return items == null
                ? 0
                : items.size() < 2
                ? items.size()
                : Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[115] >> 5 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(position, this, 926);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        // The type is looked up with the folded index, so the factory only receives indexes inside
        // the list.
        return factory.getItemViewType(toRealPosition(position));
    }

}
