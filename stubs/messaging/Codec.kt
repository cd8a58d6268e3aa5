// Stand-in for Flutter's message codec (MessageCodec, not served), under the name the app's merged code
// gives it: how a channel's messages are written to bytes and read back. No engine runs here.
package messaging

import java.nio.ByteBuffer

interface Codec {
    fun encodeMessage(message: Any?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): Any?
}
