package cn.zenrevik.mod.audioeffect.supersound;

import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;

import java.util.List;

/**
 * 银河音效管理接口。
 */
public interface SuperSoundApi {

	//初始化
	void init();

	// 获取推荐
	List<KwSuperSoundItem> getRecommendList();

	// 实现功能-设置音效
	void setEffect(int style, int effectId);

	// 实现功能-重置音效
	void resetEffect();



}
