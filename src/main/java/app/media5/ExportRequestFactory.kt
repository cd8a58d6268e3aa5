/*
 * Builds export requests from a media list and also answers a() with a MessageDigest and j() with
 * a value picked by kind. createExportRequest sorts bitmap media and URI media into two lists of
 * sources paired with their durations, opening a file descriptor for each URI. The size, flag and
 * destination pass straight into the ExportRequest.
 */
package app.media5

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.util.Pair
import android.util.Size
import app.media6.BitmapMedia
import app.media6.ExportRequest
import app.media6.Media
import app.media6.ScaleMode
import app.media6.UriMedia
import com.google.android.gms.internal.measurement.I3_2
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.X2_2
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import app.media5.G_2
import app.media5.I_2
import util.AnimatorFactory
import qb.k

class ExportRequestFactory(val kind: Int) :
    G_2, k {

    @Throws(NoSuchAlgorithmException::class)
    override fun a(algorithm: String, provider: Provider?): Any {
        if (provider == null) {
            return MessageDigest.getInstance(algorithm)
        }
        return MessageDigest.getInstance(algorithm, provider)
    }

    override fun j(): Any? {
        // Branch 2 reads the I3_2 and K3_2 holders and returns a Boolean; the rest read X2_2. Any
        // kind other than 0 to 4 takes the else branch.
        when (kind) {
            0 -> {
                val flags = I_2.a
                V2_2.e.get()
                return X2_2.s0.b() as Long
            }
            1 -> {
                val flags = I_2.a
                V2_2.e.get()
                return X2_2.e.b() as Long
            }
            2 -> {
                val flags = I_2.a
                I3_2.e.get()
                return K3_2.a.b() as Boolean
            }
            3 -> {
                val flags = I_2.a
                V2_2.e.get()
                return (X2_2.o.b() as Long).toInt()
            }
            4 -> {
                val flags = I_2.a
                V2_2.e.get()
                return X2_2.X.b() as String?
            }
            else -> {
                val flags = I_2.a
                V2_2.e.get()
                return (X2_2.U.b() as Long).toInt()
            }
        }
    }

    companion object {
        /**
         * 소스 목록을 파일 디스크립터 소스와 비트맵 소스로 나누어 내보내기 요청을 만든다
         */
        @JvmStatic
        fun createExportRequest(
            context: Context,
            size: Size,
            destFile: File,
            sources: List<Media>,
            flag: Boolean
        ): ExportRequest {
            val scaleMode = ScaleMode.SCALE_BALANCED
            val fileSources = ArrayList<Pair<ParcelFileDescriptor, Long>>()
            val bitmapSources = ArrayList<Pair<Bitmap, Long>>()
            // Each list keeps the input order of its own kind, but the order between bitmaps and
            // files is not recorded. An empty list yields two empty lists.
            for (source in sources) {
                // Media of any other subtype is skipped.
                when (source) {
                    is BitmapMedia -> {
                        bitmapSources.add(Pair(source.source, source.durationMs))
                    }
                    is UriMedia -> {
                        val descriptor = AnimatorFactory.openFileDescriptor(context, source.source)
                        // A URI that cannot be opened is dropped without an error.
                        if (descriptor != null) {
                            fileSources.add(Pair(descriptor, source.durationMs))
                        }
                    }
                }
            }
            return ExportRequest(size, flag, destFile, fileSources, bitmapSources)
        }
    }
}
