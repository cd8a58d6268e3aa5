/*
 * Edit action holding an optional timeline effect and a replace flag, compared by value. Example:
 * null range and replace=true print "EditColor(replace=true, null)" and hash to 1231.
 */
package app.videoeditor

import app.util3.EffectUtils
import effect.timeline.TimelineEffect

class EditColorAction(
    val range: TimelineEffect?,
    val replace: Boolean
) : EditAction() {
    override fun toString(): String {
        return "EditColor(replace=$replace, ${range?.let { EffectUtils.describe(it) }})"
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is EditColorAction && range == other.range && replace == other.replace
    }

    override fun hashCode(): Int {
        return 31 * (range?.hashCode() ?: 0) + replace.hashCode()
    }
}
