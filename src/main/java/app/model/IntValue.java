/*
 * Mutable single-field holder whose value stays zero until assigned.
 */
package app.model;

/**
 * 封装一个整数值的基本类
 */
public class IntValue {
    public int value;
}
