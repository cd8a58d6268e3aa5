package app.welvefen

/**
 * The result of loading the editor's sources: [Success] or [Failure].
 */
sealed class LoadResult
