/*
 * Holds a playlist, effect parameters and optional aspect settings as a Parcelable. Reading is
 * delegated to EffectParcelCreator with selector 0.
 */
package app.editor.session

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.ve.data.aspect.AspectSettings

data class EditorSessionV2(
    val playlist: SerializableVideoPlaylist,
    val editorEffectsParams: SerializableEditorEffects,
    val aspectSettings: AspectSettings?
) : Parcelable {

    /**
     * Field order here must match the order in which the creator reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        playlist.writeToParcel(dest, flags)
        editorEffectsParams.writeToParcel(dest, flags)
        dest.writeParcelable(aspectSettings as Parcelable?, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<EditorSessionV2> =
            EffectParcelCreator<EditorSessionV2>(0)
    }
}
