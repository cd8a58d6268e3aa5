/*
 * Maps Data to a JSON object whose only known key is `categories`. The list is delegated to a
 * Moshi list adapter built for Category, so each element is parsed by the Category adapter Moshi
 * resolves. Unknown keys are skipped, and a missing or null list throws.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class DataJsonAdapter(moshi: Moshi): JsonAdapter<Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("categories")

  /**
   * Types.newParameterizedType builds the List<Category> type at runtime, because List::class
   * alone carries no element type.
   */
  private val categoriesAdapter: JsonAdapter<List<Category>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
      emptySet(), "categories")

  override fun fromJson(reader: JsonReader): Data {
    var categories: List<Category>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> categories = categoriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "categories", "categories", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty array yields an empty list; only absence or null fails.
    return Data(
        categories = categories ?: throw Util.missingProperty("categories", "categories", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Data?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categories")
    categoriesAdapter.toJson(writer, value.categories)
    writer.endObject()
  }

  /**
   * 26 = 21 + 4 + 1 characters.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Data").append(')')
    }
}
