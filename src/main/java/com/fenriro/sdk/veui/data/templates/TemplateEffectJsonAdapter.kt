/*
 * Converts TemplateEffect to and from JSON for Moshi. name and type share one String adapter, and
 * start and end share one nullable Int adapter, so the five fields need only three adapters.
 * fromJson requires name and type and leaves start, end and params null when they are absent or
 * null. toJson writes all five names in a fixed order.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TemplateEffectJsonAdapter(
        moshi: Moshi
) : JsonAdapter<TemplateEffect>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "start", "end", "params")
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * Int::class.javaObjectType asks for the boxed Integer, so a JSON null comes back as null
     * instead of failing as a primitive would.
     */
    private val startAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "start")
    private val paramsAdapter: JsonAdapter<TemplateEffectParams?> =
            moshi.adapter(TemplateEffectParams::class.java, emptySet(), "params")

    override fun fromJson(reader: JsonReader): TemplateEffect {
        var name: String? = null
        var type: String? = null
        var start: Int? = null
        var end: Int? = null
        var params: TemplateEffectParams? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"name":"fade","type":"t","start":0} gives start 0 with null end
                // and params. A missing type throws only after the object closes.
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                1 -> type = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                2 -> start = startAdapter.fromJson(reader)
                3 -> end = startAdapter.fromJson(reader)
                4 -> params = paramsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TemplateEffect(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                start = start,
                end = end,
                params = params
        )
    }

    /**
     * A null value throws here instead of being written as JSON null, so callers who need that
     * must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: TemplateEffect?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("type")
        nameAdapter.toJson(writer, value.type)
        writer.name("start")
        startAdapter.toJson(writer, value.start)
        writer.name("end")
        startAdapter.toJson(writer, value.end)
        writer.name("params")
        paramsAdapter.toJson(writer, value.params)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TemplateEffect)"
}
