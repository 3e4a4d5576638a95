/*
 * Low-level helpers for length-prefixed stream data and 16-bit sample buffers. They read and write
 * a 4-byte big-endian integer, read a bounded run of bytes as text, and convert between bytes and
 * shorts in little-endian order. None of them closes the caller's stream.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class StreamByteUtils {
  /**
   * Reads four bytes as a big-endian value. It returns -1 at end of stream or on a short read, and
   * a short read rewinds to the mark set above when the stream supports marks.
   */
  public static long readBigEndianInt(InputStream in) throws IOException {
    long temp = -1;
    byte[] bytes = null;
    try {
      bytes = new byte[4];
    } catch (OutOfMemoryError e) {
      return temp;
    }
    if (in.markSupported()) {
      // The readlimit of 4 covers exactly the bytes this method may consume before it calls reset.
      in.mark(4);
    }
    int count = in.read(bytes, 0, 4);
    // 0表示没有数据
    if (count <= 0) {
      return -1;
    }
    while (count < 4) {
      int more = in.read(bytes, count, 4 - count);
      if (more <= 0) {
        break;
      }
      count += more;
    }
    if (count < 4) {
      // 读取的字节数不足无法解析，恢复读取之前的状态
      if (in.markSupported()) {
        in.reset();
      }
      return -1;
    }
    // Java bytes are signed, so each shifted value is masked to stay unsigned. Example: FF 00 00
    // 01 gives 0xFF000001 = 4278190081, not a negative number. Results therefore lie in 0..2^32-1,
    // which keeps -1 free as the failure value.
    long a = (bytes[0] << 24) & 0xffffffffL;
    long b = (bytes[1] << 16) & 0xffffff;
    long c = (bytes[2] << 8) & 0xffff;
    long d = bytes[3] & 0xff;
    temp = a | b | c | d;
    return temp;
  }

  public static CharSequence readText(InputStream in, int length) throws IOException {
    // Reads at most length bytes in chunks of up to 2048 and stops early at end of stream. A
    // length of 0 returns an empty string.
    int toRead = Math.min(length, 2048);
    byte[] bytes = null;
    try {
      bytes = new byte[toRead];
    } catch (OutOfMemoryError e) {
      return null;
    }
    ByteArrayOutputStream out = null;
    try {
      out = new ByteArrayOutputStream(2048);
      int left = length;
      int readBytes = 0;
      while (left > 0) {
        readBytes = in.read(bytes, 0, Math.min(left, toRead));
        if (readBytes == -1) {
          break;
        }
        out.write(bytes, 0, readBytes);
        left -= readBytes;
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (out != null) {
        out.close();
      }
      return null;
    }
    // The bytes are decoded with the platform default charset.
    String text = out.toString();
    out.close();
    return text;
  }

  /**
   * Writes the layout readBigEndianInt reads, high byte first, then flushes. Example: 258 is
   * written as 00 00 01 02.
   */
  public static void writeBigEndianInt(OutputStream out, int nr) throws IOException {
    byte[] bytes = new byte[4];
    bytes[0] = (byte) ((nr >> 24) & 0xff);
    bytes[1] = (byte) ((nr >> 16) & 0xff);
    bytes[2] = (byte) ((nr >> 8) & 0xff);
    bytes[3] = (byte) (nr & 0xff);
    out.write(bytes);
    out.flush();
  }

  public static short[] toShortArray(byte[] bytes, int originalByteArrayLength) {
    if (bytes != null && originalByteArrayLength > 0) {
      // Reads originalByteArrayLength/2 shorts and ignores an odd trailing byte, so a length of 5
      // gives 2 shorts. The array must hold at least that many bytes, otherwise get throws
      // BufferUnderflowException. Example: bytes 01 02 give 513.
      short[] shorts = new short[originalByteArrayLength / 2];
      ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
      return shorts;
    } else {
      return null;
    }
  }

  public static byte[] toByteArray(short[] shorts) {
    if (shorts == null) {
      return null;
    } else {
      // Each short is written low byte first, so 513 becomes 01 02.
      byte[] bytes = new byte[shorts.length * 2];
      ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
      ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
      shortBuffer.put(shorts);
      return bytes;
    }
  }
}
