package cn.zenrevik.base.bean;

/**
 * A search suggestion: the related word and its result and search counts.
 */
public class HotKeyword {
    private String relWord;
    private int rnum;
    private int snum;

    public String getRelWord() {
        return relWord;
    }

    public void setRelWord(String relWord) {
        this.relWord = relWord;
    }

    public int getRnum() {
        return rnum;
    }

    public void setRnum(int rnum) {
        this.rnum = rnum;
    }

    public int getSnum() {
        return snum;
    }

    public void setSnum(int snum) {
        this.snum = snum;
    }
}
