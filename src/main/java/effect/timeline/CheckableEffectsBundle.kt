package effect.timeline

data class CheckableEffectsBundle(
    val items: List<TimedEffect>,
    val name: String,
    val extraEffect: TimelineEffect?,
) {
    /**
     * Prints only the name and leaves out items and extraEffect.
     */
    override fun toString(): String {
        return "CheckableEffectsBundle(name='$name')"
    }
}
