/*
 * Receives trimmer events: a selected range, the end of a seek, time and volume progress, and the
 * scrubbing state.
 */
package app.trimmer;

public interface SeekListener {
    void onRangeSelected(Integer offsetStart, Integer offsetEnd);

    void onSeekCompleted();

    void onTimeChanged(int progress);

    void onVolumeChanged(int progress);

    void setScrubbing(boolean scrubbing);
}
