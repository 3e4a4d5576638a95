/*
 * Callback receiving the position of a newly selected item.
 */
package cn.zenrevik.commercialization;

public interface OnItemSelectedListener {

    void onItemSelected(int position);
}
