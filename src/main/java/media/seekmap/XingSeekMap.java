/*
 * Converts between time and byte position for a stream described by a 100-entry seekTable whose
 * entry i gives, on a 0–256 scale, how far into the data i percent of the duration begins. a()
 * maps a position to a time and e() a time to a position, both interpolating linearly between
 * neighbouring entries and using 256 as the end past the last one. Without a table d() is false,
 * a() returns 0 and e() points at the first frame.
 */
package media.seekmap;

import androidx.media3.extractor.SeekMap.SeekPoints;
import androidx.media3.extractor.SeekPoint;

import media.seekmap.f_2;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

/**
 * Seek map that interpolates between the entries of a 100-entry table of contents
 * scaled to 256.
 */
public final class XingSeekMap implements f_2 {

    public final long durationUs;
    public final long startOffset;
    public final int firstFrameOffset;
    public final long endPosition;
    public final long dataLength;
    public final int frameSize;
    public final long[] seekTable;

    public XingSeekMap(long startOffset, int firstFrameOffset, long durationUs, int frameSize,
                       long dataLength, long[] seekTable) {
        this.startOffset = startOffset;
        this.firstFrameOffset = firstFrameOffset;
        this.durationUs = durationUs;
        this.frameSize = frameSize;
        this.dataLength = dataLength;
        this.seekTable = seekTable;
        // A dataLength of -1 keeps the end position unknown as -1 instead of adding it to the
        // start offset.
        endPosition = dataLength != -1 ? (startOffset + dataLength) : -1;
    }

    @Override
    public final long a(long position) {
        long pos = position - startOffset;
        // Positions at or before the first frame map to time 0.
        if (!d() || pos <= firstFrameOffset) {
            return 0;
        }
        Assertions.checkNotNull(seekTable);
        // Converts the byte offset to the table's 0–256 scale; the search uses the truncated value
        // but the interpolation keeps the fraction.
        double offsetByFactor = (pos * 256.0) / this.dataLength;
        int seekPointIndex = Util.binarySearchFloor(seekTable, (long) offsetByFactor, true, true);
        long previousTimeUs = (this.durationUs * (seekPointIndex)) / 100;
        long previousSeekPoint = seekTable[seekPointIndex];
        long nextTimeUs = (this.durationUs * (seekPointIndex + 1)) / 100;
        long nextSeekPoint;
        // Past the last entry the next point is the end of the data, 256 on this scale.
        if (seekPointIndex == 99) {
            nextSeekPoint = 256;
        } else {
            nextSeekPoint = seekTable[seekPointIndex + 1];
        }
        // Equal neighbouring entries would divide by zero, so progress is taken as 0. Example:
        // duration 10,000,000 µs, dataLength 1,000,000, entries 20 at index 10 and 23 at index 11,
        // position 85,000 gives 21.76, progress 0.5867 and time 1,000,000 + 58,667 = 1,058,667.
        double interpolatorProgress = previousSeekPoint == nextSeekPoint ? 0
                : ((offsetByFactor - previousSeekPoint) / (nextSeekPoint - previousSeekPoint));
        return previousTimeUs + Math.round(interpolatorProgress * (nextTimeUs - previousTimeUs));
    }

    @Override
    public final long c() {
        return endPosition;
    }

    @Override
    public final boolean d() {
        return this.seekTable != null;
    }

    @Override
    public final SeekPoints e(long timeUs) {
        if (!d()) {
            // Without a table every time maps to the first frame, reported at time 0.
            SeekPoint seekPoint = new SeekPoint(0, firstFrameOffset + startOffset);
            return new SeekPoints(seekPoint, seekPoint);
        }
        timeUs = Util.constrainValue(timeUs, 0, durationUs);
        // The time is first clamped to the duration, so the percentage stays within 0–100.
        double percent = (timeUs * 100.0) / durationUs;
        double offsetPercent = 0;
        // 0 percent maps to offset 0 and 100 percent to the end value 256; only the range between
        // interpolates.
        if (!(percent <= 0)) {
            if (percent >= 100) {
                offsetPercent = 256;
            } else {
                int prevPoint = (int) percent;
                Assertions.checkNotNull(seekTable);
                double prevPointOffsetPercent = seekTable[prevPoint];
                offsetPercent = prevPointOffsetPercent;
                if (prevPoint == 99) {
                    // The last entry interpolates towards 256, the end of the data.
                    offsetPercent += (256 - prevPointOffsetPercent) * (percent - prevPoint);
                } else {
                    double nextPointOffsetPercent = seekTable[(prevPoint + 1)];
                    offsetPercent += (nextPointOffsetPercent - prevPointOffsetPercent) * (percent - prevPoint);
                }
            }
        }

        long offsetBytes = Math.round(1d / 256d * offsetPercent * this.dataLength);
        // Rounds the scaled fraction to bytes, then keeps the result between the first frame and
        // the last byte. Example: 10.5 percent between entries 20 and 23 gives 21.5, and 21.5 /
        // 256 of 1,000,000 bytes is 83,984.
        long clamp = Util.constrainValue(offsetBytes, firstFrameOffset, dataLength - 1);
        long position = startOffset + clamp;
        SeekPoint seekPoint = new SeekPoint(timeUs, position);
        return new SeekPoints(seekPoint, seekPoint);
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
