package app.common

/**
 * The record button controller's progress action as the definitions set it (kind 14): it is handed
 * true when the empty-recording icon animation starts and false when it ends; until a screen sets
 * its own, it does nothing.
 */
class CommonCallback(val kind: Int) : (Boolean) -> Unit {
    override fun invoke(started: Boolean) = Unit
}
