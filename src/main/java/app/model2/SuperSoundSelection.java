/*
 * Pairs a display title with the super sound item it selects.
 */
package app.model2;

import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;

public class SuperSoundSelection {
	public String title;//名称
	public KwSuperSoundItem superSoundItem;
}
