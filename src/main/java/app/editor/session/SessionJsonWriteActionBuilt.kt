package app.editor.session

import audio.track.CategoryItem
import app.audio.browser.Category
import app.garnerex.DraftsViewHolder
import app.garnerex.TrackAdapter
import app.garnerex.ListItemAdapter
import app.camera.util.CameraImageUtils
import app.effects.media.SerializableCameraRecording
import app.errors.UnknownStateException
import app.gallery.host.ArEffectsAdapter
import app.gallery.host.OptionsAdapter
import app.media3.CheckableData
import android.os.Bundle
import app.utils.AppUtils
import app.videoeditor.EditorV2Fragment
import ui.prirenix.BackPressHandler
import ui.prirenix.PrireNixFragment
import com.fenriro.sdk.veui.data.session.SerializablePrireNixThemes
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

// The kinds that the tree constructs (0-6, 8, 9, 16, 17, 19, 25, 26), moved here from SessionJsonWriteAction.kt,
// which keeps the others and is left out of the build (README).
/**
 * Callback shared by several screens; [kind] selects which action [invoke] runs
 * on [target], [arg] and the received value.
 */
class SessionJsonWriteAction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?
) : Function1<Any?, Any?> {

    /**
     * The repository argument is not kept. Only kind, target and file reach the fields.
     */
    constructor(repository: SessionFileRepository, target: Any?, file: File, kind: Int) : this(kind, target, file)

    /**
     * Same mapping as the constructor above, with target and repository in the other order.
     */
    constructor(target: Any?, repository: SessionFileRepository, file: File, kind: Int) : this(kind, target, file)

    /**
     * Each branch casts target, arg and input to the types that kind expects, so a mismatched
     * pairing fails with ClassCastException. Most branches return Unit, but kinds 24, 27 and 28
     * return a result the caller can use.
     */
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val serializablePrireNixThemes = target as SerializablePrireNixThemes
                val file = arg as File
                val json = input as JSONObject
                val themes = serializablePrireNixThemes.themes.map { theme ->
                    val sources = theme.videos.map { video ->
                        mapOf(*arrayOf<Pair<String, Any?>>(Pair("uri", video.sourceUri.toString()), Pair("from", video.fromPositionMs), Pair("to", video.toPositionMs), Pair("duration", video.durationMs), Pair("rotation", video.rotation.name), Pair("fileMetaRotation", video.fileMetaRotation.name), Pair("type", video.type.name), Pair("containsAudio", video.containsAudio)))
                    }
                    val effects = theme.effects.map { effect ->
                        e_2.b(effect)
                    }
                    val pairs = arrayOf<Pair<String, Any?>>(Pair("trackId", theme.trackId), Pair("trackName", theme.trackName), Pair("trackArtist", theme.trackArtist), Pair("trackUrl", theme.trackUrl), Pair("trackCoverUrl", theme.trackCoverUrl), Pair("trackStart", theme.trackStart), Pair("trackEnd", theme.trackEnd), Pair("trackDuration", theme.trackDuration), Pair("subtitle", theme.subtitle), Pair("sources", JSONArray(sources)), Pair("effects", JSONArray(effects)))
                    // Each theme becomes one object holding its track fields plus "sources" and
                    // "effects" arrays. The sources keep the order of theme.videos.
                    JSONObject(mapOf(*pairs))
                }
                val pairs = arrayOf<Pair<String, Any?>>(Pair("selectedIndex", serializablePrireNixThemes.selectedThemeIndex), Pair("themes", JSONArray(themes)))
                // "autocutThemes" is rebuilt from scratch on every call. Any themes previously
                // stored under it are replaced, not merged.
                json.put("autocutThemes", JSONObject(mapOf(*pairs)))
                val serializableMusicEffect = serializablePrireNixThemes.musicEffect
                // With no music effect, the "musicOnVideo" key is deleted, not written as an empty
                // array. Kind 6 always writes an array, even an empty one.
                if (serializableMusicEffect == null) {
                    json.remove("musicOnVideo")
                } else {
                    val json3 = JSONArray()
                    for (effect in listOf(serializableMusicEffect).filterIsInstance<SerializableMusicEffect>()) {
                        json3.put(MusicEffectsJson.toJson(effect))
                    }
                    json.put("musicOnVideo", json3)
                }
                // The whole JSON object is written back, so every other key in input is persisted
                // unchanged.
                SessionFileRepository.writeJsonFile(file, json)
                return Unit
            }
            1 -> {
                val serializableObjectEffect = target as SerializableObjectEffect
                val file = arg as File
                val json = input as JSONObject
                if (serializableObjectEffect is SerializableTextEffect) {
                    // A missing "jallaLio" key counts as an empty list, so the first text
                    // effect creates the array.
                    var optJSONArray = json.optJSONArray("jallaLio")
                    if (optJSONArray == null) {
                        optJSONArray = JSONArray()
                    }
                    // Upsert keyed by uuid. An entry with the same uuid is replaced in place,
                    // which keeps the order of the other entries. An unseen uuid is appended at
                    // the end. Nothing is ever removed here.
                    val listO0 = d_2.f(optJSONArray).toMutableList()
                    val first = listO0.withIndex().iterator()
                    var firstOrNull: IndexedValue<*>? = null
                    while (true) {
                        if (!first.hasNext()) {
                            break
                        }
                        val next = first.next()
                        // Only the first entry whose uuid matches is replaced. If duplicate uuids
                        // are already stored, the later ones are left untouched.
                        if (((next as IndexedValue<*>).value as SerializableObjectEffect).uuid == (serializableObjectEffect as SerializableTextEffect).uuid) {
                            firstOrNull = next
                            break
                        }
                    }
                    if (firstOrNull != null) {
                        listO0.set(firstOrNull.index, serializableObjectEffect as SerializableTextEffect)
                    } else {
                        listO0.add(serializableObjectEffect as SerializableTextEffect)
                    }
                    val json2 = JSONArray()
                    for (effect in listO0.filterIsInstance<SerializableTextEffect>()) {
                        json2.put(d_2.c(effect))
                    }
                    json.put("jallaLio", json2)
                } else if (serializableObjectEffect is SerializableDrawEffect) {
                    var optJSONArray2 = json.optJSONArray("drawOnVideo")
                    if (optJSONArray2 == null) {
                        optJSONArray2 = JSONArray()
                    }
                    val listO02 = AppUtils.parseDrawEffects(optJSONArray2).toMutableList()
                    val first2 = listO02.withIndex().iterator()
                    var firstOrNull2: IndexedValue<*>? = null
                    while (true) {
                        if (!first2.hasNext()) {
                            break
                        }
                        val next2 = first2.next()
                        if (((next2 as IndexedValue<*>).value as SerializableObjectEffect).uuid == (serializableObjectEffect as SerializableDrawEffect).uuid) {
                            firstOrNull2 = next2
                            break
                        }
                    }
                    if (firstOrNull2 != null) {
                        listO02.set(firstOrNull2.index, serializableObjectEffect as SerializableDrawEffect)
                    } else {
                        listO02.add(serializableObjectEffect as SerializableDrawEffect)
                    }
                    val json5 = JSONArray()
                    for (effect in listO02.filterIsInstance<SerializableDrawEffect>()) {
                        json5.put(AppUtils.drawEffectToJson(effect))
                    }
                    json.put("drawOnVideo", json5)
                } else if (serializableObjectEffect is SerializableStickerEffect) {
                    var optJSONArray3 = json.optJSONArray("gifOnVideo")
                    if (optJSONArray3 == null) {
                        optJSONArray3 = JSONArray()
                    }
                    val listO03 = StickerEffectsJson.parse(optJSONArray3).toMutableList()
                    val first3 = listO03.withIndex().iterator()
                    var firstOrNull3: IndexedValue<*>? = null
                    while (true) {
                        if (!first3.hasNext()) {
                            break
                        }
                        val next3 = first3.next()
                        if (((next3 as IndexedValue<*>).value as SerializableObjectEffect).uuid == (serializableObjectEffect as SerializableStickerEffect).uuid) {
                            firstOrNull3 = next3
                            break
                        }
                    }
                    if (firstOrNull3 != null) {
                        listO03.set(firstOrNull3.index, serializableObjectEffect as SerializableStickerEffect)
                    } else {
                        listO03.add(serializableObjectEffect as SerializableStickerEffect)
                    }
                    val json6 = JSONArray()
                    for (effect in listO03.filterIsInstance<SerializableStickerEffect>()) {
                        json6.put(StickerEffectsJson.toJson(effect))
                    }
                    json.put("gifOnVideo", json6)
                } else {
                    // Any subtype other than text, draw, sticker or blur throws here, before
                    // anything is written, so the file stays as it was.
                    if (serializableObjectEffect !is SerializableBlurEffect) {
                        throw UnknownStateException(0)
                    }
                    var optJSONArray4 = json.optJSONArray("pixelateOnVideo")
                    if (optJSONArray4 == null) {
                        optJSONArray4 = JSONArray()
                    }
                    val listO04 = CameraImageUtils.effectsFromJson(optJSONArray4).toMutableList()
                    val first4 = listO04.withIndex().iterator()
                    var firstOrNull4: IndexedValue<*>? = null
                    while (true) {
                        if (!first4.hasNext()) {
                            break
                        }
                        val next4 = first4.next()
                        if (((next4 as IndexedValue<*>).value as SerializableObjectEffect).uuid == (serializableObjectEffect as SerializableBlurEffect).uuid) {
                            firstOrNull4 = next4
                            break
                        }
                    }
                    if (firstOrNull4 != null) {
                        listO04.set(firstOrNull4.index, serializableObjectEffect as SerializableBlurEffect)
                    } else {
                        listO04.add(serializableObjectEffect as SerializableBlurEffect)
                    }
                    val json7 = JSONArray()
                    for (effect in listO04.filterIsInstance<SerializableBlurEffect>()) {
                        json7.put(CameraImageUtils.effectToJson(effect))
                    }
                    json.put("pixelateOnVideo", json7)
                }
                SessionFileRepository.writeJsonFile(file, json)
                return Unit
            }
            2 -> {
                val dispatchFunction0 = target as DispatchFunction0
                val file = arg as File
                val json = input as JSONObject
                // Effects are merged into the existing JSON before the write, so keys that
                // populateJson does not touch survive.
                SessionFileRepository.populateJson(json, dispatchFunction0.invoke() as SerializableEditorEffects)
                SessionFileRepository.writeJsonFile(file, json)
                return Unit
            }
            3 -> {
                val string = target as String
                val file = arg as File
                val json = input as JSONObject
                // Removes only the first recording whose "uri" matches. The loop stops right after
                // the removal, so the shifted indices are never visited. When the key is absent,
                // the file is not rewritten.
                val optJSONArray = json.optJSONArray("cameraRecordings")
                if (optJSONArray != null) {
                    val length = optJSONArray.length()
                    for (i in 0 until length) {
                        if (optJSONArray.getJSONObject(i).optString("uri") == string) {
                            optJSONArray.remove(i)
                            break
                        }
                    }
                    json.put("cameraRecordings", optJSONArray)
                    SessionFileRepository.writeJsonFile(file, json)
                }
                return Unit
            }
            4 -> {
                val dispatchFunction02 = target as DispatchFunction0
                val file = arg as File
                val json = input as JSONObject
                val editorSessionV2 = dispatchFunction02.invoke() as EditorSessionV2
                // The playlist is stored under "editor" before the effect params are merged. Both
                // parts then land in the same write.
                json.put("editor", editorSessionV2.playlist.toJson())
                SessionFileRepository.populateJson(json, editorSessionV2.editorEffectsParams)
                SessionFileRepository.writeJsonFile(file, json)
                return Unit
            }
            5 -> {
                val serializableCameraRecording = target as SerializableCameraRecording
                val file = arg as File
                val json = input as JSONObject
                var optJSONArray = json.optJSONArray("cameraRecordings")
                if (optJSONArray != null) {
                    // JSONArray.put appends and returns the same array, so existing recordings
                    // keep their order and the new one goes last.
                    optJSONArray = optJSONArray.put(AppUtils.toJson(serializableCameraRecording))
                } else {
                    optJSONArray = JSONArray(listOf(AppUtils.toJson(serializableCameraRecording)))
                }
                json.put("cameraRecordings", optJSONArray)
                SessionFileRepository.writeJsonFile(file, json)
                return Unit
            }
            6 -> {
                val iterable = target as Iterable<*>
                val file = arg as File
                val json = input as JSONObject
                val json4 = JSONArray()
                for (effect in iterable.filterIsInstance<SerializableMusicEffect>()) {
                    json4.put(MusicEffectsJson.toJson(effect))
                }
                json.put("musicOnVideo", json4)
                SessionFileRepository.writeJsonFile(file, json)
                return Unit
            }
            8 -> {
                val draftsViewHolder = target as DraftsViewHolder
                val trackAdapter = arg as TrackAdapter
                // A tag that is not a Category, including null, is ignored without a callback.
                val tag = draftsViewHolder.containerView().tag
                (tag as? Category)?.let { category ->
                    trackAdapter.actionCallback.onItemClick(category)
                }
                return Unit
            }
            9 -> {
                val draftsViewHolder2 = target as DraftsViewHolder
                val trackAdapter2 = arg as TrackAdapter
                // Same handling as kind 8: a tag that is not a Category is ignored.
                val tag2 = draftsViewHolder2.containerView().tag
                (tag2 as? Category)?.let { category2 ->
                    trackAdapter2.actionCallback.onItemClick(category2)
                }
                return Unit
            }
            16 -> {
                val listItemAdapter2 = target as ListItemAdapter
                val categoryItem = arg as CategoryItem
                (listItemAdapter2.callback as SessionJsonWriteAction).invoke(categoryItem.data)
                return Unit
            }
            17 -> {
                val arEffectsAdapter2 = target as ArEffectsAdapter
                val categoryItem2 = arg as CategoryItem
                (arEffectsAdapter2.onClick as (Any?) -> Any?).invoke(categoryItem2.data)
                return Unit
            }
            19 -> {
                val prireNixFragment = target as PrireNixFragment
                val backPressHandler = arg as BackPressHandler
                val booleanValue = input as Boolean
                val viewModel2 = prireNixFragment.viewModel
                val exportHelper = viewModel2.exportHelper
                if (booleanValue) {
                    exportHelper.createDraft(Bundle())
                }
                // The draft store is committed whether or not a draft was saved. Kind 26 commits
                // only when saving.
                exportHelper.draftManager.saveSessions()
                backPressHandler.clearAndExit()
                return Unit
            }
            26 -> {
                val editorV2Fragment = target as EditorV2Fragment
                val backPressHandler2 = arg as BackPressHandler
                val booleanValue2 = input as Boolean
                val viewModel3 = editorV2Fragment.viewModel
                // Saving, committing and pausing run only when input is true. The editor
                // is closed in either case.
                if (booleanValue2) {
                    val draftHelper = viewModel3.exportHelper
                    draftHelper.createDraft(Bundle())
                    draftHelper.draftManager.saveSessions()
                    viewModel3.pausePlayback()
                }
                backPressHandler2.closeEditor()
                return Unit
            }
            25 -> {
                val optionsAdapter = target as OptionsAdapter
                val checkableData4 = arg as CheckableData<*>
                optionsAdapter.onItemClick.invoke(checkableData4.data as Any)
                return Unit
            }
            else -> throw IllegalArgumentException("SessionJsonWriteAction kind $kind")
        }
    }
}
