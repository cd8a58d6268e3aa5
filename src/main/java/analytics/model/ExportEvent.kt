package analytics.model

import analytics.events.EffectDescriptor
import android.os.Bundle

/**
 * The analytics event of a finished export: the bundles of the exported videos and whether the
 * result files were written.
 */
data class ExportEvent(val videos: List<app.parcel.VideoInfo>, val success: Boolean) : mapping.CameraEffectsEvent {
    override fun eventName(): String = "export_video_finished"

    override fun build(): Map<String, *> = mapOf("videos" to videos, "success" to success)
}
