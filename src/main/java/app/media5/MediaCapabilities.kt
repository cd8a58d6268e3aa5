/*
 * Answers a set of interface calls with fixed or directly delegated results. Camera profile
 * lookups go straight to CamcorderProfile; e always reports false, h always 1, and k always
 * throws. a() returns a KeyFactory, and j() returns a value picked by kind.
 */
package app.media5

import android.media.CamcorderProfile
import android.os.Bundle
import com.google.android.gms.internal.measurement.I3_2
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.X2_2
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.concurrent.ConcurrentHashMap
import kotlin.collections.B_2
import app.media5.G_2
import app.media5.I_2
import q1.o_2
import qb.k
import s2.j_2
import v.b_2
import y.e_2

class MediaCapabilities(val kind: Int) : G_2, k, j_2,
    b_2, e_2 {

    /**
     * Fixes kind at 6, so j() on an instance built this way always takes the else branch.
     */
    constructor(storageManager: uf.l, samWithReceiverResolvers: B_2) : this(6) {
        val storagePackage = uf.l.d
        ConcurrentHashMap<Any, Any>(3, 1.0f, 2)
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun a(algorithm: String, provider: Provider?): Any {
        if (provider == null) {
            return KeyFactory.getInstance(algorithm)
        }
        return KeyFactory.getInstance(algorithm, provider)
    }

    override fun b(cameraId: Int, quality: Int): CamcorderProfile? {
        // Returns null when the camera has no profile at this quality, as CamcorderProfile.get
        // does.
        return CamcorderProfile.get(cameraId, quality)
    }

    override fun c(): Bundle {
        val bundle = Bundle()
        // The returned bundle always holds just this one key with value 0.
        bundle.putInt("androidx.browser.trusted.displaymode.KEY_ID", 0)
        return bundle
    }

    override fun e(format: o_2): Boolean {
        return false
    }

    override fun f(cameraId: Int, quality: Int): Boolean {
        return CamcorderProfile.hasProfile(cameraId, quality)
    }

    override fun h(format: o_2): Int {
        return 1
    }

    override fun j(): Any? {
        // Branch 3 reads the I3_2 and K3_2 holders and returns a Double; the others cast X2_2
        // values. Any kind other than 0 to 4 takes the else branch.
        when (kind) {
            0 -> {
                val flags = I_2.a
                V2_2.e.get()
                return X2_2.N.b() as Long
            }
            1 -> {
                val flags = I_2.a
                V2_2.e.get()
                return X2_2.S.b() as Long
            }
            2 -> {
                val flags = I_2.a
                V2_2.e.get()
                return (X2_2.r.b() as Long).toInt()
            }
            3 -> {
                val flags = I_2.a
                I3_2.e.get()
                return K3_2.c.b() as Double
            }
            4 -> {
                val flags = I_2.a
                V2_2.e.get()
                return (X2_2.n.b() as Long).toInt()
            }
            else -> {
                val flags = I_2.a
                V2_2.e.get()
                return (X2_2.g0.b() as Long).toInt()
            }
        }
    }

    override fun k(format: o_2): s2.l {
        // Matches e, which reports no format as supported, so any call here fails.
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }
}
