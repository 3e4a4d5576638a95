/*
 * Declares the FM radio operations: collecting, uncollecting and checking a channel by id, and
 * fetching collected stations by page, stations by category or location, the category and location
 * lists, and a channel's schedule. Each call returns an ApiCall and reports through a
 * ResultCallback2.
 */
package cn.zenrevik.unkeep.open;

import android.os.Handler;

import category.CategoryInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.open.ResultCallback2;
import cn.zenrevik.open.base.ApiCall;

import java.util.List;

public interface FmApi {
    ApiCall cancelCollectFm(String channelId, ResultCallback2<Boolean> callback);

    ApiCall checkCollectState(String channelId, ResultCallback2<Boolean> callback);

    ApiCall collectFm(String channelId, ResultCallback2<Boolean> callback);

    ApiCall fetchCollectedFm(int page, int count, ResultCallback2<List<FMContent>> callback);

    ApiCall fetchFmByCategory(long categoryId, ResultCallback2<List<FMContent>> callback);

    ApiCall fetchFmByLocation(long locationId, ResultCallback2<List<FMContent>> callback);

    ApiCall fetchFmCategories(ResultCallback2<List<CategoryInfo>> callback);

    ApiCall fetchFmPrograms(String channelId, ResultCallback2<FmSchedule> callback);

    ApiCall fetchLocations(ResultCallback2<List<Location>> callback);

    /**
     * Supplies the Handler that an implementation attaches to the requests it sends afterwards.
     */
    void setHandler(Handler handler);
}
