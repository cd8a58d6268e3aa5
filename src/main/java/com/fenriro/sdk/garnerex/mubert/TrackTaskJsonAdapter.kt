/*
 * Reads and writes TrackTask as a JSON object whose four keys are all required and non-null.
 * fromJson gathers each value into a nullable local as its key appears, then checks all four after
 * the object ends. toJson writes the keys in a fixed order. One string adapter serves the id,
 * status text and link, and an int adapter serves the status code.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrackTaskJsonAdapter(moshi: Moshi) : JsonAdapter<TrackTask>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "task_id",
        "task_status_code",
        "task_status_text",
        "download_link"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "taskId")
    /**
     * Requested for the primitive int type, matching the non-null Int property.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "statusCode")

    override fun fromJson(reader: JsonReader): TrackTask {
        var taskId: String? = null
        var statusCode: Int? = null
        var statusName: String? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key, which is
            // skipped with its value; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null throws unexpectedNull, naming both the Kotlin property and the JSON
                // key.
                0 -> taskId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("taskId", "task_id", reader)
                1 -> statusCode = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statusCode", "task_status_code", reader)
                2 -> statusName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statusName", "task_status_text", reader)
                3 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "download_link", reader)
            }
        }
        reader.endObject()

        // A key that never appeared leaves its local null, which throws missingProperty here; an
        // object with only task_id and download_link, for example, fails on statusCode, the first
        // missing one checked.
        return TrackTask(
            taskId = taskId
                ?: throw Util.missingProperty("taskId", "task_id", reader),
            statusCode = statusCode
                ?: throw Util.missingProperty("statusCode", "task_status_code", reader),
            statusName = statusName
                ?: throw Util.missingProperty("statusName", "task_status_text", reader),
            url = url
                ?: throw Util.missingProperty("url", "download_link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TrackTask?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("task_id")
        stringAdapter.toJson(writer, value.taskId)
        writer.name("task_status_code")
        intAdapter.toJson(writer, value.statusCode)
        writer.name("task_status_text")
        stringAdapter.toJson(writer, value.statusName)
        writer.name("download_link")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(31) { append("GeneratedJsonAdapter(TrackTask)") }
    }
}
