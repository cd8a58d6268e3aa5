// Stand-in for a shortened, merged class: here the base of the app's analytics events (a() is the
// event name), so every such event is an analytics.events.EffectDescriptor; and A, which scales a
// bitmap down to fit a largest side; t, Koin's module { } around a module declaration; and r, whether
// any of a session's clips was recorded with picture-in-picture; g, the clips' total play duration, and D,
// each clip's play duration; m, the clips described for a log line; f, one stored video source read
// back from its JSON; E, a clip (its MediaInfo) as a video range; q, the clips' media ids in their order;
// l, one clip described for a log line; w, a clip untrimmed (its whole source).
package com.google.android.gms.internal.measurement

import analytics.events.EffectDescriptor
import android.graphics.Bitmap
import org.koin.core.module.Module
import org.koin.dsl.module

abstract class z1_2 : EffectDescriptor {
    abstract fun a(): String

    override fun eventName(): String = a()

    companion object {
        /** [video] untrimmed: the whole of its source, as the trim sheet's timeline shows it. */
        @JvmStatic
        fun w(video: app.track.VideoRecordRange): app.track.VideoRecordRange =
            video.copy(playFromMs = 0, playToMs = video.durationMs)

        /** The media ids of [videos] in their order, by which two orders of the same clips are compared. */
        @JvmStatic
        fun q(videos: List<app.track.VideoRecordRange>): List<Any?> = videos.map { it.mediaId }

        /**
         * The video source stored as [json] (SerializableVideoSource.toMap, or an AI clipping theme's source, stored
         * without picture-in-picture and additional audio: none); another missing field throws JSONException.
         */
        @JvmStatic
        fun f(json: org.json.JSONObject): app.editor.session.SerializableVideoSource =
            app.editor.session.SerializableVideoSource(
                android.net.Uri.parse(json.getString("uri")),
                json.getLong("from"),
                json.getLong("to"),
                json.getLong("duration"),
                com.fenriro.sdk.core.Rotation.valueOf(json.getString("rotation")),
                com.fenriro.sdk.core.Rotation.valueOf(json.getString("fileMetaRotation")),
                app.effects.media.SourceType.valueOf(json.getString("type")),
                json.optBoolean("pipApplied"),
                android.net.Uri.parse(json.optString("additional_audio_source_uri")),
                json.getBoolean("containsAudio"),
                json.optString("uuid").takeIf { it.isNotEmpty() }?.let(java.util.UUID::fromString)
                    ?: java.util.UUID.randomUUID()
            )

        /** [info] as a video range, field for field as VideoRecordRange reads them back as a MediaInfo. */
        @JvmStatic
        fun E(info: app.media7.MediaInfo): app.track.VideoRecordRange = app.track.VideoRecordRange(
            durationMs = info.durationUs, speed = info.speed, sourceUri = info.sourceUri, mimeType = info.mimeType,
            playFromMs = info.startTimeUs, playToMs = info.endTimeUs, rotation = info.rotation, fileMetaRotation = info.rotation,
            type = info.type, imageSourceUri = info.previewUri, pipApplied = info.isLooped,
            additionalAudioSourceUri = info.outputUri, additionalAudioSourceVolume = info.volume, containsAudio = info.isMuted
        )

        /** Whether any of [sources] was recorded with picture-in-picture. */
        @JvmStatic
        fun r(sources: List<app.track.VideoRecordRange>): Boolean = sources.any { it.pipApplied }

        /** The total play duration in ms of [videos]. */
        @JvmStatic
        fun g(videos: List<app.track.VideoRecordRange>): Long = videos.sumOf { it.playDurationMs }

        /** [videos] described for a log line: each clip's id and its played part of the source, in ms. */
        @JvmStatic
        fun m(videos: List<app.track.VideoRecordRange>): String =
            videos.joinToString(prefix = "[", postfix = "]") { "${it.mediaId} ${it.playFromMs}..${it.playToMs}" }

        /** One clip described for a log line, as [m] describes each. */
        @JvmStatic
        fun l(video: app.track.VideoRecordRange): String = "${video.mediaId} ${video.playFromMs}..${video.playToMs}"

        /** The play duration in ms of each of [videos], in order. */
        @JvmStatic
        fun D(videos: List<app.track.VideoRecordRange>): List<Long> = videos.map { it.playDurationMs }

        /** A new Koin module, filled by [declaration]. */
        @JvmStatic
        fun t(declaration: (Module) -> Any?): Module = module { declaration(this) }

        /** [bitmap], scaled down with its aspect ratio kept so that neither side exceeds [maxSize]. */
        @JvmStatic
        fun A(maxSize: Int, bitmap: Bitmap): Bitmap {
            val larger = maxOf(bitmap.width, bitmap.height)
            if (larger <= maxSize) return bitmap
            val scale = maxSize.toFloat() / larger
            return Bitmap.createScaledBitmap(
                bitmap, maxOf(1, Math.round(bitmap.width * scale)), maxOf(1, Math.round(bitmap.height * scale)), true
            )
        }
    }
}
