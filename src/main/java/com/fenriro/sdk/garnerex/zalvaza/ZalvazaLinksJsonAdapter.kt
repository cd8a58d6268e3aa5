/*
 * Converts ZalvazaLinks to and from JSON, requiring only self. The four optional page links share
 * one String adapter, and meta is delegated to the ZalvazaLinksMeta adapter. fromJson collects
 * values into locals and checks the required one after the closing brace. toJson always names
 * every key in a fixed order.
 */
package com.fenriro.sdk.garnerex.zalvaza

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ZalvazaLinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZalvazaLinks>() {
    private val options: JsonReader.Options = JsonReader.Options.of("self", "first", "prev",
        "next", "last", "meta")

    private val selfAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "self")

    /**
     * Looked up under the name first, but used alike for first, prev, next and last.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "first")

    private val metaAdapter: JsonAdapter<ZalvazaLinksMeta> =
        moshi.adapter(ZalvazaLinksMeta::class.java, emptySet(), "meta")

    override fun fromJson(reader: JsonReader): ZalvazaLinks {
        var self: String? = null
        var first: String? = null
        var prev: String? = null
        var next: String? = null
        var last: String? = null
        var meta: ZalvazaLinksMeta? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // self throws at once on an explicit null, while the page links accept null:
                    // {"self": "a", "next": null} yields next = null.
                    self = selfAdapter.fromJson(reader) ?: throw Util.unexpectedNull("self",
                        "self", reader)
                }

                1 -> first = stringAdapter.fromJson(reader)
                2 -> prev = stringAdapter.fromJson(reader)
                3 -> next = stringAdapter.fromJson(reader)
                4 -> last = stringAdapter.fromJson(reader)
                // meta may be null or missing; either way the links object is still built.
                5 -> meta = metaAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ZalvazaLinks(
            self = self ?: throw Util.missingProperty("self", "self", reader),
            first = first,
            prev = prev,
            next = next,
            last = last,
            meta = meta
        )
    }

    override fun toJson(writer: JsonWriter, value: ZalvazaLinks?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("self")
        // self is non-null, so this write never produces a null for it.
        selfAdapter.toJson(writer, value.self)
        writer.name("first")
        stringAdapter.toJson(writer, value.first)
        writer.name("prev")
        stringAdapter.toJson(writer, value.prev)
        writer.name("next")
        stringAdapter.toJson(writer, value.next)
        writer.name("last")
        stringAdapter.toJson(writer, value.last)
        writer.name("meta")
        metaAdapter.toJson(writer, value.meta)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("ZalvazaLinks").append(')')
        }
    }
}
