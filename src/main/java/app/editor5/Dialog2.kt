/*
 * Holds an alert type and two no-argument actions as an ActionClickListener.
 */
package app.editor5

import app.effects.media.AlertType

internal data class Dialog2(
    val alertType: AlertType,
    val positiveAction: () -> Any?,
    val negativeAction: () -> Any?
) : ActionClickListener()
