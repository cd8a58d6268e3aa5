package app.network2

import app.buffer.Buffer2
import app.converter.CameraMessageTarget
import app.converter.ConnectedAction
import app.json.ActionCallback
import app.json.JsonAdapter
import app.media.util.AppUtils

internal class JsonRequestBodyConverter<T>(
    private val serializer: JsonAdapter<T>
) : CameraMessageTarget {

    override fun convert(value: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val typedValue = value as? T
        val buffer = Buffer2()
        val writer = ActionCallback(buffer)
        serializer.toJson(writer, typedValue)
        // Reads every written byte, which leaves the buffer empty.
        val content = buffer.readByteString(buffer.size)
        return ConnectedAction(JSON_MEDIA_TYPE, content)
    }

    companion object {
        private val JSON_MEDIA_TYPE = AppUtils.parseMimeType("application/json; charset=UTF-8")
    }
}
