/*
 * Reads and writes ZalvazaTagsAttributes as a JSON object with the string keys name and category,
 * using one string adapter from Moshi for both. Reading accepts the keys in any order and skips
 * unknown keys together with their values. It builds the result after endObject, and only if both
 * keys were seen. Writing puts name first, then category.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ZalvazaTagsAttributesJsonAdapter(moshi: Moshi) : JsonAdapter<ZalvazaTagsAttributes>() {
    val options: JsonReader.Options = JsonReader.Options.of("name", "category")
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Returns a fixed label naming the handled type; the capacity only presizes the builder.
     */
    override fun toString(): String = buildString(capacity = 47) {
        append("GeneratedJsonAdapter(")
        append("ZalvazaTagsAttributes")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ZalvazaTagsAttributes? {
        var name: String? = null
        var category: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                1 -> category = stringAdapter.fromJson(reader) ?: throw unexpectedNull("category", "category", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ZalvazaTagsAttributes(
            name = name ?: throw missingProperty("name", "name", reader),
            category = category ?: throw missingProperty("category", "category", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaTagsAttributes?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("category")
        stringAdapter.toJson(writer, value.category)
        writer.endObject()
    }
}
