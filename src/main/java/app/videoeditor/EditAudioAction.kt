/*
 * Edit action carrying an enabled flag, optional music effect and a list of actions; toString
 * prints only EditAudio.
 */
package app.videoeditor

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

data class EditAudioAction(val enabled: Boolean, val music: EditorMusicEffect?, val actions: List<Any>) : EditAction() {
    override fun toString() = "EditAudio"
}
