package app.welvefen

/**
 * Subclass of result telling that the sources are still loading, [progress] percent done.
 */
data class Loading(val progress: Int) : LoadResult()
