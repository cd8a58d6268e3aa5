package app.gallery.host

import android.os.Parcel

/** What ParcelCreator gives for a kind it has no branch for; it reads no field. */
class ParcelableUnknown(parcel: Parcel)
