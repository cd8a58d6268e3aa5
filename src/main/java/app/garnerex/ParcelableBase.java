/*
 * Abstract Parcelable base that adds no members; concrete subclasses supply the Parcelable
 * methods.
 */
package app.garnerex;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
}
