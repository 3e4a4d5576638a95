/*
 * Runnable that builds the conversion request for one video and quality, fetches it with
 * HttpSession, and logs the outcome through CgiLogReporter. It then hands the first non-empty url=
 * value to owner.deliverUrl, or null on any failure. Every run that completes calls deliverUrl
 * exactly once.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.util.UrlManagerUtils;

class MvUrlFetcher implements Runnable {
    /**
     * All three fields must be set before run(); a null quality or owner throws.
     */
    long mvId;
    MVAntistealing owner;
    MVAntistealing.Quality quality;

    @Override
    public void run() {
        // Each quality requests its own format: LOW MP4, HIGH MP4UL, BD MP4BD.
        String cgi = UrlManagerUtils.getConvertMvUrl(mvId, quality.getFormat());
        String encoded = HttpUtils.getKuwoEncodedUrl(cgi);
        
        HttpSession http = new HttpSession();
        HttpResult content = http.get(cgi);
        
        String result = null;
        if (content != null) {
            // The encoded form is attached to the result before it goes to the log report below,
            // while the request itself uses the unencoded cgi.
            content.encodedUrl = encoded;
            // A failed status or missing body leaves result null, so null is delivered.
            if (content.isOk() && content.data != null) {
                result = content.dataToString("UTF-8");
            }
        }
        
        // Reported on every path, including when content is null.
        CgiLogReporter.report(new CgiLogReporter.CgiLogBuilder("ANTI_STEALING_MV")
                .setResult(content));

        if (result == null) {
            owner.deliverUrl(null);
            return;
        }

        // The response is line based; the first non-empty "url=" value wins
        String[] lines = result.split("\\n|\\r\\n");
        for (String line : lines) {
            if (line.startsWith("url=")) {
                // startsWith guarantees idx is 3, so the value starts at index 4. For a body
                // "a=1\nurl=\nurl= v.mp4", the empty first url= is skipped and "v.mp4" is
                // delivered.
                int idx = line.indexOf("=");
                if (idx != -1) {
                    String url = line.substring(idx + 1).trim();
                    if (!TextUtils.isEmpty(url)) {
                        owner.deliverUrl(url);
                        return;
                    }
                }
            }
        }
        owner.deliverUrl(null);
    }
}
