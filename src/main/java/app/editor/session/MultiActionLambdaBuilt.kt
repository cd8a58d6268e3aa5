package app.editor.session

import app.answers.AnswerAdapter
import app.answers.AnswerViewHolder
import app.answers.QuizParams
import app.di.ListUiData
import app.di.PhotoEditorActionEffect
import app.ui.effects.EffectAdapter
import app.effects.media.SerializableCameraTrack
import app.editor.session.MusicEffectsJson
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * The built part of the merged MultiActionLambda (MultiActionLambda.kt keeps the kinds nothing constructs and is
 * left out of the build, README): the kinds that the tree's callers construct, moved here unchanged: 0 (music
 * effects into the session file), 1 (camera track into the session file), 6 (quiz answer tap) and 8 (the photo
 * editor's effect row click, under the names of its first-commit branch).
 */
class MultiActionLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(item: Any?) {
        when (type) {
            0 -> {
                // The provider is called on every invoke, so the effects current at that moment
                // are written.
                val effectsProvider = first as () -> Iterable<*>
                val file = third as File
                val rootJsonObject = item as JSONObject
                rootJsonObject.put("musicOnVideo", JSONArray().apply {
                    effectsProvider().filterIsInstance<SerializableMusicEffect>().forEach {
                        put(MusicEffectsJson.toJson(it))
                    }
                })
                SessionFileRepository.writeJsonFile(file, rootJsonObject)
            }

            1 -> {
                val cameraTrack = first as SerializableCameraTrack?
                val file = third as File
                val rootJsonObject = item as JSONObject
                // A null track removes the key. The file is rewritten only if the key was there,
                // so nothing is written when nothing changed.
                if (cameraTrack == null) {
                    if (rootJsonObject.has("cameraTrack")) {
                        rootJsonObject.remove("cameraTrack")
                        SessionFileRepository.writeJsonFile(file, rootJsonObject)
                    }
                } else {
                    // Id, URI and both times are stored as strings, not numbers.
                    val cameraTrackJson = JSONObject(
                        mapOf(
                            "id" to cameraTrack.id.toString(),
                            "title" to cameraTrack.title,
                            "artist" to cameraTrack.artist,
                            "localUri" to cameraTrack.localUri.toString(),
                            "fromMS" to cameraTrack.fromMs.toString(),
                            "toMs" to cameraTrack.toMs.toString()
                        )
                    )
                    rootJsonObject.put("cameraTrack", cameraTrackJson)
                    SessionFileRepository.writeJsonFile(file, rootJsonObject)
                }
            }

            2 -> {
                val key = first as String
                val value = second as JSONObject
                val file = third as File
                val rootJsonObject = item as JSONObject
                rootJsonObject.put(key, value)
                SessionFileRepository.writeJsonFile(file, rootJsonObject)
            }
            6 -> {
                val params = first as QuizParams
                val adapter = second as AnswerAdapter
                val holder = third as AnswerViewHolder
                // Taps are ignored while the quiz is locked.
                if (!params.locked) {
                    adapter.selectAnswer(holder.currentPosition())
                }
            }
            else -> {
                val state = first as GalleryResourceState
                val adapter = second as EffectAdapter
                val resource = third as PhotoEditorActionEffect
                // Clicks are ignored unless the state is selectable.
                if (state.selectable) {
                    adapter.onResourceClick.invoke(resource)
                }
            }
        }
    }
}

// The names kind 6 and kind 8 read: a placeholder answer can't be chosen; a row's item is clickable while its
// effect is available (EffectAdapter dims the others); the click goes to the adapter's action.
private val QuizParams.locked: Boolean get() = isPlaceholder

private fun AnswerAdapter.selectAnswer(index: Int) = setSelectedIndex(index)

private fun AnswerViewHolder.currentPosition(): Int = bindingAdapterPosition

private typealias GalleryResourceState = ListUiData<*>

private val GalleryResourceState.selectable: Boolean get() = available

private val EffectAdapter.onResourceClick: (Any?) -> Unit get() = onActionClicked
