package board

/**
 * The board's delete-button fade reports whether it is running; nothing waits on it, so the
 * report is dropped.
 */
object DeleteAnimatorEndListener : (Boolean) -> Unit {
    override fun invoke(inProgress: Boolean) {}
}
