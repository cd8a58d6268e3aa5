package app.sort

/** How a media query sorts: by [column], [ascending] or not. */
data class SortOrder(val column: String, val ascending: Boolean)
