// Stand-in for the Pigeon host API shape of the CameraX Flutter plugin (Flutter plugin code, not
// served): the codec its channels use, from the plugin's registrar, and the calls the Dart side
// makes, by the index of their channel. No engine runs here.
package camerax

import messaging.Codec

interface PigeonHostApi {
    interface Registrar {
        fun codec(): Codec
    }

    val registrar: Registrar

    /** Answers the call of the channel with [index] on [args]. */
    fun call(index: Int, args: List<Any?>): Any?
}
