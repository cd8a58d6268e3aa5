package app.editor.session

import android.graphics.Bitmap
import android.net.Uri
import languages.CaptionLanguage
import app.media3.TrackData
import app.track.EntryPoint
import app.track.VideoRecordRange
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.data.session.PrireNixSession
import com.fenriro.sdk.veui.data.session.SerializablePrireNixThemes
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.File

/**
 * The editing session's files: what [SessionFileEditor] reads, writes and clears.
 */
interface SessionEditor {
    fun clearPrireNixSession()
    fun clearEditorSession()
    fun clearFiles(verify: (File) -> Boolean)
    fun clearSessionParams()
    fun clearTrimmerSession()
    fun deserializeCaptionsLanguage(): CaptionLanguage
    fun deserializePrireNixSession(): PrireNixSession?
    fun deserializeAspect(): AspectSettings?
    fun deserializeBlurEffects(): ArrayList<*>
    fun deserializeEditorEffects(): SerializableEditorEffects
    fun getEntryPoint(): EntryPoint
    fun getSessionDirectory(): File

    /** Where the object effects' pictures are saved (named by each effect's uuid). */
    fun getObjectEffectsDir(): File
    fun deserializeMusicEffects(): ArrayList<*>
    fun getSessionFile(): File
    fun deserializeEditorSessionV2(): EditorSessionV2?
    fun loadThumbnail(uri: Uri): Bitmap?
    fun deserializeTypedEffects(): List<Any>
    fun hasEnoughStorage(durationMs: Long, bitrate: Float): Boolean
    fun saveEditorSession(videoRanges: List<VideoRecordRange>)
    fun saveVideo(videoRange: VideoRecordRange): VideoRecordRange
    fun serializePrireNixThemes(themes: SerializablePrireNixThemes)
    fun setAspectSettings(settings: AspectSettings?)
    fun serializeObjectEffects(effects: ArrayList<*>)
    fun serializeMusicEffects(effects: Iterable<*>)
    fun serializeVideoVolume(volume: Float)
    fun writeSession(sessionV2: EditorSessionV2)
    fun serializeEditorEffects(effects: SerializableEditorEffects)
    fun setEntryPoint(entryPoint: EntryPoint)
    fun createMusicEffect(trackData: TrackData, startTime: Long, overlapMs: Long, playBackMs: Long, appMs: Long): EditorMusicEffect

    // The names under which the trimmer and the editor flow call the same steps.
    fun saveRanges(videoRanges: List<VideoRecordRange>) = saveEditorSession(videoRanges)
    fun setVideoRanges(videoRanges: List<VideoRecordRange>) = saveEditorSession(videoRanges)
    fun setAspect(settings: AspectSettings?) = setAspectSettings(settings)
    fun aspect(): AspectSettings? = deserializeAspect()
}
