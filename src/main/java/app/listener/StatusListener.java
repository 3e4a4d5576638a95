/*
 * Reports a status as a success flag plus code and message strings.
 */
package app.listener;

import base.BaseView;

public interface StatusListener extends BaseView {
    void onStatus(boolean statusOk, String statusCode, String statusMsg);
}
