/*
 * Tells whether a file starts with a fixed marker string by reading up to its first 32 bytes.
 * isValid just returns isYeelionFile's answer.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

public class FileHeaderChecker {

  public static boolean isValid(String path) {
    return isYeelionFile(path);
  }

  public static boolean isYeelionFile(String path) {
    FileInputStream fis = null;
    int readNum = -1;
    int length = 32;
    String head = null;
    try {
      // Any failure to open the file, including a null path, is swallowed and leaves fis null, so
      // the result is false.
      fis = new FileInputStream(new File(path));
    } catch (Exception e) {
      e.fillInStackTrace();
    }
    if (fis != null) {
      byte[] buf = new byte[length];
      try {
        readNum = fis.read(buf);
      } catch (Exception e) {
        e.fillInStackTrace();
      }
      if (readNum >= 0) {
        // The whole 32-byte buffer is decoded even after a short read, and the unread tail stays
        // zero. Only the 16-character prefix decides the result.
        head = new String(buf, 0, length);
      }
      try {
        fis.close();
      } catch (Exception e) {
        e.fillInStackTrace();
      }
    }
    boolean yeelionValid = false;
    if (!TextUtils.isEmpty(head)) {
      yeelionValid = head.startsWith("yeelion-kuwo-tme");
    }
    return yeelionValid;
  }
}
