/*
 * Records entering or leaving a page as BaseLog's line plus the page name and its source, and on
 * leaving also the time spent on the page.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

public class PageLog extends BaseLog {
    private LogType type;
    private String pageName;
    private long pageTime;
    private String pageSource;

    public enum LogType {
        PageOut {
            @Override
            public String getLogName() {
                return "PAGE_OUT";
            }
        },
        PageIn {
            @Override
            public String getLogName() {
                return "PAGE_IN";
            }
        },
        ;
        public abstract String getLogName();
    }

    public void setType(LogType type) {
        this.type = type;
    }

    @Override
    public String getContent() {
        // An empty source falls back to the page name; the field itself is overwritten, so the
        // fallback persists on later calls.
        if (TextUtils.isEmpty(pageSource)) {
            pageSource = pageName;
        }
        StringBuilder sb = new StringBuilder(super.getContent());
        // PageIn writes NAME and PSRC; PageOut puts PAGE_TIME first, e.g. pageTime 3000 on page
        // "home" with no source gives "|PAGE_TIME:3000|NAME:home|PSRC:home".
        if (getType() == LogType.PageIn) {
            sb.append("|NAME:").append(pageName).append("|PSRC:").append(pageSource);
        } else {
            sb.append("|PAGE_TIME:").append(pageTime).append("|NAME:").append(pageName).append("|PSRC:").append(pageSource);
        }

        return sb.toString();
    }

    @Override
    public String getActionName() {
        // A null type throws here, inside the base content, before the branch above is reached.
        return getType().getLogName();
    }

    public LogType getType() {
        return type;
    }

    public void setPageName(String name) {
        this.pageName = name;
    }

    public void setPageTime(long time) {
        this.pageTime = time;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }
}
