package cn.zenrevik.unkeep.mod.quku;

/**
 * Parameters of one library (quku) list request: the list id, its key or category, and the
 * OnlineType that picks the URL (OnlineUrls), the framing and the parser (OnlineResultParser).
 */
public class OnlineListener {
    private long id;
    private String key;
    private OnlineType onlineType;
    private int sourceType;
    private long extraId = -1L;
    private String subCategory;
    private String sort;
    private int finalCategory;
    private int fanType;
    private String songName;
    private String artistName;
    private String collectIds;
    private long sceneId;

    public static OnlineListener create(long id, String key, OnlineType onlineType) {
        OnlineListener listener = new OnlineListener();
        listener.id = id;
        listener.key = key;
        listener.onlineType = onlineType;
        return listener;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    /**
     * Source type of the list; 126 marks a billboard tab, whose extra id is sent too.
     */
    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public OnlineType getType() {
        return onlineType;
    }

    /**
     * Sets the source type (see getSourceType).
     */
    public void setType(int type) {
        this.sourceType = type;
    }

    public long getExtraId() {
        return extraId;
    }

    /**
     * Stores the caller's source id, sent as the extra id of a billboard tab.
     */
    public void setExtraId(long extraId) {
        this.extraId = extraId;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getSort() {
        return sort;
    }

    public int getFinalCategory() {
        return finalCategory;
    }

    public int getFanType() {
        return fanType;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getCollectIds() {
        return collectIds;
    }

    /**
     * The album ids (comma separated) that a vinyl collection edit adds or removes.
     */
    public void setCollectIds(String collectIds) {
        this.collectIds = collectIds;
    }

    public long getSceneId() {
        return sceneId;
    }
}
