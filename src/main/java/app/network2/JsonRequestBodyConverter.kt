/*
 * Serializes a value with a Moshi adapter into an in-memory Okio buffer and hands the bytes to
 * Retrofit as a UTF-8 JSON request body.
 */
package app.network2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter

internal class JsonRequestBodyConverter<T>(
    private val serializer: JsonAdapter<T>
) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = JsonWriter.of(buffer)
        serializer.toJson(writer, value)
        // Reading the whole buffer into a byte string gives the body a fixed, known length.
        val content = buffer.readByteString(buffer.size)
        return content.toRequestBody(JSON_MEDIA_TYPE)
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
    }
}
