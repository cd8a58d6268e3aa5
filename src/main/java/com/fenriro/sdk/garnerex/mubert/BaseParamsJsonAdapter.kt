/*
 * Converts BaseParams to and from a JSON object with one `pat` string field. fromJson matches each
 * name against a prebuilt option table, keeps the last `pat` value seen, skips other names, and
 * fails if `pat` is absent or null. toJson writes the same single field.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BaseParamsJsonAdapter(moshi: Moshi): JsonAdapter<BaseParams>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pat")

  private val mubertPatAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "mubertPAT")

  override fun fromJson(reader: JsonReader): BaseParams {
    var mubertPAT: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mubertPAT = mubertPatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mubertPAT",
            "pat", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object, or one lacking `pat`, arrives here with null and throws instead of building
    // the object.
    return BaseParams(
        mubertPAT = mubertPAT ?: throw Util.missingProperty("mubertPAT", "pat", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BaseParams?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pat")
    mubertPatAdapter.toJson(writer, value.mubertPAT)
    writer.endObject()
  }

  /**
   * Capacity 32 is the exact length of GeneratedJsonAdapter(BaseParams): 21 + 10 + 1 characters.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("BaseParams").append(')')
    }
}
