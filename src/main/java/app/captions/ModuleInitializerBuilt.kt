package app.captions

import android.view.View
import effect.timeline.AudioEffect

/**
 * The kind selects what this function does:
 * 13: Effects.copyFiltered's speed-stack filter, matching every speed effect;
 * 21: the right edge of a timeline range view (TimelineVideoContainerV2View's width);
 * 22: VideoDragDropSheet's thumb click, which does nothing.
 * It stands for ModuleInitializer.kt (kinds 3, 9, 27 and 28, the Koin module bodies) until that file's
 * definitions join the build; then these three kinds move back there and this file goes.
 */
@Suppress("UNCHECKED_CAST")
class ModuleInitializer<T, R>(val kind: Int) : (T) -> R {

    override fun invoke(p1: T): R = when (kind) {
        13 -> p1 is AudioEffect
        21 -> (p1 as View).right
        22 -> Unit
        else -> throw IllegalArgumentException("ModuleInitializer kind $kind")
    } as R
}
