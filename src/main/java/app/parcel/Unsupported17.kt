package app.parcel

/** A field-less kind of the garnerex ParcelCreator (17), read back as its shared instance. */
object Unsupported17
