package cn.zenrevik.unkeep.base.bean.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

/**
 * A section of MVs in a search answer.
 */
public class OnlineMv extends BaseOnlineSection {
}
