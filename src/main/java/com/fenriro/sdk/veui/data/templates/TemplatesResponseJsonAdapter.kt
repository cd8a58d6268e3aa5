/*
 * Reads and writes TemplatesResponse as a JSON object whose single required key is categories.
 * Each element of the list is handed to the adapter Moshi provides for TemplateCategory. Unknown
 * keys are skipped when reading, and writing always emits categories.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class TemplatesResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<TemplatesResponse?>() {
    /**
     * selectName returns 0 for categories and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categories")
    private val categoriesAdapter: JsonAdapter<List<TemplateCategory>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TemplateCategory::class.java),
        emptySet(),
        "categories"
    )

    override fun fromJson(reader: JsonReader): TemplatesResponse? {
        var categories: List<TemplateCategory>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for categories is rejected; if the key appears twice, the later list
                // replaces the earlier one.
                0 -> categories =
                    categoriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "categories",
                        "categories",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name is still pending, so it is skipped before its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without categories, such as {}, fails here with a missing-property error.
        return TemplatesResponse(
            categories = categories ?: throw Util.missingProperty(
                "categories",
                "categories",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: TemplatesResponse?) {
        if (value == null) {
            // Null input is refused; wrap with nullSafe() to write JSON null.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("categories")
        categoriesAdapter.toJson(writer, value.categories)
        writer.endObject()
    }

    /**
     * 39 matches the length of the returned text.
     */
    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(TemplatesResponse)") }
}
