package cn.zenrevik.bean.online;

/**
 * A chapter's rights as ChapterChargeParser reads them: whether it may be played or downloaded at
 * all (playable, downable) and whether this user may (playright, downright).
 */
public class ChapterChargeInfo implements java.io.Serializable {
    private long chapterId;
    private int playable;
    private int downable;
    private int playRight;
    private int downRight;

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setDownable(int downable) {
        this.downable = downable;
    }

    public void setPlayRight(int playRight) {
        this.playRight = playRight;
    }

    public void setDownRight(int downRight) {
        this.downRight = downRight;
    }
}
