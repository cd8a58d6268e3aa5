// Stand-in for Flutter's binary message handler (BinaryMessenger.BinaryMessageHandler, not served), under
// the name the app's merged code gives it: handles one incoming message of a channel and answers it
// through [reply]. No engine runs here, so only the app's own code hands messages in.
package Ed

import java.nio.ByteBuffer

interface d_2 {
    fun B(buffer: ByteBuffer?, reply: wd.e_2)
}
