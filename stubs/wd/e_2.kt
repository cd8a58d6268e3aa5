// Stand-in for Flutter's binary reply (BinaryMessenger.BinaryReply, not served), under the name the app's
// merged code gives it: where the answer to one incoming message goes, as encoded bytes (null for none).
package wd

import java.nio.ByteBuffer

fun interface e_2 {
    fun a(reply: ByteBuffer?)
}
