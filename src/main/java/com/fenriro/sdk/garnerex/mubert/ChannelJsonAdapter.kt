/*
 * Reads and writes Channel as a JSON object with `channel_id` and `name`. fromJson collects both
 * fields into nullable locals while walking the object and ignores unknown keys. It builds Channel
 * only once the object closes, throwing if either field was missing or null. toJson emits the two
 * fields in a fixed order.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ChannelJsonAdapter(moshi: Moshi): JsonAdapter<Channel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("channel_id", "name")

  private val channelIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "channelId")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  override fun fromJson(reader: JsonReader): Channel {
    var channelId: Int? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once, naming both the Kotlin property and the JSON key.
        0 -> channelId = channelIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
            "channel_id", reader)
        1 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader aligned on the next name; for example, an extra
          // "tags" array is passed over whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Channel(
        channelId = channelId ?: throw Util.missingProperty("channelId", "channel_id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Channel?) {
    // Accepts non-null values only; callers that want null output must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channel_id")
    channelIdAdapter.toJson(writer, value.channelId)
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  /**
   * 29 = 21 + 7 + 1 characters.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Channel").append(')')
    }
}
