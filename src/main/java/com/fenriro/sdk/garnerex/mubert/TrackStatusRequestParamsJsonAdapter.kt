/*
 * Reads and writes TrackStatusRequestParams as a JSON object with the keys "method" and "params",
 * handing each value to an adapter obtained from Moshi. fromJson gathers both values into locals
 * and tracks in a bit mask whether "method" was read. It then builds the object through the plain
 * constructor, or, when "method" was absent, through Kotlin's defaults constructor, which it looks
 * up by reflection and caches. toJson always writes the keys in the order method, params.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrackStatusRequestParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<TrackStatusRequestParams>() {

    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "method")

    private val paramsAdapter: JsonAdapter<BaseParams> =
        moshi.adapter(BaseParams::class.java, emptySet(), "params")

    @Volatile
    private var constructorCache: Constructor<TrackStatusRequestParams>? = null

    override fun fromJson(reader: JsonReader): TrackStatusRequestParams {
        // Starts with all bits set; only bit 0, for "method", is ever cleared, and only when that
        // key is read.
        var mask0 = -1

        var method: String? = null
        var params_: BaseParams? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    method =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "method",
                            "method",
                            reader
                        )
                    // Clears the bit of "method" so its default is not used
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // "params" has no mask bit; if the key never appears, both constructor calls below
                // throw missingProperty instead of using a default.
                1 -> {
                    params_ =
                        paramsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "params",
                            "params",
                            reader
                        )
                }
            }
        }
        reader.endObject()
        // Matches only when "method" was read, so the cast below cannot fail; otherwise method is
        // null and bit 0 is still set.
        if (mask0 == 0xfffffffe.toInt()) {
            return TrackStatusRequestParams(
                method as String,
                params_ ?: throw Util.missingProperty("params", "params", reader)
            )
        } else {
            // Kotlin's constructor for default arguments takes the parameters plus an Int mask and
            // a marker; it is looked up once and then reused from the cache.
            val localConstructor: Constructor<TrackStatusRequestParams> =
                constructorCache ?: TrackStatusRequestParams::class.java.getDeclaredConstructor(
                    String::class.java,
                    BaseParams::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { constructorCache = it }
            // With bit 0 set, this constructor uses the declared default for method in place of
            // the null passed here.
            return localConstructor.newInstance(
                method,
                params_ ?: throw Util.missingProperty("params", "params", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TrackStatusRequestParams?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("method")
        stringAdapter.toJson(writer, value.method)
        writer.name("params")
        paramsAdapter.toJson(writer, value.params)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(46) { append("GeneratedJsonAdapter(TrackStatusRequestParams)") }
    }
}
