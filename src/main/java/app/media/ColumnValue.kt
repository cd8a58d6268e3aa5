package app.media

/** One cell of a media query's row: its [column] (a QueryField) and its [value]. */
data class ColumnValue(val column: Any, val value: Any?)
