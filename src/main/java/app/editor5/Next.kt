package app.editor5

/**
 * Click action whose only payload is the onActionNext callback.
 */
internal data class Next(val onActionNext: () -> Unit) : ActionClickListener()
