/*
 * Holds one decoded output buffer as a DecodedData result: decode parameters, buffer index, bytes,
 * presentation time and flags.
 */
package app.video.decode

import com.fenriro.sdk.ve.media.DecodeParams
import java.nio.ByteBuffer

data class DecodedBuffer(val params: DecodeParams, val dataIndex: Int, val data: ByteBuffer, val presentationTimeUs: Long, val flags: Int) : DecodedData() {
    override fun toString(): String =
            "Buffer(params=$params, dataIndex=$dataIndex, data=$data, presentationTimeUs=$presentationTimeUs, flags=$flags)"
}
