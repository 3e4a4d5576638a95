/*
 * Holds one switch entry as a mutable bean with plain getters and setters; nothing is checked,
 * ordered or derived.
 */
package app.model;

/**
 * One pay switch (bar text, icon, link) of the pay switch answer.
 */
public class PayInfo {
    private String backendText;
    private String frontText;
    private String icon;
    /**
     * id is a long while status and weight are ints; the three are stored separately and none is
     * computed from another.
     */
    private long id;
    private String name;
    /**
     * position and version are Strings, so comparing them is a text comparison, not a numeric one.
     */
    private String position;
    private int status;
    private String url;
    private String version;
    /**
     * weight is only stored. This class does not sort or rank entries by it, so any ordering is
     * left to the code that holds the list.
     */
    private int weight;

    public String getBackendText() {
        return backendText;
    }

    public void setBackendText(String backendText) {
        this.backendText = backendText;
    }

    public String getFrontText() {
        return frontText;
    }

    public void setFrontText(String frontText) {
        this.frontText = frontText;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
