/*
 * Reads and writes ZalvazaPlaylistItem as a JSON object, handing the nested attributes and
 * relationships objects to adapters obtained from the same Moshi instance. fromJson reads keys in
 * any order into nullable locals, skips unknown keys with their values, and requires all four once
 * the object ends. toJson emits id, type, attributes and relationships in that order, and each
 * nested adapter writes its own object.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class ZalvazaPlaylistItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaPlaylistItem>() {

    /**
     * The position of each key is the selectName result handled by the matching when branch in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "attributes",
        "relationships")

    /**
     * Shared by id and type, both plain required strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Both nested adapters come from moshi when this adapter is constructed, so that Moshi
     * instance must be able to supply them.
     */
    private val attributesAdapter: JsonAdapter<ZalvazaPlaylistAttributes> =
        moshi.adapter(ZalvazaPlaylistAttributes::class.java, emptySet(), "attributes")

    private val relationshipsAdapter: JsonAdapter<ZalvazaPlaylistRelationships> =
        moshi.adapter(ZalvazaPlaylistRelationships::class.java, emptySet(), "relationships")

    override fun fromJson(reader: JsonReader): ZalvazaPlaylistItem {
        var id: String? = null
        var type: String? = null
        var attributes: ZalvazaPlaylistAttributes? = null
        var relationships: ZalvazaPlaylistRelationships? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                // The nested object is parsed completely by its own adapter, so an error deep
                // inside attributes surfaces from this call.
                2 -> attributes = attributesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "attributes", "attributes", reader)
                3 -> relationships = relationshipsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("relationships", "relationships", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value of an unknown key, including any nested
                    // object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The named arguments are evaluated in order, so the first missing key among id, type,
        // attributes and relationships is the one reported; an object with only id fails on type.
        return ZalvazaPlaylistItem(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            attributes = attributes ?: throw Util.missingProperty("attributes",
                    "attributes", reader),
            relationships = relationships ?: throw
                    Util.missingProperty("relationships", "relationships", reader
                    )
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaPlaylistItem?) {
        // Null input is rejected; wrap the adapter in nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("attributes")
        attributesAdapter.toJson(writer, value.attributes)
        writer.name("relationships")
        relationshipsAdapter.toJson(writer, value.relationships)
        writer.endObject()
    }

    /**
     * The number is only the builder's starting capacity for
     * GeneratedJsonAdapter(ZalvazaPlaylistItem).
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ZalvazaPlaylistItem").append(')')
    }
}
