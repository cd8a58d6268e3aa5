/*
 * Reads and writes RequestTrackParams as a flat JSON object of seven required string values. Two
 * JSON keys differ from their property names: pat feeds mubertPAT and tracks_count feeds
 * tracksCount, and the rest match. fromJson fills local nullable variables in any key order, skips
 * unknown keys, and calls the constructor only after the object ends, so every one of the seven
 * must be present and non-null. toJson writes all seven keys back in the order listed in options,
 * reading mubertPAT from the instance even though it is passed up to BaseParams.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestTrackParamsJsonAdapter(moshi: Moshi) : JsonAdapter<RequestTrackParams>() {
    /**
     * The index of each key is the branch number used in fromJson, for example 6 for tracks_count;
     * changing the order here requires matching changes in the when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pat", "playlist", "duration",
        "format", "intencity", "bitrate", "tracks_count")
    /**
     * One String adapter serves all seven values, since every value is a string.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mubertPAT")
    public override fun fromJson(reader: JsonReader): RequestTrackParams {
        var mubertPAT: String? = null
        var playlist: String? = null
        var duration: String? = null
        var format: String? = null
        var intencity: String? = null
        var bitrate: String? = null
        var tracksCount: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
              // Both the property name and the JSON key go into the error, so a null pat is
              // reported as mubertPAT with key pat.
              0 -> mubertPAT = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mubertPAT",
                  "pat", reader)
              1 -> playlist = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playlist",
                  "playlist", reader)
              2 -> duration = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
                  "duration", reader)
              3 -> format = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("format",
                  "format", reader)
              4 -> intencity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intencity",
                  "intencity", reader)
              5 -> bitrate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bitrate",
                  "bitrate", reader)
              6 -> tracksCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tracksCount",
                  "tracks_count", reader)
            }
        }
        reader.endObject()
        // Checks run in constructor argument order, so when several keys are absent, only the
        // first in this list, starting with pat, is reported.
        return RequestTrackParams(
            mubertPAT = mubertPAT ?: throw Util.missingProperty("mubertPAT", "pat", reader),
            playlist = playlist ?: throw Util.missingProperty("playlist", "playlist", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            format = format ?: throw Util.missingProperty("format", "format", reader),
            intencity = intencity ?: throw Util.missingProperty("intencity", "intencity", reader),
            bitrate = bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
            tracksCount = tracksCount ?: throw Util.missingProperty("tracksCount", "tracks_count",
                reader)
        )
    }

    /**
     * Keys are written in the same order as in options, and the JSON names pat and tracks_count
     * are used rather than the property names.
     */
    public override fun toJson(writer: JsonWriter, value_: RequestTrackParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pat")
        stringAdapter.toJson(writer, value_.mubertPAT)
        writer.name("playlist")
        stringAdapter.toJson(writer, value_.playlist)
        writer.name("duration")
        stringAdapter.toJson(writer, value_.duration)
        writer.name("format")
        stringAdapter.toJson(writer, value_.format)
        writer.name("intencity")
        stringAdapter.toJson(writer, value_.intencity)
        writer.name("bitrate")
        stringAdapter.toJson(writer, value_.bitrate)
        writer.name("tracks_count")
        stringAdapter.toJson(writer, value_.tracksCount)
        writer.endObject()
    }

    /**
     * The capacity 40 is 21 for the prefix plus 18 for RequestTrackParams plus 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RequestTrackParams").append(')') }
}
