/*
 * Static helpers for raw stream and byte work: closing quietly, searching byte arrays, decoding
 * integers in either byte order, and reading bytes, lines or fixed-length strings from an
 * InputStream. The readers mostly signal end of stream or failure with null or -1 rather than an
 * exception, so callers must check for those values. readAllBytes closes the stream it is given;
 * the other readers leave it open.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * 网络读写IO数据工具类
 * */
public class IoUtil {

    /*
     * 关闭流
     * @param closeable 需要被关闭的流对象
     * */
    public static void closeQuietly(Closeable closeable) {
        // Passing null does nothing, and failures on close are discarded.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {

        }
    }

    /*
     * 在字节数组中查找指定的子字节数组，并返回索引值
     * @param source 源字节数组
     * @param start 源字节数组的查找起始索引位置
     * @param target 目标子字节数组
     * */
    public static int indexOf(byte[] source, int start, byte[] target) {

        //判断空
        if (source == null || target == null) {
            throw new NullPointerException("source or target array is null!");
        }

        int slength = source.length;
        int tlength = target.length;

        // Returns -1 for a start past the end or too few remaining bytes. An empty target matches
        // at any start inside the array: start 2 of a 5-byte source returns 2.
        if (start >= slength || slength - start < tlength) {
            return -1;
        }

        // Plain scan: at each offset compare up to tlength bytes. For source {1,2,3,2,3}, target
        // {2,3} and start 2, offset 2 fails on 3 vs 2, and offset 3 matches, so the result is 3.
        for (int i = start; i <= slength - tlength; i++) {

            int j = 0;
            while (j < tlength && source[i + j] == target[j]) {
                j++;
            }

            if (j == tlength) {
                return i;
            }
        }
        return -1;
    }

    /*
     * 字节数组转换成指定的数值
     * @param data 字节数组
     * @param littleEnd 转指定的端模式
     * */
    public static int readInt(byte[] data, boolean littleEnd) {
        // Reads at most four bytes, so a shorter array gives a smaller value: {0x01,0x02}
        // big-endian gives 258.
        return (int) readLong(data, 4, littleEnd);
    }

    /*
     * 字节数组转换成指定的数值
     * @param data 字节数组
     * @param length 读取的字节数
     * @param littleEnd 转换指定的端模式
     * */
    public static long readLong(byte[] data, int length, boolean littleEnd) {

        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("byte array is null or empty!");
        }

        // The byte count is capped at the array length. With more than eight bytes, the earliest
        // bytes are shifted out of the long.
        int number = Math.min(length, data.length);
        long result = 0L;

        // Big-endian treats data[0] as the most significant byte. The little-endian branch walks
        // backwards, so data[0] ends up least significant: {0x01,0x02} gives 0x0201, which is 513.
        if (!littleEnd) {// 高字节在低地址
            for (int i = 0; i < number; ++i) {
                result <<= 8;
                result |= data[i] & 0xFF;
            }
        } else {
            for (int i = number - 1; i >= 0; --i) {
                result <<= 8;
                result |= data[i] & 0xFF;
            }
        }
        return result;
    }

    /*
     * 读取unsigned int类型的网络数据流（因为Java本机中没有unsigned类型）
     * */
    public static long readUnsignedInt(InputStream stream) throws IOException {

        // -1 lies outside the 0..4294967295 range of a decoded value, so it can signal failure.
        long unsignInt = -1L;//读取unsigned int类型

        byte[] bytes = null;
        try {
            bytes = new byte[4];
        } catch (OutOfMemoryError error) {
            return unsignInt;
        }

        // The mark lets a partial read be rewound so its bytes are not lost. On streams without
        // mark support, those bytes are simply consumed.
        if (stream.markSupported()) {
            stream.mark(4);
        }

        int count = stream.read(bytes, 0, 4);
        // When the first read returns nothing, no bytes were taken, so -1 is returned without a
        // reset.
        if (count <= 0) {
            return -1L;
        }

        while (count < 4) {
            int more = stream.read(bytes, count, 4 - count);
            if (more <= 0) {
                if (stream.markSupported()) {
                    stream.reset();
                }
                return -1L;
            }
            count += more;
        }

        // The long mask on the top byte stops sign extension: bytes FF 00 00 01 give 4278190081
        // rather than a negative number.
        unsignInt = (bytes[0] << 24) & 0xFF000000L |
                (bytes[1] << 16) & 0x00FF0000 |
                (bytes[2] << 8) & 0x0000FF00 |
                bytes[3] & 0x000000FF;

        return unsignInt;
    }

    /*
     * 读取整个流网络数据
     * @param stream 网络输入流
     * */
    public static byte[] readAllBytes(InputStream stream) throws IOException {

        if (stream == null) {
            return null;
        }

        // Reads in 2 KB chunks until read returns 0 or -1, sleeping 10 ms after each chunk.
        final int SIZE = 2 * 1024;
        byte[] bytes = null;
        boolean interrupted = false;
        ByteArrayOutputStream baos = null;

        try {
            bytes = new byte[SIZE];
        } catch (OutOfMemoryError error) {
            return null;
        }

        try {
            baos = new ByteArrayOutputStream(SIZE);
            for (; ; ) {
                int count = stream.read(bytes, 0, SIZE);
                if (count <= 0) {
                    break;
                }
                baos.write(bytes, 0, count);

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt stops reading, and the method then returns null, dropping any
                    // data already buffered.
                    interrupted = true;
                    break;
                }
            }

        } catch (Exception e) {
            // Any other failure closes both streams and returns null instead of propagating.
            e.printStackTrace();
            baos.close();
            stream.close();
            return null;
        }

        byte[] result = null;
        if (!interrupted) {
            result = baos.toByteArray();
        }

        baos.close();
        stream.close();

        return result;
    }

    /*
     * 读取一行数据(以分割符为\r\n  或  \n 来划分一行数据)
     * @param stream 网络数据流
     * */
    public static String readLine(InputStream stream) {
        int a = -1;
        StringBuilder builder = new StringBuilder();
        try {
            // Reads one byte at a time and casts it to char, so multi-byte characters are not
            // decoded. '\r' is dropped, and '\n' ends the line and is stored as \r\n: both ab\r\n
            // and ab\n give ab\r\n. At end of stream, the collected text is returned with no line
            // ending.
            while ((a = stream.read()) != -1) {
                char b = (char) a;
                if (b == '\n') {
                    builder.append("\r\n");
                    break;
                } else if (b != '\r') {
                    builder.append(b);
                }
            }
        } catch (Exception e) {
            // Reached only on an exception. With nothing collected, it returns null if no byte was
            // read yet, otherwise an empty string; partial text is returned as it is.
            if (builder.length() == 0) {
                if (a == -1) {
                    return null;
                } else {
                    return "";
                }
            }
        }

        return builder.toString();
    }

    /*
     * 读取指定长度的字符串
     * @param stream 网络数据流
     * @param length 需要读取的字符串长度
     * */
    public static CharSequence readString(InputStream stream, int length) throws IOException {

        final int BUFF_SIZE = 2 * 1024;
        // The buffer is at most 2 KB, and the loop stops after length bytes or at end of stream,
        // so fewer bytes may come back. For example, length 5000 reads in chunks of up to 2048,
        // and length 0 returns an empty string.
        int size = Math.min(length, BUFF_SIZE);

        byte[] bytes = null;
        try {
            bytes = new byte[size];
        } catch (OutOfMemoryError error) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream(BUFF_SIZE);
            for (int i = length; i > 0; ) {
                int count = stream.read(bytes, 0, Math.min(i, size));
                if (count == -1) {
                    break;
                }

                baos.write(bytes, 0, count);
                i -= count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            baos.close();
            return null;
        }

        // Decodes with the platform default charset.
        String content = baos.toString();
        baos.close();
        return content;
    }

    /*
     * 写入0字节到网络数据流中
     * @param stream 网络数据流
     * */
    public static void writeEmpty(OutputStream stream, int length) throws IOException {
        byte[] data = new byte[]{};
        stream.write(data);
        stream.flush();
    }

    /*
     * 写入字符串到网络数据流中
     * @param stream 网络数据流
     * @param content 需要写入的字符串
     * */
    public static void writeString(OutputStream stream, String content) throws IOException {
        // String.getBytes uses the platform default charset, the same one readString decodes with.
        stream.write(content.getBytes());
        stream.flush();
    }

}
