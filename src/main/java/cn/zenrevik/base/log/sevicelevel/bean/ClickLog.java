/*
 * Records a user click as BaseLog's line plus, when a target is set, the click target and an
 * optional parent source.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class ClickLog extends SourceLog {
    private String clickTarget;

    @Override
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.getContent());
        // Without a click target neither PSRC nor CLICK is written, even if source2 is set.
        if (clickTarget != null) {
            if (source2 != null) {
                sb.append("|PSRC:").append(source2);
            }
            sb.append("|CLICK:").append(clickTarget);
        }
        return sb.toString();
    }


    public void setClickTarget(String clickTarget) {
        this.clickTarget = clickTarget;
    }

    @Override
    public String getActionName() {
        return "USER_CLICK";
    }
}
