/*
 * Maps the two artist album sort orders, hot and new, to codes 0 and 1, which equal their
 * ordinals.
 */
package cn.zenrevik.open.base;

public enum SortArtistAlbumType {
    Hot {
        @Override
        public int getCode() {
            return 0;
        }
    },
    New {
        @Override
        public int getCode() {
            return 1;
        }
    };

    public abstract int getCode();
}
