/*
 * Implements the raw Parser type, and parse returns null for any input.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.bean.OrderInfo;

import api.ApiResponse;
import api.Parser;

public class OrderParser implements Parser {

    @Override
    public ApiResponse<OrderInfo> parse(byte[] data) {
        return null;
    }
}
