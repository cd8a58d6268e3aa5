package app.captions2

/** The end of an icon animation (kind 2: the record button's): runs [action] once the animation is over. */
class DelayedCallback(private val action: () -> Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = action()
}
