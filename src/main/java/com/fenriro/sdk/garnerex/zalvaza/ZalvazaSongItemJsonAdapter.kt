/*
 * Reads and writes a ZalvazaSongItem as a JSON object with the keys id, type, attributes and
 * relationships. Each value goes to an adapter that is fetched from the Moshi instance when the
 * adapter is constructed. Reading fills four nullable locals while walking the keys in any order,
 * and builds the item only after endObject. So a key that is absent fails at that point, while a
 * key present with JSON null fails at once. Writing emits the same four keys in a fixed order.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ZalvazaSongItemJsonAdapter(moshi: Moshi) : JsonAdapter<ZalvazaSongItem>() {
    /**
     * selectName returns a key's index in this list, so this order must match the branches in
     * fromJson. For example, "attributes" gives 2, and an unlisted key such as "meta" gives -1.
     */
    val options: JsonReader.Options = JsonReader.Options.of("id", "type", "attributes", "relationships")
    /**
     * The same string adapter reads and writes both id and type.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    val zalvazaSongAttributesAdapter: JsonAdapter<ZalvazaSongAttributes> = moshi.adapter(ZalvazaSongAttributes::class.java, emptySet(), "attributes")
    val zalvazaSongRelationshipsAdapter: JsonAdapter<ZalvazaSongRelationships> = moshi.adapter(ZalvazaSongRelationships::class.java, emptySet(), "relationships")

    override fun toString(): String = buildString(capacity = 41) {
        append("GeneratedJsonAdapter(")
        append("ZalvazaSongItem")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ZalvazaSongItem? {
        var id: String? = null
        var type: String? = null
        var attributes: ZalvazaSongAttributes? = null
        var relationships: ZalvazaSongRelationships? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key repeats, the later value overwrites the earlier one. An explicit JSON
                // null is rejected here rather than left for the missing-property check.
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                2 -> attributes = zalvazaSongAttributesAdapter.fromJson(reader) ?: throw unexpectedNull("attributes", "attributes", reader)
                3 -> relationships = zalvazaSongRelationshipsAdapter.fromJson(reader) ?: throw unexpectedNull("relationships", "relationships", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ZalvazaSongItem(
            id = id ?: throw missingProperty("id", "id", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            attributes = attributes ?: throw missingProperty("attributes", "attributes", reader),
            relationships = relationships ?: throw missingProperty("relationships", "relationships",
                    reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaSongItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("attributes")
        zalvazaSongAttributesAdapter.toJson(writer, value.attributes)
        writer.name("relationships")
        zalvazaSongRelationshipsAdapter.toJson(writer, value.relationships)
        writer.endObject()
    }
}
