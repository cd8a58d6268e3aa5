package e

/** Told when an animation it follows changes state. */
interface AnimationStateListener {
    fun onAnimationStateChanged()
}
