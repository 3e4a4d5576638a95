/*
 * Parses a station JSON with a nested next program through FmConverter, then writes the result
 * with Java serialization. Finding the program name in the bytes shows the nested program is
 * written with the station, so every object it reaches must be Serializable.
 */
package cn.zenrevik.base.bean.fm;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import cn.zenrevik.base.util.FmConverter;

@RunWith(RobolectricTestRunner.class)
public class FmInfoTest {

    /** A station parsed with its next program is written out whole, as a Serializable bean. */
    @Test
    public void stationWithItsNextProgramSerializes() throws Exception {
        JSONObject json = new JSONObject()
                .put("channel_name", "City FM")
                .put("channel_key", "881")
                .put("next_program", new JSONObject().put("program_name", "Evening News").put("program_time", "18:00"));
        FmInfo info = FmConverter.fmInfoFromJson(json, 1700000000000L);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(info);
        out.close();
        // ISO-8859-1 maps each byte to one char, so ASCII text written by writeObject can be found
        // with contains.
        assertTrue(bytes.toString("ISO-8859-1").contains("Evening News"));
    }
}
