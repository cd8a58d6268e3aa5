/*
 * Defines the add-voice-recording editor command, a BaseEditorItem with a fixed icon attribute,
 * title string and order 1, parcelled as one int and recreated through CommandCreator.
 */
package app.music.config

import android.os.Parcel
import android.os.Parcelable
import app.music.parcel.CommandCreator
import com.fenriro.sdk.veui.R

internal class AddVoiceRecordingCommand : BaseEditorItem(
    R.attr.bnbMusicEditorAddVoiceRecordingIcon,
    R.string.bnb_music_editor_add_voice_recording,
    1
) {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // None of the constructor values go into the parcel; only the int 1 is written.
        parcel.writeInt(1)
    }

    override fun describeContents(): Int =
        0

    override fun toString(): String =
        "AddVoiceRecording(${super.toString()})"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddVoiceRecordingCommand> = CommandCreator(7)
    }
}
