/*
 * Connects the now-playing view to a PlayModel. init registers a PlayObserver with the dispatcher,
 * shows the current book, and starts async lookups of charge info and subscribe status. release
 * unregisters the observer and drops the view. That is why observer events and callbacks check the
 * view for null: they can arrive after release. The user actions become model calls, and play,
 * resume or pause is chosen from the player status. Load-more works out the page from how many
 * chapters are already held and appends only the unseen ones to the player's own list.
 */
package cn.zenrevik.tingshu.mvp.presenter;

import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeApi;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;
import dispatch.Dispatcher;
import dispatch.Priority2;
import playback.PlayObserver;

import java.util.List;

/**
 * Drives the now-playing page from the book player's events and takes its actions. Chapters
 * are loaded in pages of PAGE_SIZE; a load-more fetches the page after the loaded ones and
 * appends it to the playing list.
 */
public class NowPlayingPresenter<M extends PlayModel, V extends NowPlayingView> extends TingshuPresenter<M, V> {

    /**
     * Both the page index and the in-page offset of a load-more are derived from this value.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Sent to the view as the result code of every successful load.
     */
    private static final int CODE_OK = 200;

    private final PlayObserver playObserver = new PlayObserver() {
        @Override
        public void onRealPlay() {
            // A chapter has really started, so the whole page is refreshed: book, chapter,
            // duration and list.
            if (view != null) {
                view.onBookLoaded(model.getBook(), model.getChapter());
                view.onChapterChanged(model.getChapter());
                view.onDurationChanged(model.getDuration());
                view.onPlaylistChanged(false);
            }
        }

        @Override
        public void onProgress(int status, int position, int bufferPosition) {
            if (view != null) {
                // Duration comes from the model, while position and buffer come from the event
                // itself.
                view.onProgressUpdate(model.getDuration(), position, bufferPosition);
            }
        }

        @Override
        public void onSpeedChanged(float speed) {
            if (view != null) {
                view.updateSpeedText();
            }
        }

        @Override
        public void onPlayStop(boolean finished) {
            if (view != null) {
                view.onPlaylistChanged(false);
            }
        }
    };

    @Override
    public void init() {
        // The book player sends its PlayObserver events on CRITICAL (IDLE carries the downloads').
        Dispatcher.getInstance().registerService(Priority2.CRITICAL, playObserver);
        final BookBean book = model.getBook();
        if (book == null) {
            return;
        }
        // Used here without a null check, so attach must run before init.
        view.onBookLoaded(book, model.getChapter());
        model.requestChargeInfo(new BookChargeCallback<BookChargeInfo>() {
            @Override
            public void onResponse(BookChargeRequest request, BookChargeInfo info) {
                // Rereads the chapter list when the response arrives, since it may have been set
                // meanwhile. A non-zero payType marks the book as paid.
                if (view != null && info != null && model.getChapters() != null) {
                    view.onChaptersReady(model.getChapters(), info.payType != 0, info);
                }
            }
        });
        SubscribeManager.getInstance().checkSubscribed(book.mBookId, new SubscribeApi.StatusCallback() {
            @Override
            public void onStatus(int status) {
                if (view != null) {
                    // Only status 2 shows as subscribed; any other value shows as unsubscribed.
                    view.onSubscribeChanged(status == 2);
                }
            }
        });
    }

    @Override
    public void release() {
        Dispatcher.getInstance().unregisterService(Priority2.CRITICAL, playObserver);
        // With the view null, late callbacks and observer events do nothing. The model reference
        // stays.
        view = null;
    }

    @Override
    public void afterSeek() {
        if (view != null) {
            view.onProgressUpdate(model.getDuration(), model.getPosition(), model.getBuffer());
        }
    }

    /**
     * Another chapter starts from its beginning; the playing one only resumes when it is not
     * playing or buffering.
     */
    @Override
    public void playChapter(int position) {
        if (model.getChapterIndex() != position) {
            model.play(position);
        } else {
            PlayProxy.Status status = model.getStatus();
            // Buffering counts as playing here, so tapping the current chapter while it buffers
            // does nothing.
            if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                model.continuePlay();
            }
        }
    }

    @Override
    public void loadChapters(final boolean loadMore) {
        final List<ChapterBean> chapters = model.getChapters();
        if (chapters == null || model.getBook() == null) {
            return;
        }
        if (!loadMore) {
            // A refresh sends no request. It shows the list the player already holds, with the
            // list size as the position.
            view.onChaptersLoaded(chapters, true, chapters.size(), CODE_OK);
            return;
        }
        final int loaded = chapters.size();
        // Example: with 45 chapters held, this asks for page 45 / 30 = 1, and the loop below skips
        // the first 45 % 30 = 15 entries of that page because they are already held.
        model.requestChapters(loaded / PAGE_SIZE, PAGE_SIZE, new BookChargeCallback<ChapterListInfo>() {
            @Override
            public void onResponse(BookChargeRequest request, ChapterListInfo info) {
                // If the held list changed size since the request, for example because another
                // load-more already appended, the response is dropped so the same page is not
                // added twice.
                if (info == null || info.getChapterBeans() == null || chapters.size() != loaded) {
                    return;
                }
                BookBean book = model.getBook();
                // A page may overlap the loaded ones when the list is not a whole number of pages.
                for (ChapterBean chapter : info.getChapterBeans().subList(
                        Math.min(loaded % PAGE_SIZE, info.getChapterBeans().size()), info.getChapterBeans().size())) {
                    // Stamps each new chapter with the book id and name read at response time.
                    chapter.mBookId = book.mBookId;
                    chapter.mBookName = book.mName;
                    // Appends to the player's own list, so the new chapters become playable as
                    // well as visible.
                    chapters.add(chapter);
                }
                if (view != null) {
                    // Here position is the old size, which is the index of the first appended
                    // chapter.
                    view.onChaptersLoaded(chapters, false, loaded, CODE_OK);
                }
            }
        });
    }

    @Override
    public void downloadChapter() {
        ChapterBean chapter = model.getChapter();
        if (chapter == null) {
            return;
        }
        model.download(chapter);
        // The button is refreshed right after queuing, so it shows the chapter's new download
        // state.
        view.updateDownloadButton(chapter);
    }

    @Override
    public boolean canDownload(ChapterBean chapter) {
        return chapter.candownload;
    }

    @Override
    public void playNext() {
        model.playNext();
    }

    @Override
    public void playPrevious() {
        model.playPrevious();
    }

    @Override
    public void togglePlay() {
        PlayProxy.Status status = model.getStatus();
        // Buffering is treated as playing, so the toggle pauses it instead of calling continuePlay
        // again.
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            model.pause();
        } else {
            model.continuePlay();
        }
    }

    @Override
    public void toggleSubscribe() {
        BookBean book = model.getBook();
        if (book == null) {
            return;
        }
        SubscribeManager.getInstance().toggleSubscribe(book, new SubscribeApi.SubscribeCallback() {
            @Override
            public void onResult(boolean subscribed) {
                if (view != null) {
                    view.onSubscribeChanged(subscribed);
                }
            }

            // A failed toggle leaves the subscribe state shown on the view unchanged.
            @Override
            public void onFailed() {
            }
        });
    }
}
