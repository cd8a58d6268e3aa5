/*
 * Carries a V2 editor session and one recording flag across a Parcel.
 */
package editor.effects

import android.os.Parcel
import android.os.Parcelable
import app.di.ParcelCreator
import app.editor.session.EditorSessionV2

data class EditorArgsV2(
    val session: EditorSessionV2,
    val enableRecordingWithoutMask: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The session writes its own fields inline, with no class header such as writeParcelable
        // adds, so the reader must rebuild the session before it reads the flag int.
        session.writeToParcel(dest, flags)
        dest.writeInt(if(enableRecordingWithoutMask) 1 else 0)
    }

    companion object {

        // Shared creator; the number selects the parcelable type it builds.
        @JvmField
        val CREATOR: Parcelable.Creator<EditorArgsV2> = ParcelCreator(11) as Parcelable.Creator<EditorArgsV2>
    }
}
