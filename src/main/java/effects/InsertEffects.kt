package effects

import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase_Impl
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

class InsertEffects(
    private val dataSource: EffectsLocalDataSource,
    private val effects: List<ArEffect>
) {
    /**
     * Runs in the caller's context; EffectsLocalDataSource.insertEffects does the same write after
     * switching to Dispatchers.IO.
     */
    suspend operator fun invoke() {
        val dao = dataSource.effectDao
        N2.d_2.b(dao.db as EffectsDatabase_Impl, EffectListTask(0, dao, effects))
    }
}
