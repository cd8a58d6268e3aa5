/*
 * Converts TemplateCategory to and from JSON for Moshi, and both name and templates are required.
 * fromJson walks the object's names and matches them by index in options. It reads name through
 * the String adapter and templates through a List<Template> adapter, and skips any other name
 * together with its value.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TemplateCategoryJsonAdapter(
        moshi: Moshi
) : JsonAdapter<TemplateCategory>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "templates")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val templatesAdapter =
            moshi.adapter<List<Template>>(Types.newParameterizedType(List::class.java, Template::class.java),
                    emptySet(), "templates")

    override fun fromJson(reader: JsonReader): TemplateCategory {
        var name: String? = null
        var templates: List<Template>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A null value throws at once and names the field. A missing field is only caught
            // after the object ends, and unknown names are skipped rather than rejected.
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                1 -> templates = templatesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "templates", "templates", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TemplateCategory(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                templates = templates ?: throw Util.missingProperty("templates", "templates", reader)
        )
    }

    /**
     * A null value throws NullPointerException instead of being written as JSON null, and the
     * message points callers to nullSafe(). Otherwise name is written before templates.
     */
    override fun toJson(writer: JsonWriter, value: TemplateCategory?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("templates")
        templatesAdapter.toJson(writer, value.templates)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TemplateCategory)"
}
