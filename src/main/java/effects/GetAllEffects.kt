package effects

import android.os.CancellationSignal
import android.util.Log
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase_Impl
import result.ErrorResult
import result.Success

class GetAllEffects(private val dataSource: EffectsLocalDataSource) {

    /**
     * Exceptions are logged and returned as ErrorResult rather than thrown.
     */
    suspend operator fun invoke(): Any {
        return try {
            val dao = dataSource.effectDao
            // The 0 here and the 1 in GetEffectByName match each query's count of ? placeholders.
            val query = N2.p_2.h(0, "SELECT * FROM areffect")
            val signal = CancellationSignal()
            val result = N2.d_2.a(dao.db as EffectsDatabase_Impl, signal, QueryTask(dao, query, 1))
            Success(result)
        } catch (e: Exception) {
            Log.w("EffectsLocalDataSource", e)
            ErrorResult(e)
        }

    }
}
