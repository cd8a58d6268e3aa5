package effectsui

/**
 * The video editor's empty actions, by number: 13 is its pending callback before one is set, 14 the
 * start of its effects provider. Neither has work of its own.
 */
class ProviderFactory(private val id: Int) : () -> Unit {

    override fun invoke() {}
}
