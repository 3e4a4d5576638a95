package cn.zenrevik.open;

import cn.zenrevik.base.log.LogManager;

/**
 * Readies the open API (KwApi, FmApi, VideoApi) for outside callers once the car's VIN is known.
 * The APIs answer through the handlers KwApp registers; nothing else needs setting up here, so
 * both steps only record that they ran.
 */
public class OpenApiHelper {
    public static void init() {
        LogManager.info("OpenApiHelper", "open api ready");
    }

    public static void onDeviceIdCreated() {
        LogManager.info("OpenApiHelper", "device id created");
    }
}
