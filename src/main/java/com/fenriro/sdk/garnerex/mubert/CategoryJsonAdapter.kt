/*
 * Reads and writes Category as a JSON object with four required keys. fromJson fills four nullable
 * locals while walking the object, delegates the groups array to a Moshi list adapter for Group,
 * and skips unknown keys. It builds Category only after endObject, throwing if any key was missing
 * or null. toJson writes the fields in declaration order.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class CategoryJsonAdapter(moshi: Moshi): JsonAdapter<Category>() {
  /**
   * selectName returns the index of a matched name in this order, so 0 to 3 map to the when
   * branches below and -1 to any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category_id", "name",
      "playlist", "groups")

  private val categoryIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "categoryId")

  /**
   * This String adapter serves both name and playlist, since both are non-null strings.
   */
  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val groupsAdapter: JsonAdapter<List<Group>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Group::class.java), emptySet(), "groups")

  override fun fromJson(reader: JsonReader): Category {
    var categoryId: Int? = null
    var name: String? = null
    var playlist: String? = null
    var groups: List<Group>? = null
    reader.beginObject()
    // Keys may come in any order, and a repeated key overwrites the earlier value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> categoryId = categoryIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "categoryId", "category_id", reader)
        1 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> playlist = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playlist",
            "playlist", reader)
        3 -> groups = groupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groups",
            "groups", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in field order, so an object missing both name and groups reports name first.
    return Category(
        categoryId = categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        playlist = playlist ?: throw Util.missingProperty("playlist", "playlist", reader),
        groups = groups ?: throw Util.missingProperty("groups", "groups", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Category?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category_id")
    categoryIdAdapter.toJson(writer, value.categoryId)
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("playlist")
    nameAdapter.toJson(writer, value.playlist)
    writer.name("groups")
    groupsAdapter.toJson(writer, value.groups)
    writer.endObject()
  }

  /**
   * 30 = 21 + 8 + 1 characters of GeneratedJsonAdapter(Category).
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Category").append(')')
    }
}
