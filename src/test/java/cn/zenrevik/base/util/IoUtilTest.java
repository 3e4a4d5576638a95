package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;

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
}
