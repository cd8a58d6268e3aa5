package app.editor

/**
 * The editor's save as a plain action: runs [save] without a draft (false), whether it comes from
 * the drafts dialog's other button (kind 0), a draft config that saves no draft (kind 1) or drafts
 * turned off (kind 2).
 */
class DeferredAction(private val save: (Boolean) -> Any?, val kind: Int) : () -> Unit {
    override fun invoke() {
        save(false)
    }
}
