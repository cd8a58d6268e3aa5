package app.common

/**
 * The record button controller's progress action as the definitions set it (kind 14): until a
 * screen sets its own, it does nothing with the progress.
 */
class CommonCallback(val kind: Int) : (Long) -> Unit {
    override fun invoke(progressMs: Long) = Unit
}
