/*
 * Three constants with no fields or methods; their declaration order fixes each ordinal.
 */
package cn.zenrevik.commercialization;

/**
 * 免费模式状态：不显示、免费时间内、免费时间已用完
 */
public enum FreeModeType {
    HIDDEN, OPEN, CLOSE
}
