/*
 * Seek map backed by two parallel tables: entry i pairs a time in timesUs with a byte position in
 * positions, and lookups in either direction use a floor binary search over the matching array.
 * Both arrays must be sorted ascending and equally long; d() reports true unconditionally.
 */
package media.seekmap;

import androidx.media3.extractor.SeekMap.SeekPoints;
import androidx.media3.extractor.SeekPoint;

import media.seekmap.f_2;
import androidx.media3.common.util.Util;

/**
 * Seek map whose seek points are stored in a table of times and positions.
 */
public final class TableSeekMap implements f_2 {

    public final long[] timesUs;
    public final long[] positions;
    public final int frameSize;
    public final long durationUs;
    public final long endPosition;

    /**
     * The arrays are stored as given, not copied, so changing them later changes every lookup.
     */
    public TableSeekMap(long[] timesUs, long[] positions, long durationUs, long endPosition, int frameSize) {
        this.timesUs = timesUs;
        this.positions = positions;
        this.durationUs = durationUs;
        this.endPosition = endPosition;
        this.frameSize = frameSize;
    }

    @Override
    public final long a(long position) {
        // Picks the last entry at or below position, or index 0 when position lies before the
        // first entry, and returns that entry's time.
        int index = Util.binarySearchFloor(positions, position, true, true);
        return timesUs[index];
    }

    @Override
    public final long c() {
        return endPosition;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final SeekPoints e(long timeUs) {
        int index = Util.binarySearchFloor(this.timesUs, timeUs, true, true);
        SeekPoint seekPoint = new SeekPoint(this.timesUs[index], positions[index]);
        // An exact hit or the last entry gives a single point; otherwise the floor entry and the
        // next one are both returned. With times 0, 1,000,000, 2,000,000 and positions 100, 5000,
        // 9000, a request for 1,500,000 gives the points at 5000 and 9000.
        if (this.timesUs[index] >= timeUs || index == this.timesUs.length - 1) {
            return new SeekPoints(seekPoint, seekPoint);
        } else {
            SeekPoint secondSeekPoint = new SeekPoint(this.timesUs[index + 1], positions[index + 1]);
            return new SeekPoints(seekPoint, secondSeekPoint);
        }
    }

    @Override
    public final long f() {
        return durationUs;
    }

    @Override
    public final int k() {
        return frameSize;
    }
}
