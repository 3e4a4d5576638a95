/*
 * Ordered container of online sections: addSection appends them, and they are read back as a whole
 * list or as the first element.
 */
package app.online.model;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

import java.util.ArrayList;
import java.util.List;

public class OnlineRootInfo {
    /**
     * getSections returns this live list itself, so a caller's changes alter this object.
     */
    private List<BaseOnlineSection> sections = new ArrayList<>();

    public void addSection(BaseOnlineSection section) {
        this.sections.add(section);
    }

    public BaseOnlineSection getFirstSection() {
        // An empty list yields null, which callers cannot tell apart from a stored null first
        // section.
        if (this.sections.size() == 0) {
            return null;
        }
        return this.sections.get(0);
    }

    public List<BaseOnlineSection> getSections() {
        return this.sections;
    }

    @Override
    public String toString() {
        return "OnlineRootInfo [onlineSections=" + this.sections + "]";
    }
}
