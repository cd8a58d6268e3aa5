/*
 * Holds an ordered list of video sources and a list of transition names, and converts them to
 * JSON, to playback ranges and to a Parcel. The Parcel layout is the source count, then each
 * source, then the transitions.
 */
package app.editor.session

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class SerializableVideoPlaylist(
    val sources: List<SerializableVideoSource>,
    val transitions: MutableList<String>
) : Parcelable {

    /**
     * Only the sources go into the JSON, each as its toMap map inside an array; transitions are
     * left out.
     */
    fun toJson() = JSONObject(
        mapOf(
            "sources" to sources.map { it.toMap() }.toTypedArray()
        )
    )

    fun toMediaSources() = ArrayList(sources.map { it.toMediaSource() })

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count comes first so the reader knows how many sources to read before the transition
        // list.
        dest.writeInt(sources.size)
        sources.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeStringList(transitions)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = EffectParcelCreator<SerializableVideoPlaylist>(10)
    }
}
