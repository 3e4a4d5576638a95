package cn.zenrevik.unkeep.base.bean.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

/**
 * A section of song lists (or other list items) in a library answer.
 */
public class OnlineList extends BaseOnlineSection {
}
