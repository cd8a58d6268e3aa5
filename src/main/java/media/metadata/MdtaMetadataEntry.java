/*
 * Immutable media metadata entry that holds a string key, a raw byte value and two int indicators;
 * it serves as a Media3 Metadata.Entry and is passed between components as a Parcelable.
 * writeToParcel writes key, value, locale indicator and type indicator in that order, and the
 * Parcel constructor reads them back in the same order, so the two must change together.
 */
package media.metadata;

import androidx.media3.common.util.Util;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel2.ParcelCreator;

import hashing.HashCombiner;

import java.util.Arrays;

import androidx.media3.common.Metadata;

public final class MdtaMetadataEntry implements Metadata.Entry, Parcelable {
    public static final Parcelable.Creator<MdtaMetadataEntry> CREATOR = (Parcelable.Creator) new ParcelCreator(17);
    public final String key;
    public final byte[] value;
    public final int localeIndicator;
    public final int typeIndicator;

    /**
     * The argument order (locale indicator, type indicator, key, value) differs from the field
     * order.
     */
    public MdtaMetadataEntry(int i, int i2, String str, byte[] bArr) {
        this.key = str;
        this.value = bArr;
        this.localeIndicator = i;
        this.typeIndicator = i2;
    }

    public MdtaMetadataEntry(Parcel parcel) {
        String readString = parcel.readString();
        int i = Util.SDK_INT;
        this.key = readString;
        this.value = parcel.createByteArray();
        this.localeIndicator = parcel.readInt();
        this.typeIndicator = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MdtaMetadataEntry.class != obj.getClass()) {
            return false;
        }
        MdtaMetadataEntry mdtaMetadataEntry = (MdtaMetadataEntry) obj;
        // Byte values are compared by content through Arrays.equals, not by array identity, so two
        // entries decoded separately can be equal.
        return this.key.equals(mdtaMetadataEntry.key) && Arrays.equals(this.value, mdtaMetadataEntry.value) && this.localeIndicator == mdtaMetadataEntry.localeIndicator && this.typeIndicator == mdtaMetadataEntry.typeIndicator;
    }

    public final int hashCode() {
        // The hash combines key, value content, locale and type with multiplier 31, the same
        // fields that equals compares.
        return ((((Arrays.hashCode(this.value) + HashCombiner.combine(this.key, 527, 31)) * 31) + this.localeIndicator) * 31) + this.typeIndicator;
    }

    public final String toString() {
        String str = String.valueOf(this.key);
        // String.valueOf turns a null key into "null", so only an empty key takes the fallback,
        // which gives "mdta: key="; a key of abc gives "mdta: key=abc".
        if (str.length() != 0) {
            return "mdta: key=".concat(str);
        }
        return new String("mdta: key=");
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.key);
        parcel.writeByteArray(this.value);
        parcel.writeInt(this.localeIndicator);
        parcel.writeInt(this.typeIndicator);
    }
}
