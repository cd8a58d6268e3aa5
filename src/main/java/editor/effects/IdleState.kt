package editor.effects

/**
 * One shared instance; use INSTANCE instead of constructing new ones.
 */
object IdleState : ActionClickListener() {
    // Kotlin callers read the shared instance under its Java name too.
    val INSTANCE: IdleState get() = this
}
