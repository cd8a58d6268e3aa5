package media.drm;

import androidx.media3.common.C;
import androidx.media3.common.util.Util;
import app.parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;
import java.util.UUID;

/**
 * Initialization data for one or more protection schemes.
 */
public final class DrmInitData implements Comparator<SchemeData>, Parcelable {

  /** The type of content protection used for the data. */
  public final String schemeType;

  // Parcelable implementation.
  public static final Parcelable.Creator<DrmInitData> CREATOR = new ParcelableCreator(8);

  /**
   * Sorted by compare in every constructor except the Parcel one.
   */
  public final SchemeData[] schemeDatas;

  /** Constructs an instance containing a copy of the given {@link SchemeData}s. */
  public DrmInitData(SchemeData... schemeData) {
    // Clones so that sorting never reorders the caller's array.
    this(null, true, schemeData);
  }

  /**
   * Construct an instance containing {@link SchemeData} for multiple protection schemes.
   *
   * @param schemeType The type of the protection scheme used by all data.
   * @param schemeDatas Scheme initialization data for possibly multiple protection schemes.
   */
  public DrmInitData(String schemeType, ArrayList<SchemeData> schemeDatas) {
    // toArray already returns a new array, so no clone is needed.
    this(schemeType, false, schemeDatas.toArray(new SchemeData[0]));
  }

  public DrmInitData(String schemeType, boolean cloneSchemeDatas, SchemeData... schemeDatas) {
    this.schemeType = schemeType;
    // Arrays.sort works in place; without the clone a shared array would be reordered.
    schemeDatas = cloneSchemeDatas ? schemeDatas.clone() : schemeDatas;
    this.schemeDatas = schemeDatas;
    // Sorting places scheme data with the common UUID last. The equals and hashCode
    // implementations depend on this order.
    Arrays.sort(this.schemeDatas, this);
  }

  /**
   * Not re-sorted: relies on the writer having stored the array already sorted. A null array in
   * the parcel throws.
   */
  public DrmInitData(Parcel in) {
    schemeType = in.readString();
    schemeDatas = Objects.requireNonNull(in.createTypedArray(SchemeData.CREATOR));
  }

  /** Returns a copy with the specified scheme type. */
  public DrmInitData withSchemaType(String schemeType) {
    // Returns this when both types match, including both null.
    if (Util.areEqual(this.schemeType, schemeType)) {
      return this;
    }
    // Reuses the already sorted array without cloning; the array is never changed after
    // construction.
    return new DrmInitData(schemeType, false, schemeDatas);
  }

  // Comparator.

  @Override
  public int compare(SchemeData first, SchemeData second) {
    // When first has the common UUID it orders after second, unless second has it too. Otherwise
    // UUIDs compare by value.
    return C.COMMON_PSSH_UUID.equals(first.uuid)
        ? (C.COMMON_PSSH_UUID.equals(second.uuid) ? 0 : 1)
        : first.uuid.compareTo(second.uuid);
  }

  // Object overrides.

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Requires the exact class, and Arrays.equals is order sensitive, so equality depends on the
    // sort.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    DrmInitData other = (DrmInitData) obj;
    return Util.areEqual(schemeType, other.schemeType)
        && Arrays.equals(schemeDatas, other.schemeDatas);
  }

  public int cachedHash;

  @Override
  public int hashCode() {
    // Zero marks "not computed", so a real hash of 0 is recomputed each call.
    if (cachedHash == 0) {
      int result = (schemeType == null) ? 0 : schemeType.hashCode();
      result = 31 * result + Arrays.hashCode(schemeDatas);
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
    dest.writeString(schemeType);
    dest.writeTypedArray(schemeDatas, 0);
  }

}
