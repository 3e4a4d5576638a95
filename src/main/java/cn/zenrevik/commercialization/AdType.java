package cn.zenrevik.commercialization;

/**
 * 广告类型
 */

public enum AdType {

    /**开屏广告*/
    KAI_PING(0, 0),
    /**首页Banner*/
    HOME_BANNER(1, 0),
    /**排行榜Banner*/
    BILLBOARD_BANNER(2, 0),
    /**VIP Banner*/
    VIP_BANNER(3, 0),
    /**库页Banner*/
    LIB_VER_BANNER(4, 0),
    /**搜索专辑Banner*/
    SEARCH_ALBUM_BANNER(5, 0),
    /**推荐Banner*/
    RECOMMAND_VER_BANNER(6, 0),
    /** 首页 Popup 弹出 */
    HOME_POPUP(1, 24),
    /** 甄选Popup 弹出 */
    ZHEN_XUAN_POPUP(3, 24),
    /** 我的Popup 弹出 */
    MINE_POPUP(5, 24),
    /** 搜索广告*/
    SEARCH_AD(0, 0),
    /** 搜索音乐广告 */
    SEARCH_MUSIC_AD(1, 0),
    /** 挂件广告 */
    TYPE_PENDANT_AD(0, 0);

    /**
     * Only the first constructor argument is kept. KAI_PING, SEARCH_AD and TYPE_PENDANT_AD all
     * return 0, so getValue() cannot tell constants apart.
     */
    private final int value;

    AdType(int value, int numConstant) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
