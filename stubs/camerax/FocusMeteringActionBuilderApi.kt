// Stand-in for the CameraX Flutter plugin's Pigeon API of FocusMeteringAction.Builder (Flutter plugin
// code, not served): the codec its channels use, from the plugin's registrar, and the six calls the
// Dart side makes. No engine runs here.
package camerax

import messaging.Codec

interface FocusMeteringActionBuilderApi {
    interface Registrar {
        fun codec(): Codec
    }

    val registrar: Registrar

    /** Answers the call of the channel with [index] (0 constructor, 1 withMode, 2 addPoint,
     *  3 addPointWithMode, 4 disableAutoCancel, 5 build) on [args]. */
    fun call(index: Int, args: List<Any?>): Any?
}
