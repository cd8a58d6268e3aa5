package effects

import android.os.CancellationSignal
import android.util.Log
import app.effects.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase_Impl
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import result.ErrorResult
import result.Success

/**
 * Looks up one stored effect whose name column equals effectName.
 */
class GetEffectByName(
    private val dataSource: EffectsLocalDataSource,
    private val effectName: String?
) {

    /**
     * Returns Success with the effect, ErrorResult with EffectNotFoundException when no row
     * matches, or ErrorResult wrapping any thrown exception.
     */
    suspend operator fun invoke(): Any {
        return try {
            val dao = dataSource.effectDao
            val query = N2.p_2.h(1, "SELECT * FROM areffect WHERE name = ?")
            // Null and non-null names take separate calls, both on index 1, the query's only
            // placeholder.
            if (effectName == null) {
                query.R(1)
            } else {
                query.m(1, effectName)
            }
            val signal = CancellationSignal()
            val effect = N2.d_2.a(dao.db as EffectsDatabase_Impl, signal, QueryTask(dao, query, 2)) as ArEffect?
            effect?.let {
                Success(it)
            } ?: ErrorResult(EffectNotFoundException())
        } catch (e: Exception) {
            Log.w("EffectsLocalDataSource", e)
            ErrorResult(e)
        }
    }
}
