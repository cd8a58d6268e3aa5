package app.gallery.host

import android.os.Parcel

/** ParcelCreator(28)'s kind; no writer of it is in the tree, so it reads no field. */
class PictureParser(parcel: Parcel)
