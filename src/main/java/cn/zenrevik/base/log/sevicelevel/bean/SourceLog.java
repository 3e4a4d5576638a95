/*
 * Abstract BaseLog adding a second source value, which ClickLog prints as PSRC.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public abstract class SourceLog extends BaseLog {
    protected String source2;

    public void setSource2(String source2) {
        this.source2 = source2;
    }
}
