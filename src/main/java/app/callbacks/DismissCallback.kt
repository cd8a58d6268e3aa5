package app.callbacks

/** What a dialog's dismissal runs, by [kind]: kind 8 (a draft's removal dialog) only closes it. */
class DismissCallback(val kind: Int) : () -> Unit {
    override fun invoke() {}
}
