package cn.zenrevik.base.bean.quku;

/**
 * No constructor of its own, so itemType is "base"; every method here discards its argument.
 */
public class ZoneInfo extends BaseQukuItem {

	public void ignoreText110(String ignore) {
	}

	public void ignoreText27(String ignore) {
	}

	public void ignoreNumber1(int ignore) {
	}

	public void ignoreNumber2(int ignore) {
	}

	public void ignoreText36(String ignore) {
	}

	public void ignoreText46(String ignore) {
	}

	public void ignoreNumber3(int ignore) {
	}

	public void ignoreNumber4(int ignore) {
	}

}
