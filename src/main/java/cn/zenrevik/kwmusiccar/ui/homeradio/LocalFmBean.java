/*
 * Serializable holder that pairs a title with a LocalFmType category; it has getters only and no
 * setters or constructor.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import java.io.Serializable;

public class LocalFmBean implements Serializable {
    private String title;
    private LocalFmType type;

    public LocalFmType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public enum LocalFmType {
        /**
         * 电台列表类型
         */
        FM_COLLECT, FM_CATEGORY, FM_NATIONAL, FM_CITY
    }
}
