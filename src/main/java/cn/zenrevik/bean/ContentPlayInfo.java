package cn.zenrevik.bean;

/**
 * What the player reports about the content it plays, for the play log: the content, its format
 * and bitrate, whether it came from a local file, the average download speed and the error info.
 */
public class ContentPlayInfo {
    public PlayContent content;
    public String format = "";
    public int bitrate;
    public boolean isLocalFile;
    public int averageSpeed;
    public ErrorExtraInfo errorExtraInfo;
}
