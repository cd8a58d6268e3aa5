/*
 * Immutable Media3 metadata entry that describes a motion photo with five long values: where the
 * photo starts and its size, its presentation timestamp in microseconds, and where the video
 * starts and its size. It travels as a Parcelable: writeToParcel writes the five longs in
 * declaration order and the Parcel constructor reads them in the same order, so any new field must
 * be added to both at the same position.
 */
package media.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel2.ParcelCreator;

import codec.CodecUtils;

import com.bumptech.glide.e_2;

import androidx.media3.common.Metadata;

public final class MotionPhotoMetadata implements Metadata.Entry, Parcelable {
    public static final Parcelable.Creator<MotionPhotoMetadata> CREATOR = (Parcelable.Creator) new ParcelCreator(18);
    public final long photoStartPosition;
    public final long photoSize;
    public final long photoPresentationTimestampUs;
    public final long videoStartPosition;
    public final long videoSize;

    /**
     * Arguments map one to one onto the fields in declaration order. No range checks are made, so
     * negative or overlapping positions are stored as given.
     */
    public MotionPhotoMetadata(long j, long j2, long j3, long j4, long j5) {
        this.photoStartPosition = j;
        this.photoSize = j2;
        this.photoPresentationTimestampUs = j3;
        this.videoStartPosition = j4;
        this.videoSize = j5;
    }

    public MotionPhotoMetadata(Parcel parcel) {
        this.photoStartPosition = parcel.readLong();
        this.photoSize = parcel.readLong();
        this.photoPresentationTimestampUs = parcel.readLong();
        this.videoStartPosition = parcel.readLong();
        this.videoSize = parcel.readLong();
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MotionPhotoMetadata.class != obj.getClass()) {
            return false;
        }
        MotionPhotoMetadata motionPhotoMetadata = (MotionPhotoMetadata) obj;
        // Equality needs all five values to match. The hash below folds the same five fields, each
        // passed through e_2.C, with multiplier 31.
        return this.photoStartPosition == motionPhotoMetadata.photoStartPosition && this.photoSize == motionPhotoMetadata.photoSize && this.photoPresentationTimestampUs == motionPhotoMetadata.photoPresentationTimestampUs && this.videoStartPosition == motionPhotoMetadata.videoStartPosition && this.videoSize == motionPhotoMetadata.videoSize;
    }

    public final int hashCode() {
        return ((((e_2.C(this.photoSize) + (e_2.C(this.photoStartPosition) + 527) * 31) * 31 + e_2.C(this.photoPresentationTimestampUs)) * 31 + e_2.C(this.videoStartPosition)) * 31) + e_2.C(this.videoSize);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder(218);
        sb.append("Motion photo metadata: photoStartPosition=");
        sb.append(this.photoStartPosition);
        sb.append(", photoSize=");
        sb.append(this.photoSize);
        // CodecUtils.appendLong receives the timestamp together with its own label and the label
        // for videoStartPosition, whose value is appended next.
        CodecUtils.appendLong(sb, ", photoPresentationTimestampUs=", this.photoPresentationTimestampUs, ", videoStartPosition=");
        sb.append(this.videoStartPosition);
        sb.append(", videoSize=");
        sb.append(this.videoSize);
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.photoStartPosition);
        parcel.writeLong(this.photoSize);
        parcel.writeLong(this.photoPresentationTimestampUs);
        parcel.writeLong(this.videoStartPosition);
        parcel.writeLong(this.videoSize);
    }
}
