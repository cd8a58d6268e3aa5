/*
 * Converts TemplateEffectParams to and from a JSON object. Reading stores each recognised key in a
 * local, then builds the object after endObject and fails if a required key is absent. Writing
 * always emits all six keys in a fixed order. Child adapters are fetched from Moshi once, at
 * construction, and reused in both directions.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TemplateEffectParamsJsonAdapter(moshi: Moshi) : JsonAdapter<TemplateEffectParams?>() {
    /**
     * The index that selectName returns follows this order (x=0 through backgroundColorHex=5), so
     * the when branches in fromJson must stay in step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "fontSize", "colorHex", "rotation", "backgroundColorHex")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.java,
        emptySet(),
        "x"
    )
    /**
     * Shared by fontSize and rotation, although it was looked up under the name fontSize.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "fontSize"
    )
    private val colorHexAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "colorHex"
    )
    /**
     * Same String type as colorHexAdapter, but declared nullable so a JSON null can be kept for
     * the optional background color.
     */
    private val backgroundColorHexAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "backgroundColorHex"
    )

    override fun fromJson(reader: JsonReader): TemplateEffectParams? {
        // Each local stays null until its key is read, so null after the loop means the key never
        // appeared.
        var x: Float? = null
        var y: Float? = null
        var fontSize: Int? = null
        var colorHex: String? = null
        var rotation: Int? = null
        var backgroundColorHex: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, it is read twice and the later value overwrites the earlier
            // one.
            when (reader.selectName(options)) {
                // A required field rejects an explicit JSON null with an unexpected-null error,
                // which is separate from the missing-key error thrown at the end.
                0 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "x",
                    "x",
                    reader
                )
                1 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "y",
                    "y",
                    reader
                )
                2 -> fontSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fontSize",
                    "fontSize",
                    reader
                )
                3 -> colorHex = colorHexAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "colorHex",
                    "colorHex",
                    reader
                )
                4 -> rotation = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "rotation",
                    "rotation",
                    reader
                )
                // Only this field accepts null, so an absent key and an explicit null both leave
                // backgroundColorHex null.
                5 -> backgroundColorHex = backgroundColorHexAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unmatched name is not consumed by selectName, so it is skipped before its
                    // value; an extra key such as "tags" is dropped without error.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Never returns null despite the nullable type: it builds the object or throws a
        // missing-property error for the first absent key, checked in the order x, y, fontSize,
        // colorHex, rotation.
        return TemplateEffectParams(
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader),
            fontSize = fontSize ?: throw Util.missingProperty("fontSize", "fontSize", reader),
            colorHex = colorHex ?: throw Util.missingProperty("colorHex", "colorHex", reader),
            rotation = rotation ?: throw Util.missingProperty("rotation", "rotation", reader),
            backgroundColorHex = backgroundColorHex
        )
    }

    override fun toJson(writer: JsonWriter, value: TemplateEffectParams?) {
        // A null value cannot be written directly; callers that need null output must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("x")
        floatAdapter.toJson(writer, value.x)
        writer.name("y")
        floatAdapter.toJson(writer, value.y)
        writer.name("fontSize")
        intAdapter.toJson(writer, value.fontSize)
        writer.name("colorHex")
        colorHexAdapter.toJson(writer, value.colorHex)
        writer.name("rotation")
        intAdapter.toJson(writer, value.rotation)
        writer.name("backgroundColorHex")
        backgroundColorHexAdapter.toJson(writer, value.backgroundColorHex)
        writer.endObject()
    }

    /**
     * The capacity of 42 equals the length of the text.
     */
    override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(TemplateEffectParams)") }
}
