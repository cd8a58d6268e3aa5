/*
 * Receives trimmer events: trim start, stop and end, range changes and finished seeks.
 */
package app.musicui;

import android.util.Range;

public interface TrimmerCallbacks {
    void onTrimStart();
    void onTrimStop();
    void onTrimEnd();
    void onRangeChanged(Range to, boolean fromUser);
    void onSeekDone();
}
