package apitask;

import android.os.Handler;

import api.ApiResponse;
import bookapi.BookRequest;
import bookcharge.BookChargeRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;

/**
 * Sends one BookRequest, parses the answer with the request's parser and delivers the data on the
 * handler's thread. A failed request delivers null with the error in the BookChargeRequest: 1000
 * when the service could not be reached, else the parser's code. Answers are not cached: the key
 * and the cacheable flag only name the call.
 */
public abstract class ApiTask<T> implements Runnable {
    private boolean cacheable;
    private String key;
    private BookRequest request;
    private Handler handler;

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRequest(BookRequest request) {
        this.request = request;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected abstract void deliver(BookChargeRequest request, T t);

    @Override
    public void run() {
        final BookChargeRequest outcome = new BookChargeRequest(request);
        T data = null;
        HttpResult result = new HttpSession().get(request.getUrl());
        if (result == null || !result.isOk() || result.data == null) {
            outcome.errorCode = 1000;
            outcome.errorMessage = result == null ? null : result.errorMessage;
        } else {
            ApiResponse<?> response = request.parse(result.data);
            if (response == null) {
                outcome.errorCode = 20003;
            } else {
                // Some parsers leave the code unset (0) when they succeed.
                outcome.errorCode = response.getCode() == 0 ? 200 : response.getCode();
                outcome.errorMessage = response.getMessage();
                if (outcome.errorCode == 200) {
                    data = (T) response.getData();
                }
            }
        }
        final T answer = data;
        if (handler == null) {
            deliver(outcome, answer);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(outcome, answer);
                }
            });
        }
    }
}
