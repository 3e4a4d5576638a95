package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.core.ServiceLocator;

/**
 * Search history, as the search page keeps it: newest first, a repeated keyword moves to the
 * front, at most eight are kept, and one can be removed.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryStoreImplTest {

    @Test
    public void keywordsAreKeptNewestFirstUpToEight() {
        HistoryStore history = ServiceLocator.getStatModule();
        history.reset();
        assertNull(history.getHistory());
        for (int i = 1; i <= 9; i++) {
            history.addHistory("song " + i);
        }
        history.addHistory("song 5");
        assertEquals(Arrays.asList("song 5", "song 9", "song 8", "song 7", "song 6", "song 4", "song 3", "song 2"),
                history.getHistory());
        history.removeHistory("song 9");
        assertEquals(7, history.getHistory().size());
        assertEquals("song 4", history.getHistory().get(4));
    }
}
