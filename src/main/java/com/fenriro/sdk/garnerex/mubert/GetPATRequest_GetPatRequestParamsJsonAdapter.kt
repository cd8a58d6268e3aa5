/*
 * Converts GetPATRequest.GetPatRequestParams to and from JSON, with a string method and a nested
 * RequestPATParams under params that goes through its own adapter from Moshi. method has a
 * constructor default, so fromJson records in a bit mask whether the key was present. That mask
 * decides between the plain constructor and a reflective call to the defaults constructor, which
 * is looked up once and then kept in constructorRef. params is required on both paths.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GetPATRequest_GetPatRequestParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPATRequest.GetPatRequestParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "method")

    private val paramsAdapter: JsonAdapter<GetPATRequest.RequestPATParams> =
            moshi.adapter(GetPATRequest.RequestPATParams::class.java, emptySet(), "params")

    @Volatile
    private var constructorRef: Constructor<GetPATRequest.GetPatRequestParams>? = null

    override fun fromJson(reader: JsonReader): GetPATRequest.GetPatRequestParams {
        var method: String? = null
        var params: GetPATRequest.RequestPATParams? = null
        // Bit 0 stands for method: -1 has every bit set, meaning "apply the default", and reading
        // method clears that bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method",
                      "method", reader)
                    // For example, -1 (0xffffffff) and 0xfffffffe gives 0xfffffffe, the exact
                    // value the direct-constructor check below tests for.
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
        // The cast of method cannot fail here, because bit 0 is cleared only right after method is
        // assigned a non-null string.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are non-null, call the constructor directly.
            return GetPATRequest.GetPatRequestParams(method as String, params ?: throw Util.missingProperty("params", "params",
                    reader))
        }
        // Reflectively invoke the synthetic defaults constructor.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<GetPATRequest.GetPatRequestParams> =
          this.constructorRef ?: GetPATRequest.GetPatRequestParams::class.java.getDeclaredConstructor(
          String::class.java, GetPATRequest.RequestPATParams::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // With only {"params":{...}} in the input, mask0 stays -1, so method goes in as null
        // together with the mask and the constructor applies its declared default. The trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            method,
            params ?: throw Util.missingProperty("params", "params", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetPATRequest.GetPatRequestParams?) {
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

    override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("GetPATRequest.GetPatRequestParams").append(')') }
}
