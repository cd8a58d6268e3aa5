package app.editor5

/**
 * Click action whose only payload is the onNext callback.
 */
internal data class NextAction(val onNext: () -> Any?) : ActionClickListener()
