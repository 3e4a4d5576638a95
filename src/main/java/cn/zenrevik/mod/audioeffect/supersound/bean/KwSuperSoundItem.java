/*
 * Serializable holder for one recommended effect, filled field by field from a native
 * SSRecommendItem by SuperSoundManager.
 */
package cn.zenrevik.mod.audioeffect.supersound.bean;

import java.io.Serializable;

public class KwSuperSoundItem implements Serializable {
	public int id;
	public String name;
	public int typeId;
	public String description;
	public String iconUrl;
	public String imageUrl;


	@Override
	public String toString() {
		// Prints all six fields; a null string shows as the text null inside its quotes.
		StringBuilder builder = new StringBuilder();
		builder.append(KwSuperSoundItem.class.getSimpleName()).append("{")
				.append("id=").append(id).append(", name='").append(name).append("', typeId=").append(typeId)
				.append(", desc='").append(description).append("', iconUrl='")
				.append(iconUrl)
				.append("', imageUrl='").append(imageUrl).append("'").append("}");
		return builder.toString();
	}
}
