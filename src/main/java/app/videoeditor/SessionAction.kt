package app.videoeditor

import app.track.VideoRecordRange
import editor.effects.EditorSnapshot

/**
 * A session step of the V2 editor's history, chosen by kind; the editor uses kind 28, the redo of
 * adding gallery media: the clips of [items] go into the playlist at the snapshot's
 * selectedVideoIndex (the end when it has none). Returns false, changing nothing, when nothing is
 * added or the playlist would hold more than the editor's maxMediaSources.
 */
class SessionAction(
    val kind: Int,
    val viewModel: EditorV2ViewModel,
    val items: List<Any?>,
) : (EditorSnapshot) -> Any? {

    override fun invoke(snapshot: EditorSnapshot): Any? {
        val added = items.filterIsInstance<VideoRecordRange>()
        val current = viewModel.videoRanges()
        if (kind != 28 || added.isEmpty() || current.size + added.size > viewModel.editorConfig.maxMediaSources) {
            return false
        }
        val index = (snapshot.selectedVideoIndex ?: current.size).coerceIn(0, current.size)
        viewModel.deleteAllCaptions.insertVideo(index, added)
        viewModel.refreshTimeline()
        viewModel.notifyDurationChanges()
        return true
    }
}
