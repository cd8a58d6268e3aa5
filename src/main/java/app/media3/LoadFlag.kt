package app.media3

/**
 * Order of a track list by date added: none, or newest first (the name goes into the query).
 */
enum class LoadFlag {
    NONE,
    DESC,
}
