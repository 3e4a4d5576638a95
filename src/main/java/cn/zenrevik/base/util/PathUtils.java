package cn.zenrevik.base.util;

public class PathUtils {
}
