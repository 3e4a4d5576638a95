/*
 * Stateless CgiRequest subtype logged under the MUSIC_LIST builder with music-list mode
 * DAILY_RECOMMEND, built fresh per call.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class DailyRecommendEvent extends CgiRequest {

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST")
                .setMusicListMode("DAILY_RECOMMEND");
    }
}
