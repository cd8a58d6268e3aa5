/*
 * Converts GetPlayMusicRequestParams to and from JSON, with a method string and a nested
 * BaseParams under params. Because method defaults to "GetPlayMusic", fromJson tracks in mask0
 * whether the key appeared. If it did, the normal constructor is called. Otherwise the defaults
 * constructor is found by reflection, cached in constructorRef and invoked with the mask so that
 * the default is applied. params must be present and non-null on either path.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GetPlayMusicRequestParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPlayMusicRequestParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "method")

    private val paramsAdapter: JsonAdapter<BaseParams> = moshi.adapter(BaseParams::class.java,
            emptySet(), "params")

    @Volatile
    private var constructorRef: Constructor<GetPlayMusicRequestParams>? = null

    override fun fromJson(reader: JsonReader): GetPlayMusicRequestParams {
        var method: String? = null
        var params: BaseParams? = null
        // While bit 0 of mask0 is set, method still needs its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method",
                      "method", reader)
                    // Clearing bit 0 turns -1 into 0xfffffffe, exactly the value tested after
                    // endObject.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                        "params", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"method":"X","params":{...}} arrives here with mask0 at 0xfffffffe and
        // keeps "X".
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are non-null, call the constructor directly.
            return GetPlayMusicRequestParams(method as String, params ?: throw
                    Util.missingProperty("params", "params", reader))
        }
        // Reflectively invoke the synthetic defaults constructor.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<GetPlayMusicRequestParams> =
          this.constructorRef ?: GetPlayMusicRequestParams::class.java.getDeclaredConstructor(
          String::class.java, BaseParams::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For {"params":{...}}, mask0 is still -1, so method is passed as null and the constructor
        // replaces it with "GetPlayMusic". The final null fills the marker parameter.
        return localConstructor.newInstance(
            method,
            params ?: throw Util.missingProperty("params", "params", reader),
            mask0,
            null
        )
    }

    /**
     * toJson always writes method, including the default value, so the output does not depend on a
     * reader applying the default.
     */
    override fun toJson(writer: JsonWriter, value_: GetPlayMusicRequestParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("method")
        stringAdapter.toJson(writer, value_.method)
        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("GetPlayMusicRequestParams").append(')') }
}
