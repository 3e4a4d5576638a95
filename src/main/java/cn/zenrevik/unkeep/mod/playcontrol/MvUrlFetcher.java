package cn.zenrevik.unkeep.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.util.UrlManagerUtils;

class MvUrlFetcher implements Runnable {
    long mvId;
    MVAntistealing owner;
    MVAntistealing.Quality quality;

    @Override
    public void run() {
        // Only LOW requests MP4L; every other quality, BD included, requests MP4.
        String cgi = UrlManagerUtils.getConvertMvUrl(mvId, quality == MVAntistealing.Quality.LOW ? "MP4L" : "MP4");
        // The encoded URL only travels on the result for the log report; the request itself uses
        // the plain cgi URL.
        String encoded = HttpUtils.getKuwoEncodedUrl(cgi);
        
        HttpSession http = new HttpSession();
        HttpResult content = http.get(cgi);
        
        String result = null;
        if (content != null) {
            content.encodedUrl = encoded;
            if (content.isOk() && content.data != null) {
                result = content.dataToString("UTF-8");
            }
        }
        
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
                int idx = line.indexOf("=");
                if (idx != -1) {
                    String url = line.substring(idx + 1).trim();
                    // A blank value keeps the scan going, so a later url= line can still win.
                    if (!TextUtils.isEmpty(url)) {
                        owner.deliverUrl(url);
                        return;
                    }
                }
            }
        }
        // No line had a non-empty url. Every path through run calls deliverUrl exactly once.
        owner.deliverUrl(null);
    }
}
