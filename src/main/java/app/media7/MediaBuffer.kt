/*
 * Pairs a pooled ByteBuffer with its index in the pool.
 */
package app.media7

import java.nio.ByteBuffer

data class MediaBuffer(val index: Int, val data: ByteBuffer)
