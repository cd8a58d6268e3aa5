/*
 * Reads and writes RequestTrackRequestParams as a JSON object with method and params, where params
 * is nested and handled by the RequestTrackParams adapter. Because method has a default, fromJson
 * tracks whether it was read and picks one of two ways to build the result: the normal constructor
 * when method was present, or the Kotlin default-argument constructor found through reflection
 * when it was absent, so the default is applied. params has no default and is required either way.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RequestTrackRequestParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<RequestTrackRequestParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")
    private val methodAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "method")
    private val paramsAdapter: JsonAdapter<RequestTrackParams> =
      moshi.adapter(RequestTrackParams::class.java, emptySet(), "params")
    /**
     * The reflected constructor is looked up once and cached; if two threads race, both merely
     * repeat the lookup and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<RequestTrackRequestParams>? = null
    public override fun fromJson(reader: JsonReader): RequestTrackRequestParams {
        var method: String? = null
        var params: RequestTrackParams? = null
        // Bit 0 cleared when "method" was present, so its default is not applied
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> {
                  method = methodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method",
                      "method", reader)
                  // Starting from -1, clearing bit 0 leaves 0xfffffffe, which the check after the
                  // loop uses to mean every defaulted property was supplied.
                  mask0 = mask0 and 0xfffffffe.toInt()
              }
              1 -> params = paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                  "params", reader)
            }
        }
        reader.endObject()
        // On this path method was read, so the cast to String cannot fail, and no reflection is
        // needed.
        if (mask0 == 0xfffffffe.toInt()) {
            return RequestTrackRequestParams(
                method = method as String,
                params = params ?: throw Util.missingProperty("params", "params", reader)
            )
        } else {
            // Example: input {"params": {...}} leaves mask0 at -1, so method is passed as null
            // with bit 0 still set, and the default-argument constructor substitutes
            // "RequestTrack"; the trailing null fills the marker parameter.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RequestTrackRequestParams> = this.constructorRef
                ?: RequestTrackRequestParams::class.java.getDeclaredConstructor(String::class.java,
                    RequestTrackParams::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                method,
                params ?: throw Util.missingProperty("params", "params", reader),
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: RequestTrackRequestParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("method")
        methodAdapter.toJson(writer, value_.method)
        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)
        writer.endObject()
    }

    /**
     * The capacity 47 is 21 for the prefix plus 25 for RequestTrackRequestParams plus 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("RequestTrackRequestParams").append(')') }
}
