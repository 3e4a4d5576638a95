/*
 * Plain holder of a brand name and its series list, whose setter stores the given list as is and
 * whose getter returns it.
 */
package cn.zenrevik.mod.audioeffect;

import java.util.List;

/**
 * A car brand and its series.
 */
public class CarBrand {
    private String name;
    private List<CarSeries> seriesList;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSeriesList(List<CarSeries> seriesList) {
        this.seriesList = seriesList;
    }

    public List<CarSeries> getSeriesList() {
        return seriesList;
    }
}
