/*
 * Keeps one token string per quality in its own field, with plain getters and setters and no
 * lookup by quality name, so callers pick the getter for the quality they want.
 */
package app.model;

/**
 * Listen tokens per audio quality (L, H, S, F, HR, DB) from the listen-token answer.
 */
public class AudioQualityToken {
    /**
     * Each token is independent and stays null until set, so a caller must check the one it reads.
     */
    private String l;
    private String h;
    private String s;
    private String f;
    private String hr;
    private String db;

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getHr() {
        return hr;
    }

    public void setHr(String hr) {
        this.hr = hr;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }
}
