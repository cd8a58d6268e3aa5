package app.answers

/**
 * Told by an interaction card whether its input is complete, so that the screen can enable its
 * done button.
 */
interface ReadyListener {
    fun onReady(isReady: Boolean)

    /** The question card's name for [onReady]. */
    fun setDoneButtonAlpha(isReady: Boolean) = onReady(isReady)
}
