/*
 * Empty abstract layer over BaseLog, extended by MusicOperationLog; adds no fields or formatting.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public abstract class ActionLog extends BaseLog {
}
