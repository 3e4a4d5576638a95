package cn.zenrevik.base.util;

public class DeviceUtils {
}
