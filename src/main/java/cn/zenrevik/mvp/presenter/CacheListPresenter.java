/*
 * Builds the list of storage categories the user can clean, measures each one and reports them to
 * a TopicListener view. refresh schedules loadCacheItems on the thread pool. loadCacheItems builds
 * six entries through addCacheItem, which posts a per-entry size update before appending, then
 * puts a total entry first and posts the whole list through the Dispatcher. clearChecked clears
 * the checked, non-empty entries and calls refresh so the view gets fresh sizes. Each method
 * returns early when its SwordSwitches bit is set and SwordProxy reports the call supported.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.thread.KwThreadPool;

import clean.Cleanable;
import clean.FileCleanItem;

import app.callback.TopicListener;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import dispatch.Dispatcher;

import java.util.ArrayList;
import java.util.List;

public class CacheListPresenter extends WeakViewHolder<TopicListener> {

    /**
     * Runs on the thread-pool job that refresh starts. Entries are appended in a fixed order, so
     * the view receives them in that order, after the total entry at index 0.
     */
    private void loadCacheItems() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[738] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5906).isSupported) {
            return;
        }
        List<Cleanable> items = new ArrayList<>();
        addCacheItem(items, new FileCleanItem("已下载歌曲").addResources(2));
        addCacheItem(items, new FileCleanItem("已下载听书").addPaths(19));
        addCacheItem(items, new FileCleanItem("试听").addResources(7).addPaths(16));
        addCacheItem(items, new FileCleanItem("图片").addResources(17).addCacheFiles("ARTISTPIC_CACHE", "SMALLPIC_CACHE", "MVPIC_CACHE").addAppCache());
        addCacheItem(items, new FileCleanItem("歌词").addCacheFiles("LYRICS_CACHE"));
        addCacheItem(items, new FileCleanItem("应用缓存").addResources(31, 26).addCacheFiles("SHIELD_CACHE", "QUKU_CACHE").addXlogFiles().addSearchHistory());

        // Sum of the sizes the six entries report. For example, sizes of 100 and 50 with the other
        // four at zero give 150.
        long total = 0;
        for (Cleanable item : items) {
            total += item.getSize();
        }

        // The "all" entry carries the summed size of every other entry
        items.add(0, new FileCleanItem("全部")
                .setRecursive(true)
                .setSize(total)
        );

        // The view is looked up inside the callback, so a view that is detached between loading
        // and delivery receives nothing.
        Dispatcher.getInstance().postSync(new Dispatcher.Callback() {
            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[731] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 5855).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().onItemsLoaded(items);
                }
            }
        });
    }

    /**
     * Posts one onUpdated(name, size) to the view through the Dispatcher; the size is read when
     * the callback runs, not when it is posted.
     */
    private void notifyUpdated(final Cleanable item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[736] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 5892).isSupported) {
            return;
        }
        Dispatcher.getInstance().postSync(new Dispatcher.Callback() {
            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[732] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 5864).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().onUpdated(item.getName(), item.getSize());
                }
            }
        });
    }

    /**
     * The update is posted before the entry joins the list, and the total entry, which is added
     * directly, never gets one.
     */
    public void addCacheItem(List<Cleanable> list, FileCleanItem cleanable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[735] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{list, cleanable}, this, 5888).isSupported) {
            return;
        }
        notifyUpdated(cleanable);
        list.add(cleanable);
    }

    /**
     * Only entries that are checked and report a positive size are cleared. If none qualify, no
     * refresh and no onCleared follow.
     */
    public void clearChecked(List<Cleanable> items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[736] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(items, this, 5895).isSupported) {
            return;
        }
        boolean clear = false;
        for (Cleanable item : items) {
            if (item.isChecked() && item.getSize() > 0) {
                item.clear();
                clear = true;
            }
        }
        if (clear) {
            refresh();
        }
    }

    /**
     * With no view attached this does nothing, not even the reload. Otherwise onCleared runs on
     * the calling thread and the reload runs later as a NORMAL pool job.
     */
    public void refresh() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[734] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5878).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onCleared();
            KwThreadPool.execute(KwThreadPool.JobType.NORMAL, () -> loadCacheItems());
        }
    }
}
