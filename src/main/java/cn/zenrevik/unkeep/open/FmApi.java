package cn.zenrevik.unkeep.open;

import android.os.Handler;

import category.CategoryInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.open.ResultCallback2;
import cn.zenrevik.open.base.ApiCall;

import java.util.List;

/**
 * Each call returns an ApiCall for the request it started; results arrive through the given
 * ResultCallback2.
 */
public interface FmApi {
    /**
     * Collect, cancel, collected-list and state checks throw synchronously when no account is
     * logged in.
     */
    ApiCall cancelCollectFm(String str, ResultCallback2<Boolean> resultCallback2);

    ApiCall checkCollectState(String str, ResultCallback2<Boolean> resultCallback2);

    ApiCall collectFm(String str, ResultCallback2<Boolean> resultCallback2);

    ApiCall fetchCollectedFm(int i, int i2, ResultCallback2<List<FMContent>> resultCallback2);

    ApiCall fetchFmByCategory(long j, ResultCallback2<List<FMContent>> resultCallback2);

    ApiCall fetchFmByLocation(long j, ResultCallback2<List<FMContent>> resultCallback2);

    ApiCall fetchFmCategories(ResultCallback2<List<CategoryInfo>> resultCallback2);

    ApiCall fetchFmPrograms(String str, ResultCallback2<FmSchedule> resultCallback2);

    ApiCall fetchLocations(ResultCallback2<List<Location>> resultCallback2);

    void setHandler(Handler handler);
}
