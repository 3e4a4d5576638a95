package cn.zenrevik.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Extra file extensions that a build adds to the local scan on top of the default formats. This
 * build adds none.
 */
public class ScanFormatUtils {

    public static List<String> getExtraFormats() {
        return new ArrayList<String>();
    }
}
