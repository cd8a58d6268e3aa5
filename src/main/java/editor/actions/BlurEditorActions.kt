package editor.actions

import android.os.Parcel
import android.os.Parcelable
import app.R
import editor.effects.TimelineEffectEditorAction

/**
 * The blur editor's action buttons (icon, label, category): add a circular or a square blur
 * region (category 1, enabled with the editor's controls), and remove the selected region
 * (category 2, enabled only while a region is selected).
 */
class AddCircleAction : TimelineEffectEditorAction(R.attr.blurActionAddCircleIcon, R.string.blur_action_add_circle, 1) {
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AddCircleAction> {
        override fun createFromParcel(source: Parcel) = AddCircleAction()
        override fun newArray(size: Int) = arrayOfNulls<AddCircleAction>(size)
    }
}

class AddSquareAction : TimelineEffectEditorAction(R.attr.blurActionAddSquareIcon, R.string.blur_action_add_square, 1) {
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AddSquareAction> {
        override fun createFromParcel(source: Parcel) = AddSquareAction()
        override fun newArray(size: Int) = arrayOfNulls<AddSquareAction>(size)
    }
}

class RemoveEffectAction : TimelineEffectEditorAction(R.attr.timelineActionDeleteIcon, R.string.timeline_action_delete, 2) {
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RemoveEffectAction> {
        override fun createFromParcel(source: Parcel) = RemoveEffectAction()
        override fun newArray(size: Int) = arrayOfNulls<RemoveEffectAction>(size)
    }
}
