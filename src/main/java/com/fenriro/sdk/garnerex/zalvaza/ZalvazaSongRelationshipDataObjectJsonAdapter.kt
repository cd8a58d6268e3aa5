/*
 * Parses and writes ZalvazaSongRelationshipDataObject as a JSON object with the string keys id and
 * type, both handled by one string adapter from Moshi. fromJson walks the keys in whatever order
 * they arrive and skips unknown ones. It constructs the object only after the closing brace, when
 * both values must have been seen. toJson always writes id before type.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ZalvazaSongRelationshipDataObjectJsonAdapter(moshi: Moshi) :
    JsonAdapter<ZalvazaSongRelationshipDataObject>() {
    val options: JsonReader.Options = JsonReader.Options.of("id", "type")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "id"
    )

    override fun fromJson(reader: JsonReader): ZalvazaSongRelationshipDataObject? {
        var id: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For input {"type":"t","id":"7"}, selectName yields 1 and then 0, so key order in
                // the input does not matter. A null value for either key throws here.
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> type =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ZalvazaSongRelationshipDataObject(
            id = id ?: throw missingProperty("id", "id", reader),
            type = type ?: throw missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaSongRelationshipDataObject?) {
        // Only non-null values are accepted; callers that need to write null must wrap this
        // adapter with nullSafe.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String = buildString(capacity = 59) {
        append("GeneratedJsonAdapter(")
        append("ZalvazaSongRelationshipDataObject")
        append(')')
    }
}
