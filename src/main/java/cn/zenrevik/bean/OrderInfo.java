package cn.zenrevik.bean;

/** An audiobook order answer. */
public class OrderInfo {
}
