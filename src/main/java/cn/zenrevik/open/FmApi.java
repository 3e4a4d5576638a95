/*
 * Static facade for FM requests: every method hands its arguments and callback straight to one
 * implementation object created when the class loads, and returns the ApiCall it gives back.
 * Results come through ResultCallback2 as a code, a message and data. registerHandler passes a
 * Handler to that same object, so it applies to every request made through this class.
 */
package cn.zenrevik.open;

import android.os.Handler;

import category.CategoryInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.open.base.ApiCall;

import java.util.List;

public class FmApi {

    /**
     * Shared by all static methods, so any state it keeps, including the registered Handler, is
     * common to every caller.
     */
    private static final cn.zenrevik.unkeep.open.FmApi impl = new cn.zenrevik.unkeep.open.FmApiImpl();

    public static ApiCall likeFm(String pFmKey, ResultCallback2<Boolean> pCallback) {
        return impl.cancelCollectFm(pFmKey, pCallback);
    }

    public static ApiCall dislikeFm(String pFmKey, ResultCallback2<Boolean> pCallback) {
        return impl.checkCollectState(pFmKey, pCallback);
    }

    public static ApiCall collectFm(String pFmKey, ResultCallback2<Boolean> pCallback) {
        return impl.collectFm(pFmKey, pCallback);
    }

    public static ApiCall fetchFmLocations(final ResultCallback2<List<Location>> pCallback) {
        return impl.fetchLocations(pCallback);
    }

    public static ApiCall fetchFmContents(long pLocationId, ResultCallback2<List<FMContent>> pCallback) {
        return impl.fetchFmByLocation(pLocationId, pCallback);
    }

    public static ApiCall fetchFmHistory(long pCategoryId, ResultCallback2<List<FMContent>> pCallback) {
        return impl.fetchFmByCategory(pCategoryId, pCallback);
    }

    public static ApiCall fetchFmChannels(final ResultCallback2<List<CategoryInfo>> pCallback) {
        return impl.fetchFmCategories(pCallback);
    }

    public static ApiCall fetchFmList(int pPage, int pCount, ResultCallback2<List<FMContent>> pCallback) {
        return impl.fetchCollectedFm(pPage, pCount, pCallback);
    }

    public static ApiCall fetchFmInfo(String pStream, ResultCallback2<FmSchedule> pCallback) {
        return impl.fetchFmPrograms(pStream, pCallback);
    }

    /**
     * How the Handler is used is up to the implementation; this method only forwards it.
     */
    public static void registerHandler(Handler handler) {
        impl.setHandler(handler);
    }
}
