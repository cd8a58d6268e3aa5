package app.gallery.ui.actions

/**
 * A screen's default binding action (kind 17): it leaves the bound value as it is.
 */
class DefaultViewAction(@JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
    }
}
