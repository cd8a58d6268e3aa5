package app.editor.session

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import org.json.JSONArray
import org.json.JSONObject

/** The music on the video as the session file keeps it ("musicOnVideo"): one JSON object per music effect. */
object MusicEffectsJson {

    @JvmStatic
    fun toJson(effect: SerializableMusicEffect): JSONObject = JSONObject()
        .put("uuid", effect.uuid.toString())
        .put("source_uri", effect.sourceUri.toString())
        .put("play_uri", effect.playUri.toString())
        .put("equalizer_effect_filter", effect.equalizerEffectFilter ?: JSONObject.NULL)
        .put("duration", effect.effectDurationMs)
        .put("start_on_source", effect.startOnSourceMs)
        .put("start_on_timeline", effect.startOnTimelineMs)
        .put("volume", effect.volume.toDouble())
        .put("timeline_index", effect.timelineIndex)
        .put("source_title", effect.sourceTitle)
        .put("source_duration", effect.sourceDurationMs)
        .put("type", effect.type.name)
        .put("normal_speed_duration", effect.normalSpeedEffectDurationMs)
        .put("initial_uri", effect.initialUri.toString())
        .put("source_artist", effect.sourceArtist ?: JSONObject.NULL)
        .put("fade_in", effect.fadeEffect.fadeInDurationMs)
        .put("fade_out", effect.fadeEffect.fadeOutDurationMs)
        .put("cover_url", effect.coverUrl)
        .put("source_track_url", effect.sourceTrackUrl)
        .put("subtitle", effect.subtitle)

    /** The music effects of [array]; an entry that can't be read is left out. */
    @JvmStatic
    fun parse(array: JSONArray): ArrayList<SerializableMusicEffect> {
        val effects = ArrayList<SerializableMusicEffect>()
        for (i in 0 until array.length()) {
            runCatching {
                val json = array.getJSONObject(i)
                SerializableMusicEffect(
                    uuid = ParcelUuid.fromString(json.getString("uuid")),
                    sourceUri = Uri.parse(json.getString("source_uri")),
                    playUri = Uri.parse(json.getString("play_uri")),
                    equalizerEffectFilter = json.optString("equalizer_effect_filter").takeUnless { json.isNull("equalizer_effect_filter") },
                    effectDurationMs = json.getLong("duration"),
                    startOnSourceMs = json.getLong("start_on_source"),
                    startOnTimelineMs = json.getLong("start_on_timeline"),
                    volume = json.getDouble("volume").toFloat(),
                    timelineIndex = json.getInt("timeline_index"),
                    sourceTitle = json.getString("source_title"),
                    sourceDurationMs = json.getLong("source_duration"),
                    type = MusicEffectType.valueOf(json.getString("type")),
                    normalSpeedEffectDurationMs = json.getLong("normal_speed_duration"),
                    initialUri = Uri.parse(json.getString("initial_uri")),
                    sourceArtist = json.optString("source_artist").takeUnless { json.isNull("source_artist") },
                    fadeEffect = FadeEffect(json.optLong("fade_in"), json.optLong("fade_out")),
                    coverUrl = json.optString("cover_url"),
                    sourceTrackUrl = json.optString("source_track_url"),
                    subtitle = json.optString("subtitle"),
                )
            }.onSuccess { effects.add(it) }
        }
        return effects
    }
}
