package editor.effects

import android.os.Parcelable

abstract class TimelineEffectEditorAction(
    val group: Int,
    val position: Int,
    val category: Int
) : Parcelable {

    /**
     * Final so every subclass shares one equality rule: same concrete class plus equal group,
     * position and category, matching hashCode.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TimelineEffectEditorAction

        if (group != other.group) return false
        if (position != other.position) return false
        if (category != other.category) return false

        return true
    }

    final override fun hashCode(): Int {
        var result = group
        result = 31 * result + position
        result = 31 * result + category
        return result
    }

    override fun toString(): String {
        return "category=$category"
    }
}
