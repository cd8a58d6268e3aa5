/*
 * Reads and writes ZalvazaPlaylistCategoriesData as a JSON object with the string keys id and
 * type. fromJson collects each key into a nullable local, skipping keys it does not know, and
 * checks that both were seen only after the object closes. toJson writes id, then type.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class ZalvazaPlaylistCategoriesDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaPlaylistCategoriesData>() {

    /**
     * The index of each key here is what selectName returns, so id is branch 0 and type is branch
     * 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type")

    /**
     * One String adapter serves both id and type, although it is labelled with id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    override fun fromJson(reader: JsonReader): ZalvazaPlaylistCategoriesData {
        var id: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit null for either key throws unexpectedNull at once, and a repeated key
            // keeps its last value.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws missingProperty; for example {"id":"x"} fails on type.
        return ZalvazaPlaylistCategoriesData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaPlaylistCategoriesData?) {
        // Null input is rejected; wrap the adapter in nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * Only the builder's starting capacity depends on the number; the text is
     * GeneratedJsonAdapter(ZalvazaPlaylistCategoriesData).
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("ZalvazaPlaylistCategoriesData").append(')')
    }
}
