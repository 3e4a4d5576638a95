/*
 * Click callback; BannerAdapter passes the data-list index, not the raw position.
 */
package cn.zenrevik.commercialization;

public interface OnItemClickListener {

    void onItemClick(int position);
}
