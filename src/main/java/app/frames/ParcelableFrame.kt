package app.frames

import android.os.Parcel

/** ParcelCreator(27)'s kind; no writer of it is in the tree, so it reads no field. */
class ParcelableFrame(parcel: Parcel)
