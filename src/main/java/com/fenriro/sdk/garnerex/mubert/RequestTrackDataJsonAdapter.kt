/*
 * Reads and writes RequestTrackData as a JSON object with one required key, tasks, whose list is
 * handled by a List-of-TrackTask adapter taken from Moshi. Other keys are skipped on read, and
 * toJson writes only tasks.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RequestTrackDataJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tasks")
    private val tasksAdapter: JsonAdapter<List<TrackTask>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TrackTask::class.java), emptySet(),
      "tasks")
    public override fun fromJson(reader: JsonReader): RequestTrackData {
        var tasks: List<TrackTask>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
              // A null tasks value fails at once; an absent key fails only after endObject, when
              // the object is built.
              0 -> tasks = tasksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tasks",
                  "tasks", reader)
            }
        }
        reader.endObject()
        return RequestTrackData(
            tasks = tasks ?: throw Util.missingProperty("tasks", "tasks", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RequestTrackData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tasks")
        tasksAdapter.toJson(writer, value_.tasks)
        writer.endObject()
    }

    /**
     * The capacity 38 is 21 for the prefix plus 16 for RequestTrackData plus 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RequestTrackData").append(')') }
}
