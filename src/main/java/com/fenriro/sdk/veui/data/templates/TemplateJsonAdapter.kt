/*
 * Converts Template to and from a JSON object with seven required keys. fromJson reads the keys in
 * any order into nullable locals, skips unknown keys, and then builds the Template after
 * endObject. It throws if any key is null or absent. toJson writes every field in a fixed order
 * using the same child adapters, which are obtained from Moshi once, when the adapter is created.
 * The nested lists are handled by list adapters, and the effect elements are handled by whatever
 * adapter Moshi supplies for TemplateEffect.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class TemplateJsonAdapter(moshi: Moshi) : JsonAdapter<Template>() {
    /**
     * Positions here are the indices matched by the when in fromJson (name=0 through effects=6),
     * so reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "duration",
        "previewUrl",
        "videoUrl",
        "audioUrl",
        "clips",
        "effects",
    )
    /**
     * Reused for name, previewUrl, videoUrl and audioUrl; only its lookup carries the name "name".
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "duration"
    )
    /**
     * javaObjectType makes the element type the boxed Long, because a List cannot hold primitive
     * longs.
     */
    private val clipsAdapter: JsonAdapter<List<Long>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
        emptySet(),
        "clips"
    )
    private val effectsAdapter: JsonAdapter<List<TemplateEffect>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TemplateEffect::class.java),
        emptySet(),
        "effects"
    )

    /**
     * Unlike the other adapters in this package, this one returns a non-null Template; every
     * failure is reported by throwing.
     */
    override fun fromJson(reader: JsonReader): Template {
        var name: String? = null
        var duration: Long? = null
        var previewUrl: String? = null
        var videoUrl: String? = null
        var audioUrl: String? = null
        var clips: List<Long>? = null
        var effects: List<TemplateEffect>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // run only wraps the throw. Any branch turns a JSON null into an unexpected-null
                // error naming that key, and a repeated key overwrites the earlier value.
                0 -> name = stringAdapter.fromJson(reader) ?: run {
                    throw unexpectedNull("name", "name", reader)
                }

                1 -> duration = longAdapter.fromJson(reader) ?: run {
                    throw unexpectedNull("duration", "duration", reader)
                }

                2 -> previewUrl = stringAdapter.fromJson(reader) ?: run {
                    throw unexpectedNull("previewUrl", "previewUrl", reader)
                }

                3 -> videoUrl = stringAdapter.fromJson(reader) ?: run {
                    throw unexpectedNull("videoUrl", "videoUrl", reader)
                }

                4 -> audioUrl = stringAdapter.fromJson(reader) ?: run {
                    throw unexpectedNull("audioUrl", "audioUrl", reader)
                }

                5 -> clips = clipsAdapter.fromJson(reader) ?: run {
                    throw unexpectedNull("clips", "clips", reader)
                }

                6 -> effects = effectsAdapter.fromJson(reader) ?: run {
                    throw unexpectedNull("effects", "effects", reader)
                }

                else -> {
                    // The else branch catches -1 for unknown names, which selectName leaves
                    // unconsumed, so the name is skipped before the value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All seven fields are required. An object that has every key except clips reaches this
        // point and fails with a missing-property error for clips.
        return Template(
            name = name ?: throw missingProperty("name", "name", reader),
            duration = duration ?: throw missingProperty("duration", "duration", reader),
            previewUrl = previewUrl ?: throw missingProperty(
                "previewUrl",
                "previewUrl",
                reader
            ),
            videoUrl = videoUrl ?: throw missingProperty("videoUrl", "videoUrl", reader),
            audioUrl = audioUrl ?: throw missingProperty("audioUrl", "audioUrl", reader),
            clips = clips ?: throw missingProperty("clips", "clips", reader),
            effects = effects ?: throw missingProperty("effects", "effects", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: Template?) {
        when (value) {
            // A null value is refused here; callers that need null output must wrap the adapter
            // with nullSafe().
            null -> throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            else -> {
                writer.beginObject()
                writer.name("name")
                stringAdapter.toJson(writer, value.name)
                writer.name("duration")
                longAdapter.toJson(writer, value.duration)
                writer.name("previewUrl")
                stringAdapter.toJson(writer, value.previewUrl)
                writer.name("videoUrl")
                stringAdapter.toJson(writer, value.videoUrl)
                writer.name("audioUrl")
                stringAdapter.toJson(writer, value.audioUrl)
                writer.name("clips")
                clipsAdapter.toJson(writer, value.clips)
                writer.name("effects")
                effectsAdapter.toJson(writer, value.effects)
                writer.endObject()
            }
        }
    }

    /**
     * 30 is exactly the length of the returned text.
     */
    override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(Template)") }
}
