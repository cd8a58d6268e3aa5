package app.utils

import app.editor.session.SerializableDrawEffect
import app.effects.media.SerializableCameraRecording
import app.effects.media.SourceType
import effects.CoordinatesParamsJson
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

// The members of AppUtils that the app calls (moved here from AppUtils.kt, which holds the rest
// and stays out of the build: see the README).
abstract class AppUtils {
  companion object {
    @JvmField
    var DEBUG: Int = 3

    @JvmStatic
    fun isLoggable(
      level: Int,
      tag: String?,
    ): Boolean {
      // With DEBUG at 3, every level from 3 up logs without consulting Log.isLoggable. Lower
      // levels log only when the tag is enabled.
      return DEBUG <= level || Log.isLoggable(tag, level)
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun loadSystemFontAliases(): Map<String?, String?> {
      val fontsFile = File("/system/etc/fonts.xml")
      if (!fontsFile.exists()) return emptyMap()

      // Maps family to weight to file name. Insertion order is kept, so first() gives the first
      // weight declared for a family.
      val tempAliases = LinkedHashMap<String, MutableMap<String?, String?>>()
      val result = LinkedHashMap<String?, String?>()

      val fis = FileInputStream(fontsFile)
      try {
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        parser.setInput(fis, null)

        var eventType = parser.eventType
        var currentFamily = ""

        while (eventType != XmlPullParser.END_DOCUMENT) {
          if (eventType == XmlPullParser.START_TAG) {
            val tag = parser.name
            if ("family" == tag) {
              currentFamily = parser.getAttributeValue(null, "name") ?: ""
            }

            val weight = parser.getAttributeValue(null, "weight")
            val style = parser.getAttributeValue(null, "style")

            if ("font" == tag && currentFamily.length > 0) {
              // A font tag without a weight attribute throws here. The catch below then turns the
              // whole result into an empty map.
              if (weight!!.length > 0) {
                // This consumes the text event, and the next() at the end of the loop moves past
                // it.
                parser.next() // Move to text
                if (parser.eventType == XmlPullParser.TEXT) {
                  val text: String = parser.text
                  val fileName = text.trim()
                  if (!tempAliases.containsKey(currentFamily)) {
                    tempAliases.put(
                      currentFamily,
                      LinkedHashMap(),
                    )
                  }
                  val variants = tempAliases[currentFamily]
                  // Within a family, the first file for a weight wins unless a later one has style
                  // "normal", which replaces it.
                  if (
                    variants == null || !variants.containsKey(weight)
                    || "normal" == style
                  ) {
                    tempAliases[currentFamily]?.put(weight, fileName)
                  }
                }
              }
            }

            // Aliases are resolved as they are read, so a target family declared later in the file
            // resolves to "". Without a weight, the first weight declared for the target is used.
            if ("alias" == tag) {
              val name = parser.getAttributeValue(null, "name")
              val to = parser.getAttributeValue(null, "to")
              var weight = parser.getAttributeValue(null, "weight")
              if (weight == null) {
                weight = tempAliases[to]?.keys?.first()
              }
              val targetVariants = tempAliases[to]
              result.put(
                name,
                targetVariants?.get(weight) ?: "",
              )
            }
          }
          eventType = parser.next()
        }

        // Family entries are written after the aliases, so a family and an alias with the same
        // name end up with the family's file.
        for (entry in tempAliases.entries) {
          val firstWeight = entry.value.keys.first()
          result.put(
            entry.key,
            entry.value.get(firstWeight) ?: "",
          )
        }
      } catch (e: Exception) {
        return emptyMap()
      } finally {
        fis.close()
      }

      return result
    }

    @JvmStatic
    fun toJson(recording: SerializableCameraRecording): JSONObject {
      // parseRecordings reads an empty additionalAudioSourceUri back as Uri.EMPTY and other text
      // through Uri.parse.
      return JSONObject(
        mapOf(
          "uri" to recording.uri,
          "effects" to recording.effects,
          "pipApplied" to recording.pipApplied,
          "type" to recording.type.name,
          "containsAudio" to recording.containsAudio,
          "additionalAudioSourceUri" to
            recording.additionalAudioSourceUri.toString(),
        )
      )
    }

    @JvmStatic
    fun drawEffectToJson(drawEffect: SerializableDrawEffect): JSONObject {
      return JSONObject(
        mapOf(
          "uuid" to drawEffect.uuid.toString(),
          "bitmap_uri" to drawEffect.bitmapUri.toString(),
          "start_time" to drawEffect.startOnTimelineMs,
          "duration" to drawEffect.effectDurationMs,
          "timeline_index" to drawEffect.timelineIndex,
          "coordinates_params" to CoordinatesParamsJson.toJson(drawEffect.coordinatesParams),
          "creation_timestamp" to drawEffect.creationTimestampMs
        )
      )
    }

    @JvmStatic
    fun parseDrawEffects(sourceJsonArray: JSONArray): ArrayList<SerializableDrawEffect> {
      val drawEffects = ArrayList<SerializableDrawEffect>()
      for (i in 0 until sourceJsonArray.length()) {
        // Entries that fail to parse are skipped. Kept entries keep their order.
        runCatching {
          val obj = sourceJsonArray.getJSONObject(i)

          SerializableDrawEffect(
            uuid = ParcelUuid.fromString(obj.getString("uuid")),
            coordinatesParams = CoordinatesParamsJson.fromJson(obj.getJSONObject("coordinates_params")),
            bitmapUri = Uri.parse(obj.getString("bitmap_uri")),
            startOnTimelineMs = obj.getLong("start_time"),
            effectDurationMs = obj.getLong("duration"),
            timelineIndex = obj.getInt("timeline_index"),
            creationTimestampMs = obj.getLong("creation_timestamp")
          )
        }.getOrNull()?.let {
          drawEffects.add(it)
        }
      }
      return drawEffects
    }

    @JvmStatic
    fun checkState(
      message: String?,
      expression: Boolean,
    ) {
      if (expression == false) throw IllegalStateException(message)
    }

    @JvmStatic
    fun logDebug(
      tag: String?,
      message: String,
    ) {
      if (isLoggable(Log.DEBUG, tag)) Log.d(tag, message)
    }

    @JvmStatic
    fun parseRecordings(rootJson: JSONObject): List<SerializableCameraRecording> {
      val recordingsArr = rootJson.optJSONArray("cameraRecordings")
      if (recordingsArr != null) {
        val out = ArrayList<SerializableCameraRecording>()
        for (i in 0..<recordingsArr.length()) {
          // Unlike parseDrawEffects, a non-object element throws JSONException here and aborts the
          // whole parse.
          val o = recordingsArr.getJSONObject(i)

          val uriStr = o.optString("uri", "")
          val pipApplied = o.optBoolean("pipApplied", false)

          val typeName = o.optString("type", "")
          // A missing or unknown type falls back to CAMERA.
          val type = SourceType.values().find { it.name == typeName } ?: SourceType.CAMERA

          // Non-string effects become "" and are then filtered out.
          val effects: List<String> = o.optJSONArray("effects")?.let { arr ->
            (0 until arr.length())
              .map { arr.get(it) as? String ?: "" }
              .filter { it.length > 0 }
          } ?: emptyList<String>()

          // containsAudio defaults to true when the key is missing.
          val containsAudio = o.optBoolean("containsAudio", true)

          val additionalAudioSourceUriStr = o.optString("additionalAudioSourceUri", "")
          val additionalAudioSourceUri = if (additionalAudioSourceUriStr.isEmpty()) Uri.EMPTY else Uri.parse(
            additionalAudioSourceUriStr)

          // Entries without a uri are dropped.
          val recording = if (uriStr.length != 0) {
            SerializableCameraRecording(uriStr, effects, pipApplied, type, containsAudio, additionalAudioSourceUri)
          } else null
          if (recording != null) {
            out.add(recording)
          }
        }
        return out
      }

      return emptyList()
    }

    @JvmStatic
    fun logWarning(
      tag: String?,
      message: String,
    ) {
      if (isLoggable(Log.WARN, tag)) Log.w(tag, message)
    }

    @JvmStatic
    fun mapStatusCode(internalCode: Int): Int {
      when (internalCode) {
        // Both 4 and 22 map to 4. Unlisted codes map to 0.
        2 -> return 2
        3 -> return 1
        4 -> return 4
        21 -> return 3
        22 -> return 4
      }

      return 0
    }

  }
}
