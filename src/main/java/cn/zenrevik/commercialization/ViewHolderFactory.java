package cn.zenrevik.commercialization;

import android.view.ViewGroup;

/**
 * Chooses view types and creates holders for BannerAdapter.
 */
public interface ViewHolderFactory {

    /**
     * Receives the data index, already mapped from the looping position by BannerAdapter.
     */
    int getItemViewType(int position);

    /** Creates the holder for a view type. */
    BaseViewHolder createViewHolder(ViewGroup parent, int viewType);
}
