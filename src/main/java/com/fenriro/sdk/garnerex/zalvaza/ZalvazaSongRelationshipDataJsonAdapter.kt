/*
 * Converts ZalvazaSongRelationshipData to and from a JSON object whose only recognised key is
 * data, which holds an array of relationship references. The list adapter is requested from Moshi
 * for the parameterized type List of ZalvazaSongRelationshipDataObject, so each element goes
 * through the adapter Moshi resolves for that element type. Keys other than data are skipped, and
 * data must be present and non-null.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ZalvazaSongRelationshipDataJsonAdapter(moshi: Moshi) : JsonAdapter<ZalvazaSongRelationshipData>() {
    val options: JsonReader.Options = JsonReader.Options.of("data")
    /**
     * A plain List class token would lose the element type, so the full type is built with
     * Types.newParameterizedType.
     */
    val listOfZalvazaSongRelationshipDataObjectAdapter: JsonAdapter<List<ZalvazaSongRelationshipDataObject>> = moshi.adapter(Types.newParameterizedType(List::class.java, ZalvazaSongRelationshipDataObject::class.java), emptySet(), "data")

    override fun toString(): String = buildString(capacity = 53) {
        append("GeneratedJsonAdapter(")
        append("ZalvazaSongRelationshipData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ZalvazaSongRelationshipData? {
        var data_: List<ZalvazaSongRelationshipDataObject>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The local is named data_, but errors report the JSON key data. An empty array is
                // accepted and yields an empty list.
                0 -> data_ = listOfZalvazaSongRelationshipDataObjectAdapter.fromJson(reader) ?: throw unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ZalvazaSongRelationshipData(
            data = data_ ?: throw missingProperty("data_", "data", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaSongRelationshipData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfZalvazaSongRelationshipDataObjectAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
