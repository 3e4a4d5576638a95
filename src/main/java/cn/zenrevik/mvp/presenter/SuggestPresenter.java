/*
 * Loads hot keywords and search suggestions for a StringListListener view. loadHotWords requests
 * hot keywords, and the reply passes through handleHotWordsResponse and handleWords, which show
 * the reply's error code on failure, error code 3 for an empty list and otherwise call
 * onHotWordsLoaded. loadSuggestions cancels any pending suggestion call, then requests suggestions
 * for the keyword and sends the reply to onKeywords. Both calls are stored in their fields and
 * also registered through addCall.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import app.callback.StringListListener;

public class SuggestPresenter extends RequestListPresenter<StringListListener> {

    private ApiCall hotWordTask;
    /**
     * Replaced on each loadSuggestions; cancelSuggestions cancels whichever call it holds.
     */
    private ApiCall suggestTask;


    private void handleWords(List<String> words) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[750] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(words, this, 6002).isSupported) {
            return;
        }
        // An empty hot-word list is shown as error code 3, not as an empty list.
        if (words.size() == 0) {
            showError(3);
        } else {
            showHotWords(words);
        }
    }

    private void handleHotWordsResponse(ApiResult<List<String>> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 6035).isSupported) {
            return;
        }
        // A failed reply passes its own code to showError.
        if (result.isSuccess()) {
            handleWords(result.getData());
        } else {
            showError(result.getCode());
        }
    }

    private void showSuggestions(List<String> suggestions) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[752] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(suggestions, this, 6019).isSupported) {
            return;
        }
        // With no view attached the suggestions are dropped.
        if (getView() != null) {
            getView().onKeywords(suggestions);
        }
    }

    private void showHotWords(List<String> hotWords) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[751] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(hotWords, this, 6011).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onHotWordsLoaded(hotWords);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[753] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6029).isSupported) {
            return;
        }
        // Adds nothing to the superclass teardown; both calls were handed to addCall when they
        // were created.
        super.onDestroy();
    }

    public void loadHotWords() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[748] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5985).isSupported) {
            return;
        }
        // Only hot-word loads call onRequestStart; loadSuggestions does not.
        super.onRequestStart();
        addCall(hotWordTask = KwApiV2.fetchHotKeywords(100, this::handleHotWordsResponse));
    }

    /**
     * Drops the suggestion reply still to come, so that it can't show over a search's results
     * (or an earlier word's suggestions over the later word's).
     */
    public void cancelSuggestions() {
        if (suggestTask != null) {
            suggestTask.cancel();
        }
    }

    public void loadSuggestions(String keyword) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[749] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(keyword, this, 5997).isSupported) {
            return;
        }
        // Cancelling runs before suggestTask is overwritten; in the reverse order the older call
        // would no longer be reachable from here.
        cancelSuggestions();
        addCall(suggestTask = KwApiV2.fetchSearchSuggestions(keyword, new ResultCallback<List<String>>() {
            @Override
            public void onResult(ApiResult<List<String>> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[746] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 5972).isSupported) {
                    return;
                }
                // Suggestion replies reach the view through showSuggestions (onKeywords). A failure
                // sends an empty list rather than an error, so the view is cleared.
                if (result.isSuccess()) {
                    List<String> list = result.getData();
                    showSuggestions(list);
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    showSuggestions(list);
                }
            }
        }));
    }
}
