/*
 * Reads and writes named top-level sections of one JSON session file. Each read loads the whole
 * file through readJsonObject, takes one key and returns null or an empty value when that key or
 * its required fields are missing or malformed. Each write goes through edit: it holds fileLock
 * while it loads the file, lets a lambda change one key, and rewrites the whole file with
 * writeJsonFile, so the other keys are kept. writeAsync runs an edit on a new thread. The
 * companion maps editor effects to and from JSON keys and logs whether each call runs on the main
 * thread.
 */
package app.editor.session

import android.net.Uri
import android.os.Looper
import android.util.Log
import com.fenriro.sdk.veui.data.session.SerializablePrireNixTheme
import com.fenriro.sdk.veui.data.session.SerializablePrireNixThemes
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import com.google.android.gms.internal.measurement.E1_2
import com.google.android.gms.internal.measurement.z1_2
import app.camera.util.CameraImageUtils
import app.effects.media.SerializableCameraRecording
import app.effects.media.SerializableCameraTrack
import app.json.getFloatOrThrow
import app.json.getStringOrNull
import app.utils.AppUtils
import app.utils.LogConfig
import app.util4.readJsonObject
import app.util4.SdkLog
import app.sources.QualifierFactory
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.UUID
import java.util.concurrent.Semaphore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SessionFileRepository {

    /**
     * Single permit and not reentrant. Code already holding it, such as the function passed to
     * edit, must not call readJsonObject or edit again, or that thread
     * blocks forever.
     */
    val fileLock = Semaphore(1)

    /**
     * Returns null when the themes object or its themes array is missing.
     */
    fun readAutoCutThemes(source: File): SerializablePrireNixThemes? {
        logDebug("deserializeAutoCutThemes")
        val json = readJsonObject(source)
        // Read the top-level musicOnVideo key rather than one inside the themes object.
        val themesJson = json.optJSONObject("autocutThemes") ?: return null
        val musicSelection = json.optJSONArray("musicOnVideo")
        // optInt gives 0 when selectedIndex is absent.
        val selectedIndex = themesJson.optInt("selectedIndex")
        val themesArray = themesJson.optJSONArray("themes") ?: return null

        // Each theme is built inside runCatching, and mapNotNull drops any theme that throws. The
        // result can therefore be shorter than the array. For example, 3 entries with one bad one
        // give 2 themes.
        val themes = (0 until themesArray.length()).mapNotNull { idx ->
            runCatching {
                val theme = themesArray.getJSONObject(idx)
                SerializablePrireNixTheme(
                    trackId = theme.optString("trackId"),
                    trackName = theme.optString("trackName"),
                    trackArtist = theme.optString("trackArtist"),
                    trackUrl = theme.optString("trackUrl"),
                    trackCoverUrl = theme.optString("trackCoverUrl"),
                    subtitle = theme.optString("subtitle"),
                    trackStart = theme.optLong("trackStart"),
                    trackEnd = theme.optLong("trackEnd"),
                    trackDuration = theme.optLong("trackDuration"),
                    effects = e_2.c(theme.optJSONArray("effects") ?: JSONArray()),
                    videos = QualifierFactory.parseSources(theme.optJSONArray("sources") ?: JSONArray())
                )
            }.getOrNull()
        }

        return SerializablePrireNixThemes(
            selectedIndex,
            themes,
            musicSelection?.let {
                // Only the first parsed music effect is kept. It is null when the array is empty,
                // and also when musicOnVideo is absent.
                MusicEffectsJson.parse(it).firstOrNull()
            }
        )
    }

    fun readTrimmerClips(dest: File): List<SerializableCameraRecording> {
        logDebug("deserializeTrimmerSession")
        val json = readJsonObject(dest)
        return AppUtils.parseRecordings(json)
    }

    fun loadCameraTrack(source: File): SerializableCameraTrack? = readCameraTrack(source)

    /**
     * Gives null when cameraTrack is missing. It also gives null when id, localUri or title is
     * missing, or when id is not a valid UUID, because UUID.fromString and getString throw inside
     * runCatching. A missing time key defaults to 0.
     */
    fun readCameraTrack(source: File): SerializableCameraTrack? {
        logDebug("deserializeCameraTrack")
        val json = readJsonObject(source)
        val track = json.optJSONObject("cameraTrack") ?: return null
        return runCatching {
            SerializableCameraTrack(
                id = UUID.fromString(track.getString("id")),
                localUri = Uri.parse(track.getString("localUri")),
                title = track.getString("title"),
                artist = track.getStringOrNull("artist"),
                fromMs = track.optLong("fromMS", 0L),
                toMs = track.optLong("toMs", 0L)
            )
        }.getOrNull()
    }

    /**
     * The name is read from the entryPoint object. Null results when either the object or its name
     * is missing.
     */
    fun readEntryPoint(source: File): String? {
        logDebug("deserializeEntryPoint")
        val json = readJsonObject(source)
        val name = json.optJSONObject("entryPoint") ?: return null
        return runCatching {
            name.getString("name")
        }.getOrNull()
    }

    /**
     * Unlike readAutoCutThemes, a single bad source or transition makes the whole playlist null.
     * Nothing is skipped item by item.
     */
    fun readTrimmerSession(dest: File): SerializableVideoPlaylist? {
        logDebug("deserializeTrimmerSession")
        val trimmerState = readJsonObject(dest).optJSONObject("trimmer") ?: return null
        return runCatching {
            val sources = trimmerState.getJSONArray("sources")
                .let { sourceArray ->
                    (0 until sourceArray.length()).map { index ->
                        z1_2.f(sourceArray.getJSONObject(index))
                    }
                }
            // getJSONArray throws when transitions is absent, so a session without transitions
            // also yields null.
            val transitionNames = trimmerState.getJSONArray("transitions")
                .let { transitions ->
                    (0 until transitions.length()).mapNotNull { idx ->
                        transitions.getString(idx)
                    }
                }
            SerializableVideoPlaylist(
                sources = sources,
                transitions = transitionNames.toMutableList()
            )
        }.getOrNull()
    }

    // Passes the file's JSON to the function while holding the file lock.
    fun edit(file: File, function: (JSONObject) -> Any?) {
        // The lock is held for the lambda's whole run, including any writeJsonFile call inside it.
        // The read and the write therefore form one step against other edits. The lambda must not
        // call readJsonObject, edit or writeSection on this repository, since the permit is not
        // reentrant.
        try {
            fileLock.acquire()
            function(file.readJsonObject())
        } catch (e: Exception) {
            // Any exception from reading or from the lambda is logged and not rethrown. The caller
            // cannot tell that the change failed.
            Log.w("SessionFileRepository", "invokeSynchronized", e)
            if (LogConfig.logger != null) {
                SdkLog.log("SessionFileRepository", "invokeSynchronized")
            }
        } finally {
            // Released in finally, so a throwing lambda does not leave the lock taken.
            fileLock.release()
        }
    }

    /** [edit] on a thread of its own, so the caller doesn't wait for the file lock. */
    fun writeAsync(file: File, function: (JSONObject) -> Any?) {
        // Each call starts its own thread. The Semaphore is not fair, so two writeAsync calls on
        // one file may apply in either order.
        kotlin.concurrent.thread(name = "SessionFileRepository") { edit(file, function) }
    }

    /**
     * Replaces only the recordings key and keeps every other key in the file. An empty list stores
     * an empty array.
     */
    fun writeCameraRecordings(dest: File, recordings: List<SerializableCameraRecording>) {
        logDebug("serializeCameraRecordings")
        edit(dest) { json ->
            val recordingsJson = JSONArray()
            recordings.forEach { recording ->
                logDebug("serializeCameraRecording")
                recordingsJson.put(AppUtils.toJson(recording))
            }
            json.put(
                VideoSessionDataSource.FIELD_CAMERA_RECORDINGS,
                recordingsJson
            )
            // The file is written inside the lambda so that it happens while edit still holds the
            // lock.
            writeJsonFile(dest, json)
        }
    }

    /**
     * Stores sources and transitions under the trimmer key in the shape that readTrimmerSession
     * reads back.
     */
    fun writeTrimmerSession(dest: File, trimmerParams: SerializableVideoPlaylist) {
        logDebug("serializeTrimmerVideo")
        writeSection(
            dest,
            "trimmer",
            JSONObject(
                mapOf(
                    "sources" to trimmerParams.sources.map { it.toMap() }.toTypedArray(),
                    "transitions" to trimmerParams.transitions.toTypedArray()
                )
            )
        )
    }

    /**
     * Takes the same lock as edit, so a read waits for an edit in progress and never sees a
     * half-applied change from it. A missing or zero-length file gives an empty object.
     */
    fun readJsonObject(file: File): JSONObject {
        return try {
            fileLock.acquire()

            if (file.exists() && file.length() > 0L) {
                JSONObject(file.readText())
            } else
                JSONObject()
        } catch (e: JSONException) {
            Log.w("SessionFileRepository", "syncConvertToJsonObject", e)
            if (LogConfig.logger != null) {
                SdkLog.log("SessionFileRepository", "syncConvertToJsonObject")
            }
            // Text that is not valid JSON is treated like an empty file. An IOException from
            // readText is not caught here, so it still reaches the caller.
            JSONObject()
        } finally {
            fileLock.release()
        }
    }

    /**
     * Replaces the whole value at key s with obj; nothing is merged inside the old value. All
     * other top-level keys stay.
     */
    fun writeSection(file: File, s: String, obj: JSONObject) {
        logDebug("syncSerialize")
        edit(file) { json ->
            json.put(s, obj)
            writeJsonFile(file, json)
        }
    }

    companion object {
        /**
         * Any missing array is read as empty, so a bare {} yields no effects, no color and both
         * volumes at 1.
         */
        fun parseSession(obj: JSONObject): SerializableEditorEffects {
            val color = obj.optJSONObject("colorOnVideo")
            val volume = obj.optJSONObject("volume")
            val bgVolume = obj.optJSONObject("additionalVolume")
            val textEffects = d_2.f(obj.optJSONArray("jallaLio") ?: JSONArray())
            val oldDrawEffects = AppUtils.parseDrawEffects(obj.optJSONArray("drawOnVideo") ?: JSONArray())
            val gifEffects = StickerEffectsJson.parse(obj.optJSONArray("gifOnVideo") ?: JSONArray())
            val blurEffects = CameraImageUtils.effectsFromJson(obj.optJSONArray("pixelateOnVideo") ?: JSONArray())
            val musics = MusicEffectsJson.parse(obj.optJSONArray("musicOnVideo") ?: JSONArray())
            val timedEffects = e_2.c(obj.optJSONArray("timedEffectsOnVideo") ?: JSONArray())
            // Volumes fall back to 1f when their object is missing or its volume value cannot be
            // read as a float. The objects list is ordered text, sticker, blur, then draw effects,
            // whatever their order in the file.
            return SerializableEditorEffects(
                color?.let { json ->
                    runCatching {
                        // A colorOnVideo object without a title gives a null color instead of
                        // failing the whole parse.
                        SerializableColorV1Effect(json.getString("title"))
                    }.getOrNull()
                },
                volume?.let { json ->
                    runCatching { json.getFloatOrThrow("volume") }.getOrNull()
                } ?: 1f,
                bgVolume?.let { json ->
                    runCatching { json.getFloatOrThrow("volume") }.getOrNull()
                } ?: 1f,
                musics,
                textEffects + gifEffects + blurEffects + oldDrawEffects,
                timedEffects
            )
        }

        fun log(s: String) = logDebug(s)

        fun trace(s: String) = logDebug(s)

        fun logDebug(s: String) {
            // The thread ids are compared, so the flag is true only for calls made on the main
            // looper's thread.
            val message = s + ". isMainThread = ${Thread.currentThread().id == Looper.getMainLooper().thread.id}"
            Log.d("SessionFileRepository", message)
            if (LogConfig.logger != null) {
                SdkLog.log("SessionFileRepository", message)
            }
        }

        @Throws(JSONException::class)
        fun writeJsonFile(file: File, json: JSONObject) {
            try {
                // Mode rw creates the file if it does not exist.
                val writer = RandomAccessFile(file, "rw")
                writer.use { fileWriter ->
                    fileWriter.setLength(0)
                    val data = json.toString(2).toByteArray()
                    E1_2.c0(fileWriter, data)
                }
            } catch (e: IOException) {
                // Write failures are logged and swallowed. A JSONException from toString is
                // declared and still propagates to the caller.
                Log.e("SessionFileRepository", "Can not serialize session", e)
                if (LogConfig.logger != null) {
                    SdkLog.log("SessionFileRepository", "Can not serialize session")
                }
            }
        }

        /**
         * Writes the same keys that parseSession reads. Only items of the listed types are
         * written, so other entries in musics, objects or effects are not stored.
         */
        @Throws(JSONException::class)
        fun populateJson(obj: JSONObject, l1: SerializableEditorEffects) {
            // When colorV1 is null, no colorOnVideo key is written, and any value obj already
            // holds stays. Every other key here is overwritten on each call.
            if (l1.colorV1 != null) {
                obj.put("colorOnVideo", JSONObject(mapOf("title" to l1.colorV1.title)))
            }
            obj.put("volume", JSONObject(mapOf("volume" to l1.videoVolume)))
            obj.put("additionalVolume", JSONObject(mapOf("volume" to l1.additionalSourceVolume)))
            // fold starts from a fresh JSONArray each time, so an empty list stores an empty
            // array.
            obj.put(
                "musicOnVideo",
                l1.musics.filterIsInstance<SerializableMusicEffect>()
                    .fold(JSONArray()) { arr, m -> arr.put(MusicEffectsJson.toJson(m)) }
            )
            obj.put(
                "jallaLio",
                l1.objects.filterIsInstance<SerializableTextEffect>()
                    .fold(JSONArray()) { arr, t -> arr.put(d_2.c(t)) }
            )
            obj.put(
                "drawOnVideo",
                l1.objects.filterIsInstance<SerializableDrawEffect>()
                    .fold(JSONArray()) { arr, m -> arr.put(AppUtils.drawEffectToJson(m)) }
            )
            obj.put(
                "gifOnVideo",
                l1.objects.filterIsInstance<SerializableStickerEffect>()
                    .fold(JSONArray()) { arr, t -> arr.put(StickerEffectsJson.toJson(t)) }
            )
            obj.put(
                "pixelateOnVideo",
                l1.objects.filterIsInstance<SerializableBlurEffect>()
                    .fold(JSONArray()) { arr, b -> arr.put(CameraImageUtils.effectToJson(b)) }
            )
            obj.put(
                "timedEffectsOnVideo",
                l1.effects.filterIsInstance<SerializableTimedEffect>()
                    .fold(JSONArray()) { arr, e -> arr.put(e_2.b(e)) }
            )
        }
    }
}
