/*
 * Gives each purchased item kind a filter string; the SONG filter holds two values separated by a
 * pipe.
 */
package cn.zenrevik.open.base;

public enum PurchasedType {
    SONG {
        @Override
        public String getFilter() {
            return "vip|song";
        }
    },
    ALBUM {
        @Override
        public String getFilter() {
            return "album";
        }
    };

    public abstract String getFilter();
}
