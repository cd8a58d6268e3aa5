/*
 * Media3 metadata entry that lists slow-motion segments, each with a start and an end time. The
 * constructor rejects lists whose segments overlap or run out of order, and the list is written to
 * a Parcel with writeList.
 */
package media.metadata;

import com.google.common.base.Preconditions;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel2.ParcelCreator;

import java.util.ArrayList;

import androidx.media3.common.Metadata;

public final class SlowMotionData implements Metadata.Entry, Parcelable {
    public static final Parcelable.Creator<SlowMotionData> CREATOR = (Parcelable.Creator) new ParcelCreator(19);
    public final ArrayList segments;

    public SlowMotionData(ArrayList arrayList) {
        this.segments = arrayList;
        boolean z = false;
        // Each segment must start no earlier than the previous one ended: [0, 100] then [100, 200]
        // passes, while [0, 100] then [50, 150] sets z. Empty or one-element lists skip the loop.
        if (!arrayList.isEmpty()) {
            long j = ((SlowMotionSegment) arrayList.get(0)).endTimeMs;
            for (int i = 1; i < arrayList.size(); i++) {
                long j2 = ((SlowMotionSegment) arrayList.get(i)).startTimeMs;
                if (j2 < j) {
                    z = true;
                    break;
                }
                j = ((SlowMotionSegment) arrayList.get(i)).endTimeMs;
            }
        }
        // Preconditions.checkArgument throws IllegalArgumentException when an overlap was found.
        Preconditions.checkArgument(!z);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SlowMotionData.class != obj.getClass()) {
            return false;
        }
        // List equality compares the segments pairwise in order.
        return this.segments.equals(((SlowMotionData) obj).segments);
    }

    public final int hashCode() {
        return this.segments.hashCode();
    }

    public final String toString() {
        String valueOf = String.valueOf(this.segments);
        StringBuilder sb = new StringBuilder(valueOf.length() + 21);
        sb.append("SlowMotion: segments=");
        sb.append(valueOf);
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(this.segments);
    }
}
