/*
 * Holds the charge status of one book: a payType code taken from the constants below, a price and
 * a VIP flag, plus the book's name, id and an update message. toString prints only payType, name,
 * bookId and updateMsg.
 */
package cn.zenrevik.bean.online;

import java.io.Serializable;

import serialization.JsonField;

public class BookChargeInfo implements Serializable {
    public static final int ALL = 5;
    public static final int FREE = 0;
    public static final int SINGLE = 4;
    public static final int VIP = 3;
    public static final int VIPANDALL = 1;
    public static final int VIPANDSINGLE = 2;

    @Override
    public String toString() {
        return "BookChargeInfo{payType=" + this.payType + ", name='" + this.name + "', bookId=" + this.bookId + ", updateMsg='" + this.updateMsg + '\'' + '}';
    }

    @JsonField("albumId")
    public int bookId;
    public String name;
    public String updateMsg;
    /**
     * Defaults to FREE (0) and stays so unless a parser assigns another code.
     */
    public int payType = 0;
    public int price;
    public boolean isVIP = false;
}
