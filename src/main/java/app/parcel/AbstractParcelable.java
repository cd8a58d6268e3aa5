/*
 * Abstract Parcelable base with no members of its own; concrete subclasses implement Parcelable.
 */
package app.parcel;

import android.os.Parcelable;

public abstract class AbstractParcelable implements Parcelable {

}
