package app.export

/**
 * The record button controller's pause and stop actions as the definitions set them (kinds 5 and
 * 6): until a screen sets its own, they do nothing.
 */
class ExportCallback(val kind: Int) : () -> Unit {
    override fun invoke() = Unit
}
