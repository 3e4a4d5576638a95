/*
 * Scan callbacks for the start, the finish and the location of each file found. Unlike the other
 * listeners, it does not extend BaseView.
 */
package app.scan;

public interface ScanListener {
    void onScanStart();

    void onScanFinish();

    void onScanFileFound(String location);
}
