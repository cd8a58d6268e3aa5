/*
 * Keeps an editing session's state in one JSON text file, session.txt, inside the session folder,
 * and reads or rewrites its sections for the editor screens. Most readers fetch the whole JSON
 * object through SessionFileRepository and pick one key, falling back to a default or null when
 * the key is absent. Writers either replace a named section or pass an edit action to the
 * repository. The clear methods read the parts that must survive, delete the file, and then write
 * those parts back, so their order of calls matters. The class also copies recorded video into the
 * session folder, estimates whether free storage suffices for a recording, and builds music
 * effects, looping a short track into a new WAV file when it cannot cover the requested play span.
 */
package app.editor.session

import app.utils.LogConfig
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelUuid
import android.os.StatFs
import android.util.Log
import editor.effects.AdvancedAudioVolumeParamsProvider
import editor.effects.ContextHolder as RepeatedAudioMaker
import app.camera.util.CameraImageUtils
import languages.CaptionLanguage
import app.drafts.DraftsManager
import app.effects.media.ExportConfig as AspectRatioProvider
import app.effects.media.ImageLoader
import app.audio.StreamUtils
import wakelock.WakeLockException
import app.json.JsonUtils
import app.media3.DraftRepository as StorageProviderFactory
import app.media3.TrackData
import app.media3.UriHelper
import app.media7.MediaFileNameHelper
import video.VideoCodecProfile as VideoEncoderProfile
import encoding.BitrateCalculator
import app.audio.MusicDataExtractor
import parcel.MusicPlaybackParams
import app.parcel.MediaFileStore as ObjectToFileManager
import app.hardware.HardwareClassSource as MediaResolutionProvider
import app.track.EntryPoint
import app.track.ResolutionCalculator as MediaSizeResolver
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.AppUtils
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.data.session.PrireNixSession
import com.fenriro.sdk.veui.data.session.SerializablePrireNixThemes
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements SessionHelper over the session file; each call resolves the current session file
 * again through getSessionFile, so no file handle or path is cached between calls.
 */
