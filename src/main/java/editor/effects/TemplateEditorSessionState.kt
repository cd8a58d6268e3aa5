/*
 * Mutable per-session store of video ranges plus the current effects state; reset returns both to
 * empty.
 */
package editor.effects

import app.track.VideoRecordRange

class TemplateEditorSessionState {
    val effects = ArrayList<VideoRecordRange>()

    var effectsState = TemplateEditorEffectsState()

    fun indexOfVideo(video: VideoRecordRange): Int {
        // Matches by mediaId over a copied list, so a different range object with the same media
        // id still counts as found.
        effects.toList().forEachIndexed { index, videoRecordRange ->
            if (videoRecordRange.mediaId == video.mediaId) {
                return index
            }
        }
        return -1
    }

    fun reset() {
        effects.clear()
        effectsState = TemplateEditorEffectsState()
    }
}
