/*
 * Exposes two native calls on ByteBuffers, mixSamples with a volume and erase; the companion init
 * loads native-core-sdk so both can link.
 */
package com.fenriro.sdk.core.data

import java.nio.ByteBuffer

abstract class AudioSamplesMixer {

    companion object {
        init {
            System.loadLibrary("native-core-sdk")
        }

        @JvmStatic
        external fun mixSamples(sourceBuffer: ByteBuffer, mixBuffer: ByteBuffer, volume: Int)

        @JvmStatic
        external fun erase(buffer: ByteBuffer)
    }
}