class SessionFileEditor(
    val storageProviderFactory: StorageProviderFactory,
    val mediaFileNameHelper: MediaFileNameHelper,
    val objectToFileManager: ObjectToFileManager,
    val imageLoader: ImageLoader,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val audioTrackHolder: Lazy<*>,
    uriHelper: UriHelper,
    private val context: Context,
    private val musicDataExtractor: MusicDataExtractor,
    musicPlaybackParams: MusicPlaybackParams,
    private val repeatedAudioMaker: RepeatedAudioMaker,
    private val draftManager: DraftsManager,
    aspectRatioProvider: AspectRatioProvider,
    val sessionRepository: SessionFileRepository,
    private val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider
) : SessionHelper {

    /**
     * Supplies the aspect ratio that hasEnoughStorage passes to the size calculation.
     */
    private val aspectRatioProvider: AspectRatioProvider = aspectRatioProvider

    /**
     * Both accessors return the same instance as sessionRepository.
     */
    val editor: SessionFileRepository get() = sessionRepository
    val repository: SessionFileRepository get() = sessionRepository

    /**
     * Function and property forms of the same lookup; each call may create the session folder and
     * an empty session file.
     */
    fun sessionFile(): File = getSessionFile()

    /**
     * The JVM getter is renamed to currentSessionFile because its default name, getSessionFile,
     * would clash with the getSessionFile() override on the JVM.
     */
    @get:JvmName("currentSessionFile")
    val sessionFile: File get() = getSessionFile()

    override fun clearPrireNixSession() {
        // Each message goes to Log and also to SdkLog, but only when LogConfig.logger is set; the
        // same pattern repeats throughout the class.
        Log.d("SessionEditor", "Clear Ai Clipping session")
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", "Clear Ai Clipping session")
        val sessionFile = getSessionFile()
        // The camera track, entry point and trimmer clips are read before clearSessionParams
        // deletes the file, because the fresh file that follows is empty.
        val cameraTrack = sessionRepository.readCameraTrack(sessionFile)
        val entryPoint = getEntryPoint()
        val sessionFileForSave = getSessionFile()
        val trimmerClips = sessionRepository.readTrimmerClips(sessionFileForSave)
        clearSessionParams()
        // An empty clip list skips the write entirely.
        if (trimmerClips.isNotEmpty()) {
            sessionRepository.writeCameraRecordings(sessionFileForSave, trimmerClips)
        }
        if (cameraTrack != null) {
            val sf = getSessionFile()
            SessionFileRepository.logDebug("serializeCameraTrack")
            sessionRepository.edit(sf, MultiActionLambda(cameraTrack, sessionRepository, sf, 1))
        }
        // Written back unconditionally, so a session that had no entry point ends up storing
        // EntryPoint.DEFAULT, the fallback getEntryPoint returned.
        setEntryPoint(entryPoint)
        SessionFileRepository.logDebug("clearPrireNix")
        // This last edit runs on the rebuilt file, after the kept sections have been written back.
        sessionRepository.edit(sessionFileForSave, JsonEditFunction1(sessionRepository, sessionFileForSave, 2))
    }

    /**
     * Works like clearPrireNixSession but also keeps the trimmer session and the aspect settings;
     * every kept value is read before the delete and written after it.
     */
    override fun clearEditorSession() {
        Log.d("SessionEditor", "Clear editor session")
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", "Clear editor session")
        val sessionFile = getSessionFile()
        val cameraTrack = sessionRepository.readCameraTrack(sessionFile)
        val aspectSettings = deserializeAspect()
        val entryPoint = getEntryPoint()
        val sessionFileForSave = getSessionFile()
        val trimmer = sessionRepository.readTrimmerSession(sessionFileForSave)
        val trimmerClips = sessionRepository.readTrimmerClips(sessionFileForSave)
        clearSessionParams()
        if (trimmer != null) {
            sessionRepository.writeTrimmerSession(sessionFileForSave, trimmer)
        }
        if (trimmerClips.isNotEmpty()) {
            sessionRepository.writeCameraRecordings(sessionFileForSave, trimmerClips)
        }
        if (cameraTrack != null) {
            val sf = getSessionFile()
            SessionFileRepository.logDebug("serializeCameraTrack")
            sessionRepository.edit(sf, MultiActionLambda(cameraTrack, sessionRepository, sf, 1))
        }
        // A null aspect, read from a session without one, is written back as an empty aspect
        // object.
        setAspectSettings(aspectSettings)
        setEntryPoint(entryPoint)
    }

    /**
     * Deletes each entry directly inside the session folder that verify accepts, without
     * descending into subfolders; a failed delete is ignored, and an unlistable folder deletes
     * nothing.
     */
    override fun clearFiles(verify: (File) -> Boolean) {
        Log.d("SessionEditor", "Clear files")
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", "Clear files")
        val listFiles = getSessionDirectory().listFiles() ?: return
        for (file in listFiles) {
            if (verify(file)) {
                file.delete()
            }
        }
    }

    /** Drops the session's object effects (texts, drawings, stickers, blur regions) whose id [verify] accepts. */
    fun removeWhere(verify: (String) -> Boolean) {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("removeObjectEffects")
        // The edit rebuilds each effect array without the rejected entries, and keys the session
        // lacks are skipped.
        sessionRepository.edit(sessionFile) { json ->
            for (key in listOf("jallaLio", "drawOnVideo", "gifOnVideo", "pixelateOnVideo")) {
                val effects = json.optJSONArray(key) ?: continue
                // Example: an array with uuids a, b, c and a verify that accepts only b is put
                // back as a, c, in the same order.
                json.put(key, JSONArray((0 until effects.length()).map { effects.getJSONObject(it) }.filterNot { verify(it.optString("uuid")) }))
            }
            // The filtered object is written to the session file from inside the edit action.
            SessionFileRepository.writeJsonFile(sessionFile, json)
        }
    }

    /**
     * Deleting the file drops every section at once; the next getSessionFile call creates an empty
     * one.
     */
    override fun clearSessionParams() {
        Log.d("SessionEditor", "Clear session params")
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", "Clear session params")
        getSessionFile().delete()
    }

    /** Drops the session's movie tracks with its other params; the caller writes back what outlives them (the camera track). */
    fun clearMovieTracks() = clearSessionParams()

    /**
     * Runs two edits on the same session file in sequence, logged as clearing the trimmer session
     * and then the volumes.
     */
    override fun clearTrimmerSession() {
        Log.d("SessionEditor", "Clear trimmer session")
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", "Clear trimmer session")
        val sessionFile = getSessionFile()
        val sessionFileForSave = getSessionFile()
        SessionFileRepository.logDebug("clearTrimmerSession")
        sessionRepository.edit(sessionFileForSave, JsonEditFunction1(sessionRepository, sessionFileForSave, 3))
        SessionFileRepository.logDebug("clearVolumes")
        sessionRepository.edit(sessionFile, JsonEditFunction1(sessionRepository, sessionFile, 4))
    }

    /**
     * Falls back to English when the captionsMetadata object is missing, when captions_language is
     * absent, or when its text names no CaptionLanguage constant; runCatching turns both the
     * lookup failure and the valueOf failure into null.
     */
    override fun deserializeCaptionsLanguage(): CaptionLanguage {
        val sessionFile = getSessionFile()
        val defaultLanguage = CaptionLanguage.ENGLISH
        SessionFileRepository.logDebug("deserializeCaptionsLanguage")
        val captionsJson = sessionRepository.readJsonObject(sessionFile).optJSONObject("captionsMetadata")
        if (captionsJson != null) {
            val language = runCatching {
                CaptionLanguage.valueOf(captionsJson.getString("captions_language"))
            }.getOrNull()
            return language ?: CaptionLanguage.ENGLISH
        }
        return defaultLanguage
    }

    /**
     * Returns null when no themes were saved, so a stored volume alone never yields a session; a
     * missing or unreadable volume becomes 0f.
     */
    override fun deserializePrireNixSession(): PrireNixSession? {
        val sessionFile = getSessionFile()
        val themes = sessionRepository.readAutoCutThemes(sessionFile) ?: return null
        SessionFileRepository.logDebug("deserializeVideoVolume")
        val volumeJson = sessionRepository.readJsonObject(sessionFile).optJSONObject("volume")
        val volume = volumeJson?.let { runCatching { JsonUtils.optFloat(it, "volume") }.getOrNull() } ?: 0f
        return PrireNixSession(themes, volume)
    }

    /**
     * Null only when the session has no aspect object; a present one is parsed by JsonUtils.
     */
    override fun deserializeAspect(): AspectSettings? {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("deserializeAspect")
        val aspectJson = sessionRepository.readJsonObject(sessionFile).optJSONObject("aspect")
        if (aspectJson != null) {
            return JsonUtils.parseAspectSettings(aspectJson)
        }
        return null
    }

    /**
     * A missing pixelateOnVideo array is parsed as an empty one, so callers get a list rather than
     * null.
     */
    override fun deserializeBlurEffects(): ArrayList<*> {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("deserializeBlurEffects")
        val array = sessionRepository.readJsonObject(sessionFile).optJSONArray("pixelateOnVideo")
        return CameraImageUtils.effectsFromJson(array ?: JSONArray())
    }

    /**
     * The whole session object is passed to parseSession, which picks the editor effects out of
     * it.
     */
    override fun deserializeEditorEffects(): SerializableEditorEffects {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("deserializeEditorEffects")
        return SessionFileRepository.parseSession(sessionRepository.readJsonObject(sessionFile))
    }

    /**
     * Matches the stored name against each constant's toString, the same text setEntryPoint
     * writes; a missing or unknown name gives EntryPoint.DEFAULT.
     */
    override fun getEntryPoint(): EntryPoint {
        val sessionFile = getSessionFile()
        val entryPointName = sessionRepository.readEntryPoint(sessionFile)
        val entryPoint = EntryPoint.values().firstOrNull { it.toString() == entryPointName } ?: EntryPoint.DEFAULT
        Log.d("SessionEditor", "Get entry point = $entryPoint")
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", "Get entry point = $entryPoint")
        return entryPoint
    }

    /**
     * Creates the folder when missing; getSessionFile checks again whether it exists after this
     * call.
     */
    override fun getSessionDirectory(): File {
        val sessionDirectory = storageProviderFactory.getSession().sessionDir
        if (!sessionDirectory.exists()) {
            sessionDirectory.mkdirs()
        }
        return sessionDirectory
    }

    /** The session storage folder, where MediaFileStore writes the object effects' pictures. */
    override fun getObjectEffectsDir(): File = storageProviderFactory.getSession().storageDir

    /**
     * An absent musicOnVideo array yields an empty list.
     */
    override fun deserializeMusicEffects(): ArrayList<*> {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("deserializeMusicEffects")
        val array = sessionRepository.readJsonObject(sessionFile).optJSONArray("musicOnVideo")
        return MusicEffectsJson.parse(array ?: JSONArray())
    }

    /**
     * Returns session.txt inside the session folder, creating the folder and an empty file first
     * when they are missing.
     */
    override fun getSessionFile(): File {
        val sessionDir = getSessionDirectory()
        // Reached only when the mkdirs in getSessionDirectory left no folder behind.
        if (!sessionDir.exists()) {
            val sessionSubfolderPath = storageProviderFactory.getSession()
                .storageDir
            val listFiles = sessionSubfolderPath.listFiles()
            // A session file lying in the parent folder means the session folder could not be created
            if (listFiles != null && listFiles.any { !it.isDirectory && it.name == "session.txt" }) {
                throw WakeLockException(
                    "Cannot initialize session. Folder is not created.", 0
                )
            }
            // Second attempt to create the folder, made only when no stray session file was found
            // in the storage folder.
            getSessionDirectory().mkdirs()
        }
        val sessionDir2 = getSessionDirectory()
        val file = File(sessionDir2, "session.txt")
        // An empty file is created so that readers find a file even for a brand-new session.
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    /**
     * Requires an editor playlist: without the editor object, or when parsing it gives null, it
     * logs a warning and returns null; effects and aspect are optional and come from the same JSON
     * object, with the aspect null when absent.
     */
    override fun deserializeEditorSessionV2(): EditorSessionV2? {
        val sessionFile = getSessionFile()
        Log.d("SessionFileRepository", "deserializeEditorSessionV2")
        if (LogConfig.logger != null) SdkLog.log("SessionFileRepository", "deserializeEditorSessionV2")
        val json = sessionRepository.readJsonObject(sessionFile)
        val editorJson = json.optJSONObject("editor")
        val playlist = if (editorJson != null) {
            com.google.android.gms.internal.measurement.x1_2.k(editorJson)
        } else {
            null
        }
        if (playlist == null) {
            Log.w("SessionFileRepository", "Unknown video playlist for editor v2", null)
            if (LogConfig.logger != null) {
                SdkLog.log("SessionFileRepository", "Unknown video playlist for editor v2")
            }
            return null
        }
        val effects = SessionFileRepository.parseSession(json)
        val aspectJson = json.optJSONObject("aspect")
        val aspectSettings = if (aspectJson != null) JsonUtils.parseAspectSettings(aspectJson) else null
        return EditorSessionV2(playlist, effects, aspectSettings)
    }

    override fun loadThumbnail(uri: Uri): Bitmap? {
        return imageLoader.loadBitmap(true, uri)
    }

    /**
     * Reads all six effect arrays from one JSON snapshot, treating each missing key as empty; the
     * result concatenates them in the order jallaLio, gifOnVideo, drawOnVideo, musicOnVideo,
     * timedEffectsOnVideo, pixelateOnVideo.
     */
    override fun deserializeTypedEffects(): List<Any> {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("deserializeTypedEffects")
        val json = sessionRepository.readJsonObject(sessionFile)
        val textArray = json.optJSONArray("jallaLio")
        val textEffects = com.bumptech.glide.d_2.f(textArray ?: JSONArray())
        val drawArray = json.optJSONArray("drawOnVideo")
        val drawEffects = AppUtils.parseDrawEffects(drawArray ?: JSONArray())
        val gifArray = json.optJSONArray("gifOnVideo")
        val gifEffects = StickerEffectsJson.parse(gifArray ?: JSONArray())
        val musicArray = json.optJSONArray("musicOnVideo")
        val musicEffects = MusicEffectsJson.parse(musicArray ?: JSONArray())
        val timedArray = json.optJSONArray("timedEffectsOnVideo")
        val timedEffects = com.bumptech.glide.e_2.c(timedArray ?: JSONArray())
        val blurArray = json.optJSONArray("pixelateOnVideo")
        val blurEffects = CameraImageUtils.effectsFromJson(blurArray ?: JSONArray())
        return textEffects + gifEffects + drawEffects + musicEffects + timedEffects + blurEffects
    }

    /**
     * Estimates how many seconds of video half the free space can hold and checks that durationMs
     * fits within them.
     */
    override fun hasEnoughStorage(durationMs: Long, bitrate: Float): Boolean {
        val availableStorage = StatFs(getSessionDirectory().path)
        // Free bytes are converted to bits so they share units with the bit total computed below.
        val availableStorageBits = availableStorage.availableBytes * 8f
        val size = mediaResolutionProvider.hardwareClass.aspectRatioSource
        val aspectRatio = aspectRatioProvider.provide()
        // The encode size comes from the hardware class's size source combined with the current
        // aspect ratio.
        val compressedVideoSize = mediaSizeResolver.calculateSizeForResolution(size, aspectRatio)
        val width = compressedVideoSize.width
        val height = compressedVideoSize.height
        val profile = VideoEncoderProfile.H264_BASELINE
        // A fixed margin of 131072 bits is added to the calculator's result.
        val bufferSizeBits = 131072
        val totalSizeBits = BitrateCalculator.calculate(
            width,
            height,
            profile,
            bitrate,
            false
        ) + bufferSizeBits
        // Only half of the free space is counted as available for recording
        val recordTimeSec = floor(availableStorageBits / totalSizeBits * 0.5f).toLong()
        // Example: 1,000,000,000 free bytes are 8,000,000,000 bits; with a total of 4,131,072
        // bits, the floor of 8e9 / 4,131,072 × 0.5 is 968 seconds, so any duration up to 968,000
        // ms passes.
        return durationMs <= TimeUnit.MILLISECONDS.convert(recordTimeSec, TimeUnit.SECONDS)
    }

    /**
     * Turns each range into a serializable source and stores the list under the editor key, which
     * deserializeEditorSessionV2 needs in order to return a session; the playlist's second list
     * starts empty.
     */
    override fun saveEditorSession(videoRanges: List<VideoRecordRange>) {
        val message = "Save editor session. Count video = ${videoRanges.size}"
        Log.d("SessionEditor", message)
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", message)
        val sources = videoRanges.map { range ->
            SerializableVideoSource(
                sourceUri = range.sourceUri,
                fromPositionMs = range.playFromMs,
                toPositionMs = range.playToMs,
                durationMs = range.durationUs,
                rotation = range.rotation,
                fileMetaRotation = range.fileMetaRotation,
                type = range.type,
                pipApplied = range.pipApplied,
                additionalAudioSourceUri = range.additionalAudioSourceUri,
                containsAudio = range.containsAudio,
                uuid = range.mediaId.uuid
            )
        }
        val sessionFile = getSessionFile()
        val editorParams = SerializableVideoPlaylist(sources, mutableListOf())
        SessionFileRepository.logDebug("serializeEditorVideo")
        val editorJson = editorParams.toJson()
        sessionRepository.writeSection(sessionFile, "editor", editorJson)
    }

    /**
     * Copies the source into the session folder under a fresh timestamped .mp4 name, overwriting
     * any file of that name, and returns the range pointing at the copy; the source file stays in
     * place, and copyTo throws if the source is missing.
     */
    override fun saveVideo(videoRange: VideoRecordRange): VideoRecordRange {
        val sourceUri = videoRange.sourceUri
        var message = "Save video = $sourceUri"
        Log.d("SessionEditor", message)
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", message)
        message = "Copy to movies = $sourceUri"
        Log.d("SessionEditor", message)
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", message)
        val sessionDir = getSessionDirectory()
        val baseUri = UriHelper.fileToUri(sessionDir)
        val newFileName = "${mediaFileNameHelper.formatNow()}.mp4"
        val uri = baseUri.buildUpon().appendPath(newFileName).build()
        val srcFile = com.google.android.gms.internal.auth.n_2.F(sourceUri)
        val destFile = com.google.android.gms.internal.auth.n_2.F(uri)
        srcFile.copyTo(destFile, true)
        message = "Session structure\n ${com.google.android.gms.internal.measurement.E1_2.t(
            storageProviderFactory.getSession().storageDir
        )}"
        Log.d("SessionEditor", message)
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", message)
        return videoRange.copy(sourceUri = uri)
    }

    /**
     * Hands the themes to a single edit action on the session file.
     */
    override fun serializePrireNixThemes(themes: SerializablePrireNixThemes) {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("serializePrireNixThemes")
        sessionRepository.edit(sessionFile, SessionJsonWriteAction(themes, sessionRepository, sessionFile, 0))
    }

    /**
     * Stores the ratio's aspect value together with the settings' runtime class name; null writes
     * an empty object under the aspect key.
     */
    override fun setAspectSettings(settings: AspectSettings?) {
        val message = "Set aspect settings = $settings"
        Log.d("SessionEditor", message)
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", message)
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("serializeAspectSettings")
        val map = if (settings != null) {
            mapOf(
                "aspect" to settings.aspectRatio.aspect,
                "class_name" to settings.javaClass.name
            )
        } else {
            emptyMap()
        }
        sessionRepository.writeSection(sessionFile, "aspect", JSONObject(map))
    }

    /**
     * Runs one edit per effect, in list order; an empty list leaves the file untouched.
     */
    override fun serializeObjectEffects(effects: ArrayList<*>) {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("serializeObjectEffects")
        effects.forEach { effect -> sessionRepository.edit(sessionFile, SessionJsonWriteAction(effect, sessionRepository, sessionFile, 1)) }
    }

    /**
     * Unlike serializeObjectEffects, the whole collection goes to a single edit.
     */
    override fun serializeMusicEffects(effects: Iterable<*>) {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("serializeMusicEffects")
        sessionRepository.edit(sessionFile, SessionJsonWriteAction(effects, sessionRepository, sessionFile, 6))
    }

    override fun serializeVideoVolume(volume: Float) {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("serializeVideoVolume")
        // The nested {"volume": v} shape is what deserializePrireNixSession reads back.
        sessionRepository.writeSection(sessionFile, "volume", JSONObject(mapOf("volume" to volume)))
    }

    /**
     * The session is wrapped in DispatchFunction0 and written by a single edit;
     * serializeEditorEffects follows the same pattern with a different code.
     */
    override fun writeSession(sessionV2: EditorSessionV2) {
        val message = "writeSession = $sessionV2"
        Log.d("SessionEditor", message)
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", message)
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("serializeSessionV2")
        sessionRepository.edit(sessionFile, SessionJsonWriteAction(DispatchFunction0(2, sessionV2), sessionRepository, sessionFile, 4))
    }

    override fun serializeEditorEffects(effects: SerializableEditorEffects) {
        val sessionFile = getSessionFile()
        SessionFileRepository.logDebug("serializeEditorEffects")
        sessionRepository.edit(sessionFile, SessionJsonWriteAction(DispatchFunction0(1, effects), sessionRepository, sessionFile, 2))
    }

    /**
     * Stored as an object with one name field; getEntryPoint reads that text back.
     */
    override fun setEntryPoint(entryPoint: EntryPoint) {
        val message = "Set entry point = $entryPoint"
        Log.d("SessionEditor", message)
        if (LogConfig.logger != null) SdkLog.log("SessionEditor", message)
        val sessionFile = getSessionFile()
        val entryPointName = entryPoint.toString()
        SessionFileRepository.logDebug("serializeEntryPoint = $entryPointName")
        sessionRepository.writeSection(sessionFile, "entryPoint", JSONObject(mapOf("name" to entryPointName)))
    }

    /**
     * Builds a music effect for trackData; when the track, counted from its current loop position,
     * cannot cover playBackMs, it is looped into a new WAV file in the current draft folder and
     * the effect points at that file instead.
     */
    override fun createMusicEffect(
        trackData: TrackData,
        startTime: Long,
        overlapMs: Long,
        playBackMs: Long,
        appMs: Long
    ): EditorMusicEffect {
        val localFileUri = trackData.localUri
        val durationMs = musicDataExtractor.getDurationMs(localFileUri)
        // appMs is reduced to a position inside one pass of the track, so durationMs must be
        // nonzero for the modulo; e.g. a 30,000 ms track with appMs 45,000 and playBackMs 20,000
        // gives (15,000 + 20,000) / 30,000 ≈ 1.17, which calls for looping.
        val fraction = (appMs % durationMs + playBackMs).toDouble() / durationMs
        var finalLocalFileUri = localFileUri

        // At or below 1.0 the original uri is kept unchanged.
        if (fraction > 1.0) {
            var mime: String? = null
            // Failures to read the metadata are logged and leave mime null, which skips looping
            // and keeps the original uri.
            try {
                val mmr = MediaMetadataRetriever()
                try {
                    mmr.setDataSource(context, localFileUri)
                    mime = mmr.extractMetadata(12)
                } finally {
                    // Released in finally so the retriever is freed even when setDataSource or the
                    // read throws.
                    mmr.release()
                }
            } catch (t: IllegalArgumentException) {
                Log.w("CoreFileExt", "getMimeTypeByMetadataRetriever: ", t)
                if (LogConfig.logger != null) SdkLog.log("CoreFileExt", "getMimeTypeByMetadataRetriever: ")
            } catch (e: RuntimeException) {
                Log.w("CoreFileExt", "getMimeTypeByMetadataRetriever: ", e)
                if (LogConfig.logger != null) SdkLog.log("CoreFileExt", "getMimeTypeByMetadataRetriever: ")
            }

            if (!mime.isNullOrEmpty()) {
                // The output file is named from the current time inside the current draft's
                // folder.
                val newMusicFile = File(
                    draftManager.currentDraftFlow.value.dir,
                    "${mediaFileNameHelper.formatNow()}.wav"
                )

                var audioFile: File? = null

                val originalFile = com.google.android.gms.internal.auth.n_2.F(localFileUri)
                if (fraction <= 1.0) {
                    audioFile = originalFile
                } else {
                    val audioData = com.fenriro.sdk.ve.media.AudioExtractor.decodeAudio(
                        repeatedAudioMaker.audioProcessor,
                        Uri.fromFile(originalFile),
                        com.fenriro.sdk.ve.media.AudioMode.AS_IS
                    )
                    // When decoding returns null, audioFile stays null and the original uri is
                    // used.
                    if (audioData != null) {
                        val inputBuffer = audioData.byteBuffer
                        val originalSize = inputBuffer.limit()
                        val originalByteArray = ByteArray(originalSize)
                        inputBuffer.get(originalByteArray)

                        // Target length in bytes; e.g. 100,000 decoded bytes with fraction 2.5
                        // give 250,000.
                        val outputSize = (originalSize * fraction).roundToInt()
                        val outputBuffer = ByteArray(outputSize)

                        var offset = 0
                        var chunkSize = originalSize

                        // Repeat the decoded audio until it fills the requested length
                        while (offset < outputSize) {
                            System.arraycopy(
                                originalByteArray,
                                0,
                                outputBuffer,
                                offset,
                                chunkSize
                            )
                            offset += chunkSize
                            // Whole copies are made while a full one still fits, and the tail copy
                            // is outputSize % originalSize; with sizes 100 and 250 the copies are
                            // 100, 100 and then 50, ending at offset 250.
                            chunkSize = if (outputSize - offset < originalSize) {
                                (outputSize % originalSize)
                            } else {
                                originalSize
                            }
                        }

                        // The repeated PCM bytes are written as WAV using the decoded channel
                        // count and sample rate.
                        StreamUtils.writeWav(
                            newMusicFile,
                            outputBuffer,
                            audioData.c,
                            audioData.d
                        )

                        audioFile = newMusicFile
                    }
                }

                if (audioFile != null) {
                    finalLocalFileUri = Uri.fromFile(audioFile) ?: localFileUri
                }
            }
        }

        // The duration is measured again only when a looped file replaced the original.
        val finalDuration = if (finalLocalFileUri == localFileUri) {
            durationMs
        } else {
            musicDataExtractor.getDurationMs(finalLocalFileUri)
        }

        // The offset and the trimmed length are both playBackMs capped at the final duration; e.g.
        // 20,000 ms against a 35,000 ms loop gives 20,000 for each.
        val startOffset = min(playBackMs, finalDuration)
        val trimmedDuration = min(playBackMs, finalDuration)

        // The effect uses FadeEffect.NONE and type CAMERA_TRACK, and passes trackData.localUri as
        // its last argument even when a looped file replaced it.
        return EditorMusicEffect(
            ParcelUuid(trackData.id),
            finalLocalFileUri,
            startOffset,
            overlapMs,
            startTime,
            false,
            1.0f,
            0,
            finalLocalFileUri,
            trimmedDuration,
            null,
            com.fenriro.sdk.core.effects.FadeEffect.NONE,
            trackData.title,
            finalDuration,
            null,
            MusicEffectType.CAMERA_TRACK,
            trackData.artist,
            trackData.localUri
        )
    }


    // The session's music effects as read back, and its editor effects.
    /** The saved session's sound levels (the AI clipping screen restores its music volume from them). */
    fun loadAudioSettings(): SerializableEditorEffects = deserializeEditorEffects()

    /**
     * Keeps only SerializableMusicEffect entries from the parsed list, dropping entries of any
     * other type.
     */
    fun loadMusicEffects(): List<SerializableMusicEffect> = deserializeMusicEffects().filterIsInstance<SerializableMusicEffect>()

    /**
     * Performs the same read as loadAudioSettings.
     */
    fun readEffectsState(): SerializableEditorEffects = deserializeEditorEffects()

    /**
     * Writes the given effects through serializeEditorEffects.
     */
    fun singleResultToSession(state: SerializableEditorEffects) = serializeEditorEffects(state)
}

// The names the looped-music step reads: the holder's context decodes, and the decoded data's channel count
// and sample rate go into the WAV header.
private val RepeatedAudioMaker.audioProcessor get() = context

private val com.fenriro.sdk.ve.media.AudioData.c get() = channels

private val com.fenriro.sdk.ve.media.AudioData.d get() = sampleRate
