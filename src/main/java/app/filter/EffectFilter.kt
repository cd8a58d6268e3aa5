package app.filter

import app.video.player.VideoPlayerThread
import effect.keys.EffectRegistry
import effect.timeline.TimedEffect

/**
 * A predicate whose [kind] selects the rule and what [target] is:
 * 7: the effects the preview player (target) may play. An effect of the registry (a visual or
 * speed effect) plays only when the player has its provider, that is when the licence allows it;
 * any other effect (text, stickers, filters, watermark, and the transitions, which no licence
 * limits: createTransitionProviders) always plays.
 */
class EffectFilter(val kind: Int, val target: Any?) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        7 -> {
            val thread = target as VideoPlayerThread
            val effectClass = (p1 as TimedEffect).drawable.javaClass
            EffectRegistry.getEffectId(effectClass) == -1L ||
                EffectRegistry.transitions.values.any { it.clazz == effectClass } ||
                thread.filters.any { it.clazz == effectClass } ||
                thread.presets.any { it.clazz == effectClass }
        }
        else -> throw IllegalArgumentException("EffectFilter kind $kind")
    }
}
