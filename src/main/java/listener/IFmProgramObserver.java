package listener;

import base.BaseView;

/**
 * Told on {@link event.EventType#FM_PROGRAM} when the program of the FM station that plays changes.
 */
public interface IFmProgramObserver extends BaseView {
    void update(String programName);
}
