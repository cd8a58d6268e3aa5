package app.editor

/** Told of a failure of the voice recorder's AudioRecord. */
fun interface SearchQueryAction {
    fun onError(e: Throwable)
}
