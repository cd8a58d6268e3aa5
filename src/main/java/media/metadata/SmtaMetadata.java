/*
 * Immutable Media3 metadata entry that holds a capture frame rate as a float and a temporal layer
 * count. It travels as a Parcelable: writeToParcel writes the float and then the int, and the
 * Parcel constructor reads them back in that order, so both sides must change together.
 */
package media.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel2.ParcelCreator;

import androidx.media3.common.Metadata;

public final class SmtaMetadata implements Metadata.Entry, Parcelable {
    public static final Parcelable.Creator<SmtaMetadata> CREATOR = (Parcelable.Creator) new ParcelCreator(21);
    public final float captureFrameRate;
    public final int svcTemporalLayerCount;

    public SmtaMetadata(float f, int i) {
        this.captureFrameRate = f;
        this.svcTemporalLayerCount = i;
    }

    public SmtaMetadata(Parcel parcel) {
        this.captureFrameRate = parcel.readFloat();
        this.svcTemporalLayerCount = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SmtaMetadata.class != obj.getClass()) {
            return false;
        }
        SmtaMetadata smtaMetadata = (SmtaMetadata) obj;
        // Both fields must match; the frame rate is compared with == on the primitive floats.
        return this.captureFrameRate == smtaMetadata.captureFrameRate && this.svcTemporalLayerCount == smtaMetadata.svcTemporalLayerCount;
    }

    public final int hashCode() {
        // The hash folds the frame rate's Float hash and the layer count with multiplier 31; for
        // example, a layer count of 2 adds 2 to the scaled float part.
        return ((Float.valueOf(this.captureFrameRate).hashCode() + 527) * 31) + this.svcTemporalLayerCount;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder(73);
        sb.append("smta: captureFrameRate=");
        sb.append(this.captureFrameRate);
        sb.append(", svcTemporalLayerCount=");
        sb.append(this.svcTemporalLayerCount);
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.captureFrameRate);
        parcel.writeInt(this.svcTemporalLayerCount);
    }
}
