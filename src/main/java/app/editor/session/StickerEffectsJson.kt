package app.editor.session

import android.net.Uri
import android.os.ParcelUuid
import effects.CoordinatesParamsJson
import org.json.JSONArray
import org.json.JSONObject

/** The stickers (GIFs) on the video as the session file keeps them ("gifOnVideo"): one JSON object per sticker. */
object StickerEffectsJson {

    @JvmStatic
    fun toJson(effect: SerializableStickerEffect): JSONObject = JSONObject()
        .put("uuid", effect.uuid.toString())
        .put("start_time", effect.startOnTimelineMs)
        .put("duration", effect.effectDurationMs)
        .put("timeline_index", effect.timelineIndex)
        .put("coordinates_params", CoordinatesParamsJson.toJson(effect.coordinatesParams))
        .put("creation_timestamp", effect.creationTimestampMs)
        .put("uri", effect.uri.toString())
        .put("title", effect.title)
        .put("hi_res_url", effect.hiResUrl)
        .put("is_hi_res", effect.isHiRes)

    /** The stickers of [array]; an entry that can't be read is left out. */
    @JvmStatic
    fun parse(array: JSONArray): ArrayList<SerializableStickerEffect> {
        val effects = ArrayList<SerializableStickerEffect>()
        for (i in 0 until array.length()) {
            runCatching {
                val json = array.getJSONObject(i)
                SerializableStickerEffect(
                    timelineIndex = json.getInt("timeline_index"),
                    startOnTimelineMs = json.getLong("start_time"),
                    effectDurationMs = json.getLong("duration"),
                    creationTimestampMs = json.getLong("creation_timestamp"),
                    uri = Uri.parse(json.getString("uri")),
                    uuid = ParcelUuid.fromString(json.getString("uuid")),
                    coordinatesParams = CoordinatesParamsJson.fromJson(json.getJSONObject("coordinates_params")),
                    title = json.getString("title"),
                    hiResUrl = json.getString("hi_res_url"),
                    isHiRes = json.getBoolean("is_hi_res"),
                )
            }.onSuccess(effects::add)
        }
        return effects
    }
}
