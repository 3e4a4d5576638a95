package indicator;

import android.content.Context;

import java.util.List;

/**
 * Makes the title adapters of the pages' tab strips.
 */
public class IndicatorFactory {
    /**
     * Tabs in a row, titled from titles.
     */
    public static IndicatorAdapter create(Context context, List<String> titles) {
        return new IndicatorAdapter(context, titles, false);
    }

    /**
     * Tabs one under the other, for the landscape side bars.
     */
    public static IndicatorAdapter createVerticalAdapter(Context context, List<String> titles) {
        return new IndicatorAdapter(context, titles, true);
    }
}
