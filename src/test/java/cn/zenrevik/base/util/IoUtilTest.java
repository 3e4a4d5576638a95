package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IoUtilTest {

    /** littleEnd true reads the low byte first, false the high byte first. */
    @Test
    public void readIntFollowsTheByteOrderAsked() {
        byte[] data = {0x10, 0x27, 0x00, 0x00};
        assertEquals(10000, IoUtil.readInt(data, true));
        assertEquals(0x10270000, IoUtil.readInt(data, false));
        assertEquals(10000L, IoUtil.readLong(new byte[]{0x00, 0x00, 0x27, 0x10}, 4, false));
    }

    /** A length past one 2 KB buffer reads that many bytes and leaves the rest in the stream. */
    @Test
    public void readStringStopsAtTheLengthAsked() throws Exception {
        byte[] data = new byte[5000];
        Arrays.fill(data, (byte) 'a');
        Arrays.fill(data, 3000, 5000, (byte) 'b');
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        CharSequence head = IoUtil.readString(stream, 3000);
        assertEquals(3000, head.length());
        assertEquals('b', stream.read());
        assertEquals(1999, stream.available());
    }

    /** A stream that hands the four bytes over two at a time still gives the whole number. */
    @Test
    public void readUnsignedIntGoesOnAfterAShortRead() throws Exception {
        InputStream halves = new ByteArrayInputStream(new byte[]{0x00, 0x00, 0x27, 0x10}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 2));
            }
        };
        assertEquals(10000L, IoUtil.readUnsignedInt(halves));
    }
}
