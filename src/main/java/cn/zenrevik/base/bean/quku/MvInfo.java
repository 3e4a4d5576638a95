/*
 * A MusicInfo typed "mv" whose constructor sets hasMv through setHasMv("1").
 */
package cn.zenrevik.base.bean.quku;

/**
 * Mv信息
 */
public class MvInfo extends MusicInfo {

	public MvInfo() {
		super("mv");

		setHasMv("1");
	}
}
