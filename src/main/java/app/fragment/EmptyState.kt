package app.fragment

/**
 * Single shared instance. The class declares no fields of its own, so one object can serve
 * every use.
 */
object EmptyState : SearchResult()
