/*
 * Holds one recommendation entry's fields through plain accessors; nothing here validates or
 * relates them to each other.
 */
package cn.zenrevik.base.bean.quku;

/**
 * One entry (song list, album, ...) of a car recommendation.
 */
public class CarRecListInfo {
    private int id;
    private String info;
    private int recId;
    /**
     * The only long id here; id and recId are int.
     */
    private long sourceId;
    /**
     * A bare int code; this class gives its values no meaning.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getRecId() {
        return recId;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
