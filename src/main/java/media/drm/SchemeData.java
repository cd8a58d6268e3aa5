package media.drm;

import androidx.media3.common.util.Util;
import app.parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

/**
 * Scheme initialization data. One or more of these form {@link DrmInitData}.
 */
public final class SchemeData implements Parcelable {

  // Parcelable implementation.
  public static final Parcelable.Creator<SchemeData> CREATOR = new ParcelableCreator(9);

  /** The {@link UUID} of the protection scheme. */
  public final UUID uuid;
  /** An optional license URL. */
  public final String licenseUrl;
  /** The mimeType of {@link #data}. */
  public final String mimeType;
  /** The initialization data. */
  public final byte[] data;

  /**
   * @param uuid The {@link UUID} of the protection scheme.
   * @param licenseUrl An optional license URL.
   * @param mimeType The mimeType of the initialization data.
   * @param data The initialization data.
   */
  public SchemeData(UUID uuid, String licenseUrl, String mimeType, byte[] data) {
    // uuid and mimeType must not be null; licenseUrl and data may be.
    this.uuid = Objects.requireNonNull(uuid);
    this.licenseUrl = licenseUrl;
    this.mimeType = Objects.requireNonNull(mimeType);
    // The array is kept by reference, so changing it later alters equals and invalidates the
    // cached hash.
    this.data = data;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them: two UUID longs, license URL, MIME
   * type, data.
   */
  public SchemeData(Parcel in) {
    uuid = new UUID(in.readLong(), in.readLong());
    licenseUrl = in.readString();
    mimeType = in.readString();
    data = in.createByteArray();
  }

  // Object overrides.

  @Override
  public boolean equals(Object obj) {
    // Checked before the identity test; a null argument fails instanceof and returns false.
    if (!(obj instanceof SchemeData)) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    SchemeData other = (SchemeData) obj;
    return Util.areEqual(licenseUrl, other.licenseUrl)
        && Util.areEqual(mimeType, other.mimeType)
        && Util.areEqual(uuid, other.uuid)
        && Arrays.equals(data, other.data);
  }

  public int cachedHash;

  @Override
  public int hashCode() {
    // Zero means not yet computed, so a hash that really is 0 is recomputed on every call.
    if (cachedHash == 0) {
      int result = uuid.hashCode();
      result = 31 * result + (licenseUrl == null ? 0 : licenseUrl.hashCode());
      result = 31 * result + mimeType.hashCode();
      result = 31 * result + Arrays.hashCode(data);
      cachedHash = result;
    }
    return cachedHash;
  }

  // Parcelable implementation.

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order must match the Parcel constructor.
    dest.writeLong(uuid.getMostSignificantBits());
    dest.writeLong(uuid.getLeastSignificantBits());
    dest.writeString(licenseUrl);
    dest.writeString(mimeType);
    dest.writeByteArray(data);
  }
}
