package app.editor5

import app.effects.media.AlertType

/**
 * Click action pairing an alert type with positive and negative callbacks.
 */
internal data class Dialog(
    val alertType: AlertType,
    val positiveBlock: () -> Unit,
    val negativeBlock: () -> Unit
) : ActionClickListener()
