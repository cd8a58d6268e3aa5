package analytics.model

import analytics.events.EffectDescriptor
import android.os.Bundle

/**
 * The analytics event of a finished export: the exported videos (each with its length, the time its
 * export took, its size and aspect, and the clips it was made of) and whether the result files were written.
 */
data class ExportEvent(val videos: List<app.parcel.VideoInfo>, val success: Boolean) : mapping.CameraEffectsEvent {
    override fun eventName(): String = "export_video_finished"

    override fun build(): Map<String, *> = mapOf("videos" to videos.map { video ->
        mapOf(
            "duration" to video.exportedVideoDurationMs,
            "export_duration" to video.exportTaskDurationMs,
            "resolution" to video.size.toString(),
            "aspect_ratio" to video.aspectRatio,
            "sources" to video.sources.map {
                mapOf("title" to it.title, "type" to it.type, "duration" to it.duration, "startTime" to it.startMs, "endTime" to it.endMs)
            }
        )
    }, "success" to success)
}
