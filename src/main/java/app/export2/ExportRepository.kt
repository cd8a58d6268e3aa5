/*
 * Builds the Bundle handed to export. It keeps the caller's export input and assembles an output
 * Bundle from the editor session and the per-video info. The work runs in a coroutine on the IO
 * dispatcher, and the caller awaits the Deferred. The output carries an analytics JSON string,
 * parcelable arrays of music tracks and text links, and a JSON array of blur regions. The blur
 * regions are derived from quad vertices as percentage centres and a radius. effectLabel turns
 * each timeline effect into a prefixed label chosen by its drawable type.
 */
package app.export2

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import app.editor.session.EditorSessionHolder
import app.editor.session.SerializableStickerEffect
import app.editor.session.SerializableTextEffect
import app.editor.session.SerializableBlurEffect
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import app.editor.session.SessionHelper
import app.hardware.DispatcherHolder
import app.parcel.VideoInfo
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.core.effects.EffectRendererFactory
import masks.NamedMask
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import effect.keys.EffectRegistry
import effect.timeline.TimedEffect
import effect.timeline.VisualTimedEffect
import export.ExportRequestFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import org.json.JSONArray
import org.json.JSONObject
import session.getCameraEffects
import shape.usesDiagonalRadius
import shape.usesHalfSideRadius
import java.io.File
import kotlin.math.hypot

