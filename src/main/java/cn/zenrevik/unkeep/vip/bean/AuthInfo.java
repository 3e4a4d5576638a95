/*
 * Holds one entitlement entry from an authorization response: policy, bitrate, format, price and
 * priority, filled through setters. Numeric fields that start at -1 mark values the response never
 * set. The string getters replace null or empty with an empty string, so callers can compare
 * without null checks. Natural ordering puts higher bitrates first.
 */
package cn.zenrevik.unkeep.vip.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 专辑，单个音乐鉴权返回交易类型的封装
 */
public class AuthInfo implements Comparable<AuthInfo>, Serializable {

    /**
     * 此资源权限的过期时间
     */
    private long expireTime;

    /**
     * 此资源权限关联的比特率
     */
    private int bitrate = -1;

    /**
     * 售价
     */
    private double price;

    /**
     * 此资源权限的文件格式
     */
    private String format;

    private double rate = -1;

    /**
     * 此资源权限定义的编码方式
     */
    private String encoding;

    /**
     * 此资源权限定义的策略类型，如 vip、album、song
     */
    private String policy;

    private double discount = -1;

    /**
     * 鉴权优先级
     */
    private int priority = -1;

    private String detail;

    /**
     * Descending by bitrate: with this at 128 and the other at 320 it returns 320 - 128 = 192, so
     * this entry sorts after.
     */
    @Override
    public int compareTo(AuthInfo authInfo) {
        return authInfo.getBitrate() - getBitrate();
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getFormat() {
        // Stores the empty string back, so later reads and toString see it instead of null.
        if (TextUtils.isEmpty(format)) {
            format = "";
        }
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getEncoding() {
        if (TextUtils.isEmpty(encoding)) {
            encoding = "";
        }
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getPolicy() {
        if (TextUtils.isEmpty(policy)) {
            policy = "";
        }
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "{" +
                "policy:" + policy +
                "  br:" + bitrate +
                "  fmt:" + format +
                '}';
    }

    public void setReserved(String reserved) {
    }
}
