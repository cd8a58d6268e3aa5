package effect.timeline

/**
 * Matches the visual effects whose drawable is of [type]: Effects.copyFiltered takes them out of
 * its copy.
 */
internal class AudioSettings(private val type: Int) : (VisualTimedEffect) -> Boolean {
    override fun invoke(effect: VisualTimedEffect): Boolean = effect.drawable.type == type
}
