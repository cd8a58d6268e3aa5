package app.query

/** A column of a media query, by its [name] (as the query's "name : value" log lines show it). */
data class QueryField(val name: String)
