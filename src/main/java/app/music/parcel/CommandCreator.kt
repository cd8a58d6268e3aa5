package app.music.parcel

import android.os.Parcel
import android.os.Parcelable
import app.music.config.AddEffectCommand
import app.music.config.AddTrackCommand
import app.music.config.AddVoiceRecordingCommand
import app.music.config.DeleteCommand
import app.music.config.EditCommand
import app.music.config.EffectsCommand
import app.music.config.VolumeCommand

/**
 * One creator for the music editor's commands; [id] picks the command. Each command writes only
 * the int 1, which is read and dropped, and comes back as a new instance of its class.
 */
@Suppress("UNCHECKED_CAST")
internal class CommandCreator<T>(private val id: Int) : Parcelable.Creator<T> {

    override fun createFromParcel(parcel: Parcel): T {
        parcel.readInt()
        return when (id) {
            // The icon, title and order of an AddEffectCommand are not in the parcel.
            5 -> AddEffectCommand(0, 0, 0)
            6 -> AddTrackCommand()
            7 -> AddVoiceRecordingCommand()
            8 -> DeleteCommand()
            9 -> EditCommand()
            10 -> EffectsCommand()
            11 -> VolumeCommand()
            else -> throw IllegalArgumentException("Unknown command creator $id")
        } as T
    }

    override fun newArray(size: Int): Array<T?> =
        when (id) {
            5 -> arrayOfNulls<AddEffectCommand>(size)
            6 -> arrayOfNulls<AddTrackCommand>(size)
            7 -> arrayOfNulls<AddVoiceRecordingCommand>(size)
            8 -> arrayOfNulls<DeleteCommand>(size)
            9 -> arrayOfNulls<EditCommand>(size)
            10 -> arrayOfNulls<EffectsCommand>(size)
            else -> arrayOfNulls<VolumeCommand>(size)
        } as Array<T?>
}