class ExportRepository(
    private val sessionHelper: SessionHelper,
    private val sessionSerializer: EditorSessionHolder
) : ExportRequestFactory {

    /**
     * Every request runs as a child of this one scope on the IO dispatcher, and nothing in this
     * class cancels it.
     */
    private val scope = CoroutineScope(DispatcherHolder.dispatchers.io)

    override fun createRequest(
        exportInput: Parcelable?,
        videosInfo: ArrayList<VideoInfo>
    ): Deferred<Bundle> {
        // All the work, session deserialisation included, runs inside async. An exception from a
        // cast below therefore surfaces from await rather than at this call.
        return scope.async {
            bundleOf(
                "export_input" to exportInput,
                "export_output" to Bundle().apply {
                    // These are deserialised here for the labels, and the links section below
                    // deserialises the typed effects a second time.
                    val serializedEffects = sessionHelper.deserializeTypedEffects()
                    val objectEffects =
                        serializedEffects.filterIsInstance<SerializableObjectEffect>()

                    // Only the first video's exported duration counts, in seconds. For example,
                    // 12500 ms gives 12.5, and an empty list gives 0.0.
                    val durationSeconds =
                        (videosInfo.firstOrNull()?.exportedVideoDurationMs ?: 0L) / 1000.0
                    // Sizes are compared as strings in a set, so two videos of the same size give
                    // one resolution entry.
                    val resolutions = videosInfo.map { it.size.toString() }.toSet()
                    val cameraEffects =
                        sessionSerializer.getCameraEffects().toSet()

                    // The visual and speed stacks of every video are labelled. Effects whose label
                    // is null are dropped, and identical labels collapse into one.
                    val postProcessingEffects = videosInfo.map { videoInfo ->
                        (videoInfo.effects.visualStack + videoInfo.effects.speedStack).mapNotNull { it.effectLabel(objectEffects) }
                    }.flatten().toSet()

                    // Sources are deduplicated by equality, so video_count counts distinct sources
                    // rather than videos.
                    val uniqueSources = videosInfo.flatMap { it.sources }.toSet()
                    // When JSONObject wraps this map, it turns the nested maps and collections
                    // into JSON objects and arrays.
                    val resultJsonTree = mapOf(
                        "video_duration" to durationSeconds,
                        "video_resolutions" to resolutions,
                        "camera_effects" to cameraEffects,
                        "post_processing_effects" to postProcessingEffects,
                        "video_count" to uniqueSources.size,
                        "video_sources" to uniqueSources.map {
                            // Start and end are converted from milliseconds to seconds, so 1500
                            // becomes 1.5. Duration is passed through unchanged.
                            mapOf(
                                "title" to it.title,
                                "type" to it.type,
                                "duration" to it.duration,
                                "startTime" to it.startMs / 1000.0,
                                "endTime" to it.endMs / 1000.0
                            )
                        }
                    )
                    putString("analytics", JSONObject(resultJsonTree).toString())

                    putParcelableArray(
                        "audio",
                        sessionHelper.deserializeMusicEffects().filterIsInstance<SerializableMusicEffect>().map {
                            // Only the title, type and source URI of each music effect are
                            // exported.
                            MusicEffectExportData(
                                title = it.sourceTitle,
                                type = it.type,
                                uri = it.sourceUri
                            )
                        }.toTypedArray()
                    )

                    // Each blur is looked up in every video's effects. A blur yields one entry per
                    // video that holds it as a visual effect whose renderer provides QuadVertices
                    // with a vertex buffer. In all other cases it is skipped.
                    val blurs = sessionHelper.deserializeBlurEffects().filterIsInstance<SerializableBlurEffect>()
                    val exportBlurData = videosInfo.flatMap { videoInfo ->
                        blurs.mapNotNull { blur ->
                            val timedEffect = videoInfo.effects.findEffect(blur.uuid.uuid)
                            if (timedEffect != null && timedEffect is VisualTimedEffect) {
                                // This cast throws if the drawable is not EffectRendererFactory.
                                val res = timedEffect.drawable as EffectRendererFactory
                                (res.renderParamsProvider as? QuadVertices)?.vertexBuffer?.let {
                                    // The array is sized to the buffer's capacity, so the copy
                                    // below expects the buffer to sit at position zero. Otherwise
                                    // java.nio throws BufferUnderflowException.
                                    val vertices = FloatArray(it.capacity())

                                    // Vertices are interleaved x,y pairs, so corner n sits at
                                    // indices 2n and 2n+1.
                                    fun FloatArray.posX(corner: Int): Float = this[corner * 2]
                                    fun FloatArray.posY(corner: Int): Float =
                                        this[corner * 2 + 1]

                                    it.get(vertices)
                                    // Rewinding returns the shared buffer to position zero, so the
                                    // next read of it starts from the first vertex again.
                                    it.rewind()

                                    // Corners 0 and 3 are treated as opposite corners of the quad,
                                    // and their difference gives the quad's width and height.
                                    val posX = vertices.posX(0)
                                    val posY = vertices.posY(0)
                                    val endX = vertices.posX(3)
                                    val endY = vertices.posY(3)

                                    val width = videoInfo.size.width.toFloat()
                                    val height = videoInfo.size.height.toFloat()

                                    val w = endX - posX
                                    val h = endY - posY

                                    val centerX = posX + w / 2f
                                    val centerY = posY + h / 2f

                                    // The radius is the quad's larger side relative to the video's
                                    // larger dimension. For example, a 200×100 quad in a 1920×1080
                                    // video gives about 0.052 for half-side types and about 0.147
                                    // for diagonal types (200·√2/1920). Any other type gets 0.
                                    val maxSize = Math.max(width, height)
                                    val maxSide = Math.max(w, h)
                                    val radius = when {
                                        blur.type.usesHalfSideRadius ->
                                            maxSide / maxSize / 2f
                                        blur.type.usesDiagonalRadius ->
                                            hypot(
                                                maxSide.toDouble(),
                                                maxSide.toDouble()
                                            ).toFloat() / maxSize
                                        else -> 0f
                                    }

                                    // The centre is expressed as percentages of the video size.
                                    // For example, x 960 in a video 1920 wide gives 50.
                                    val relX = centerX / width * 100f
                                    val relY = centerY / height * 100f
                                    // The width and height passed here are the video's dimensions,
                                    // not the quad's. The radius is scaled by 100 into the same
                                    // percentage units.
                                    ExportBlurData(
                                        id = blur.uuid.toString(),
                                        type = blur.type,
                                        startTime = blur.startOnTimelineMs,
                                        endTime = blur.startOnTimelineMs + blur.effectDurationMs,
                                        params = CoordinateParams(
                                            relX,
                                            relY,
                                            width,
                                            height,
                                            radius * 100f,
                                        )
                                    )
                                }
                            } else {
                                null
                            }
                        }
                    }

                    // Each entry is written field by field into nested JSON objects, with params
                    // keyed x, y, width, height and radius.
                    val blurJson = JSONArray().apply {
                        exportBlurData.forEach { data ->
                            put(JSONObject(mapOf(
                                "id" to data.id,
                                "type" to data.type,
                                "startTime" to data.startTime,
                                "endTime" to data.endTime,
                                "params" to JSONObject(mapOf(
                                    "x" to data.params.posX,
                                    "y" to data.params.posY,
                                    "width" to data.params.width,
                                    "height" to data.params.height,
                                    "radius" to data.params.radius,
                                ))
                            )))
                        }
                    }
                    putString("pixelate", blurJson.toString())

                    // Only text effects whose link is set are exported as links.
                    putParcelableArray(
                        "links",
                        sessionHelper.deserializeTypedEffects()
                            .filterIsInstance<SerializableTextEffect>()
                            .filter { it.appearanceParams.link != null }
                            .map {
                                val p = it.appearanceParams
                                // Times stay in milliseconds here, unlike the seconds used in the
                                // analytics JSON.
                                TextLinkData(
                                    startTimeMs = it.startOnTimelineMs,
                                    endTimeMs = it.startOnTimelineMs + it.effectDurationMs,
                                    text = p.text,
                                    link = p.link ?: ""
                                )
                            }
                            .toTypedArray()
                    )
                }
            )
        }
    }

    /**
     * The label is chosen by drawable.type. Unknown types and effect classes that EffectRegistry
     * does not name give null, which the caller drops.
     */
    private fun TimedEffect.effectLabel(objectEffects: List<SerializableObjectEffect>): String? {
        return when (drawable.type) {
            // Types 1, 3 and 8 all look up the drawable's class simple name in EffectRegistry and
            // differ only in the prefix.
            1 -> {
                drawable::class.java.simpleName.let {
                    EffectRegistry.getEffectName(it)?.let { name -> "fx:$name" }
                }
            }

            // The renderer's cache key is read as a file path, and only the file name without its
            // extension is kept. For example, a key ending in warm.cube gives color:warm. Both
            // casts throw for other effect or drawable classes.
            0 -> {
                val path = ((this as VisualTimedEffect).drawable as EffectRendererFactory).cacheKey
                "color:${File(path).nameWithoutExtension}"
            }

            3 -> {
                drawable::class.java.simpleName.let {
                    EffectRegistry.getEffectName(it)?.let { name -> "time:$name" }
                }
            }

            8 -> {
                drawable::class.java.simpleName.let {
                    EffectRegistry.getEffectName(it)?.let { name -> "transition:$name" }
                }
            }

            4 -> {
                // Both casts throw if the effect is not visual or not a NamedMask.
                val mask = (this as VisualTimedEffect).drawable as NamedMask
                "mask:${mask.name}"
            }

            // These effects are matched by uuid against the session's object effects. A text
            // effect yields its text and a sticker its title. Anything else, or no match, gives
            // null.
            2, 7, 10 -> {
                val objectEffect = objectEffects.find { it.uuid.uuid == drawable.uuid }
                if(objectEffect is SerializableTextEffect) {
                    "text:" + objectEffect.appearanceParams.text
                } else if(objectEffect is SerializableStickerEffect) {
                    "gif:" + objectEffect.title
                } else {
                    null
                }
            }

            else -> null
        }
    }
}
