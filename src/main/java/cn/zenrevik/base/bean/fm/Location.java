/*
 * Pairs a region id with its name; the id is a boxed Integer, so it reads null until set, and
 * toString prints both values.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

public class Location implements Serializable {

	private Integer locationId;
	private String name;

	public Integer getLocationId() {
		return locationId;
	}

	public String getName() {
		return name;
	}

	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Location{" +
				"locationId=" + locationId +
				", name='" + name + '\'' +
				'}';
	}
}
