package app.welvefen

/**
 * Subclass of result telling that the sources are still loading, [progress] percent done.
 */
internal data class Loading(val progress: Int) : LoadResult()
