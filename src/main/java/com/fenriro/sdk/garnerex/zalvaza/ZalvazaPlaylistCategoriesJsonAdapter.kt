/*
 * Reads and writes ZalvazaPlaylistCategories as a JSON object whose single required key, data,
 * holds an array of category entries. fromJson hands that array to the list adapter and ignores
 * any other key, and the object is built only after it closes. toJson writes only the data key.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class ZalvazaPlaylistCategoriesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaPlaylistCategories>() {

    /**
     * Only data is recognised, so selectName gives 0 for it and -1 for everything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * The parameterized List type makes each element go through the
     * ZalvazaPlaylistCategoriesData adapter.
     */
    private val dataAdapter: JsonAdapter<List<ZalvazaPlaylistCategoriesData>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ZalvazaPlaylistCategoriesData::class.java),
        emptySet(), "data")

    override fun fromJson(reader: JsonReader): ZalvazaPlaylistCategories {
        var data: List<ZalvazaPlaylistCategoriesData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null array throws here, while an empty array is accepted and yields
                // an empty list.
                0 -> data = dataAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If data never appeared, construction fails with missingProperty; the error text names
        // the property data_ and the JSON key data.
        return ZalvazaPlaylistCategories(
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaPlaylistCategories?) {
        // Null input is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        // Each list element is written by the element adapter, giving an array of id and type
        // objects.
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    /**
     * The number only presizes the builder for the text
     * GeneratedJsonAdapter(ZalvazaPlaylistCategories).
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("ZalvazaPlaylistCategories").append(')')
    }
}
