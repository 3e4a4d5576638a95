package cn.zenrevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.mod.radio.RadioAccessor;
import cn.zenrevik.mod.radio.RadioJsonParser;
import cn.zenrevik.unkeep.base.bean.BytesResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The radio feed as RadioMgrImpl's fetch thread reads it: RadioAccessor fetches a page of the
 * station, RadioJsonParser turns it into songs and keeps the offset for the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRadioTest extends StandInTestBase {

    private static List<Long> ids(Collection<Music> songs) {
        List<Long> ids = new ArrayList<>();
        for (Music m : songs) {
            ids.add(m.rid);
        }
        return ids;
    }

    /**
     * The feed page the radio thread fetches and parses; the next page goes on from the offset the
     * server handed back, which the parser stores and the accessor reads.
     */
    @Test
    public void eachFeedPageGoesOnWhereTheLastOneEnded() throws Exception {
        RadioAccessor accessor = new RadioAccessor();
        BytesResult first = accessor.fetchRadioMusics(new int[] {802}, 2);
        assertEquals(Arrays.asList(1006L, 1004L), ids(RadioJsonParser.parseMusics(first.data, 802, "test")));
        BytesResult second = accessor.fetchRadioMusics(new int[] {802}, 2);
        assertEquals(Arrays.asList(1002L, 1006L), ids(RadioJsonParser.parseMusics(second.data, 802, "test")));
    }

    @Test
    public void unknownStationGivesNoSongs() throws Exception {
        BytesResult result = new RadioAccessor().fetchRadioMusics(new int[] {999}, 2);
        assertNull(RadioJsonParser.parseMusics(result.data, 999, "test"));
    }
}
