package app.model;

/**
 * The listen-token answer: how much was listened and the quality tokens.
 */
public class ListenInfo {
    private int listened;
    private AudioQualityToken token;

    public int getListened() {
        return listened;
    }

    public void setListened(int listened) {
        this.listened = listened;
    }

    public AudioQualityToken getToken() {
        return token;
    }

    public void setToken(AudioQualityToken token) {
        this.token = token;
    }
}
