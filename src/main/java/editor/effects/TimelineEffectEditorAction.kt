/*
 * Defines the timeline editor's actions as parcelable values identified by three ints and their
 * runtime class. Each concrete action fixes its ints in its constructor, writes nothing to a
 * parcel and is rebuilt by its creator as a fresh instance, so its type alone carries it through a
 * Parcel. Equality and hashing use the three ints, and equality also requires the same class.
 */
package editor.effects

import android.os.Parcel
import android.os.Parcelable
import app.R

/**
 * group, position and category are kept as passed; title and metricName below only return position
 * and group under other names.
 */
abstract class TimelineEffectEditorAction(
    val group: Int,
    val position: Int,
    val category: Int
) : Parcelable {

    /** The button's label (a string resource): the second value its subclasses pass. */
    val title: Int
        get() = position

    /** The theme attribute of the button's icon: the first value its subclasses pass. */
    val metricName: Int
        get() = group

    /**
     * Final, so no subclass can change it: two instances of one action class, such as Split() and
     * Split(), are always equal, because each class passes fixed values.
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

    /**
     * Mixes the three ints with the usual 31 multiplier, over the same fields that equals
     * compares.
     */
    final override fun hashCode(): Int {
        var result = group
        result = 31 * result + position
        result = 31 * result + category
        return result
    }

    /**
     * Shows only the category, so Split and Captions both print category=1.
     */
    override fun toString(): String {
        return "category=$category"
    }

    /**
     * The timeline editor's effect buttons: Trim opens the sticker picker and Split the text editor
     * for a new effect (category 1, with the editor's controls, as Captions); Move, Edit and Delete
     * act on the selected effect (category 2).
     */
    abstract class EffectAction(icon: Int, title: Int, category: Int) :
        TimelineEffectEditorAction(icon, title, category) {
        /**
         * Writes nothing, because each action's state is fixed by its class, and that class is all
         * the creator needs to restore it.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit
        override fun describeContents() = 0
    }

    class Split : EffectAction(R.attr.timelineActionAddTextIcon, R.string.timeline_action_add_text, 1) {
        companion object CREATOR : Parcelable.Creator<Split> {
            /**
             * Returns a new Split and reads nothing, since writeToParcel wrote nothing.
             */
            override fun createFromParcel(source: Parcel) = Split()
            /**
             * Gives an array of nulls for the framework to fill.
             */
            override fun newArray(size: Int) = arrayOfNulls<Split>(size)
        }
    }

    class Captions : EffectAction(R.attr.timelineActionCaptionsIcon, R.string.timeline_action_captions, 1) {
        companion object CREATOR : Parcelable.Creator<Captions> {
            override fun createFromParcel(source: Parcel) = Captions()
            override fun newArray(size: Int) = arrayOfNulls<Captions>(size)
        }
    }

    class Trim : EffectAction(R.attr.timelineActionAddStickerIcon, R.string.timeline_action_add_sticker, 1) {
        companion object CREATOR : Parcelable.Creator<Trim> {
            override fun createFromParcel(source: Parcel) = Trim()
            override fun newArray(size: Int) = arrayOfNulls<Trim>(size)
        }
    }

    class Move : EffectAction(R.attr.timelineActionStyleIcon, R.string.timeline_action_style, 2) {
        companion object CREATOR : Parcelable.Creator<Move> {
            override fun createFromParcel(source: Parcel) = Move()
            override fun newArray(size: Int) = arrayOfNulls<Move>(size)
        }
    }

    class Edit : EffectAction(R.attr.timelineActionEditIcon, R.string.timeline_action_edit, 2) {
        companion object CREATOR : Parcelable.Creator<Edit> {
            override fun createFromParcel(source: Parcel) = Edit()
            override fun newArray(size: Int) = arrayOfNulls<Edit>(size)
        }
    }

    class Delete : EffectAction(R.attr.timelineActionDeleteIcon, R.string.timeline_action_delete, 2) {
        companion object CREATOR : Parcelable.Creator<Delete> {
            override fun createFromParcel(source: Parcel) = Delete()
            override fun newArray(size: Int) = arrayOfNulls<Delete>(size)
        }
    }
}
