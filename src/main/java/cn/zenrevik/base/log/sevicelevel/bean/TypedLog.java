/*
 * LogContent that carries only an optional tag; getContent returns null, so it has no formatted
 * body.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class TypedLog extends LogContent {
    private String tag;

    public TypedLog() {
    }

    public String getTag() {
        return tag;
    }

    public TypedLog(String tag) {
        super();
        this.tag = tag;
    }

    @Override
    public String getContent() {
        return null;
    }

}
