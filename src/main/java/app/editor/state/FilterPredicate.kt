/*
 * Predicate that keeps effects differing from the captured one: modes 0 to 3 compare by path, and
 * any other mode compares by type.
 */
package app.editor.state

import app.beauty.BeautyEffect

/**
 * Compares an effect with [captured]; [mode] selects the comparison.
 */
class FilterPredicate(val captured: BeautyEffect, val mode: Int) : Function1<BeautyEffect, Boolean> {

    override fun invoke(p: BeautyEffect): Boolean {
        val captured = this.captured
        when (mode) {
            0 -> return p.path != captured.path
            // Mode 1 also rejects the fixed path "Retouch/Auto", even when the captured path
            // differs.
            1 -> return p.path != captured.path && p.path != "Retouch/Auto"
            2 -> return p.path != captured.path
            3 -> return p.path != captured.path
            else -> return p.type != captured.type
        }
    }
}
