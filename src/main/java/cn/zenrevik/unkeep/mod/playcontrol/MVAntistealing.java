/*
 * Lets a caller register one listener and hands it a video play URL, or null when none was found.
 * The URL is not passed straight to the listener: deliverUrl posts a task to MessageManager.
 * Quality maps each level to the format string a request asks for.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import app.message.MessageManager;

public class MVAntistealing {

    static {
        new MVAntistealing();
    }

    public enum Quality {
        LOW {
            @Override
            public String getFormat() {
                return "MP4";
            }
        },
        HIGH {
            @Override
            public String getFormat() {
                return "MP4UL";
            }
        },
        BD {
            @Override
            public String getFormat() {
                return "MP4BD";
            }
        };

        public abstract String getFormat();
    }

    public interface UrlListener {

        void onUrlReady(String url);

    }

    private UrlListener listener;

    public void setUrlListener(UrlListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private; MvUrlFetcher calls it exactly once per run. The listener field is read only
     * when the posted task runs, so whichever listener is set at that moment receives the URL, and
     * none does if it was cleared.
     */
    final void deliverUrl(final String url) {
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (listener == null) {
                    return;
                }
                listener.onUrlReady(url);
            }
        });
    }

}
