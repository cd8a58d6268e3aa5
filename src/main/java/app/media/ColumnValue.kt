package app.media

/** One column of a media-store query with the value it is matched against. */
data class ColumnValue(val column: Any, val value: Any?)
