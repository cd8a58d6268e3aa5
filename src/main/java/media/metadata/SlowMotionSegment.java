/*
 * Immutable slow-motion time range in milliseconds with a speed divisor, stored in SlowMotionData
 * and sent as a Parcelable. writeToParcel writes start, end and divisor in that order.
 */
package media.metadata;

import com.google.common.base.Preconditions;
import androidx.media3.common.util.Util;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel2.ParcelCreator;

import hashing.HashCombiner;

import java.util.Arrays;
import java.util.Locale;

public final class SlowMotionSegment implements Parcelable {
    public static final Parcelable.Creator<SlowMotionSegment> CREATOR = (Parcelable.Creator) new ParcelCreator(20);
    public final long startTimeMs;
    public final long endTimeMs;
    public final int speedDivisor;

    /**
     * Parameters come as (speedDivisor, start, end). Start must be strictly below end, so (2, 500,
     * 500) throws IllegalArgumentException while (2, 0, 1000) is accepted. The divisor is not
     * checked.
     */
    public SlowMotionSegment(int i, long j, long j2) {
        Preconditions.checkArgument(j < j2);
        this.startTimeMs = j;
        this.endTimeMs = j2;
        this.speedDivisor = i;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SlowMotionSegment.class != obj.getClass()) {
            return false;
        }
        SlowMotionSegment slowMotionSegment = (SlowMotionSegment) obj;
        return this.startTimeMs == slowMotionSegment.startTimeMs && this.endTimeMs == slowMotionSegment.endTimeMs && this.speedDivisor == slowMotionSegment.speedDivisor;
    }

    public final int hashCode() {
        // Arrays.hashCode over the three boxed fields keeps the hash in line with equals.
        return Arrays.hashCode(new Object[]{Long.valueOf(this.startTimeMs), Long.valueOf(this.endTimeMs), Integer.valueOf(this.speedDivisor)});
    }

    public final String toString() {
        int i = Util.SDK_INT;
        Locale locale = Locale.US;
        // Builds the text from start, end and divisor in that order.
        return HashCombiner.newBuilder(this.startTimeMs, "Segment: startTimeMs=", ", endTimeMs=").append(this.endTimeMs).append(", speedDivisor=").append(this.speedDivisor).toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.startTimeMs);
        parcel.writeLong(this.endTimeMs);
        parcel.writeInt(this.speedDivisor);
    }
}
