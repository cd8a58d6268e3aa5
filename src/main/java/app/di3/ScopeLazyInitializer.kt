package app.di3

/** The scope lookup that a lazy dependency reads on first use (kind 0: the camera's audio track holder). */
typealias ScopeLazyInitializer = ServiceLookup
