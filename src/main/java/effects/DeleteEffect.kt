package effects

import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase_Impl
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

class DeleteEffect(
    private val dataSource: EffectsLocalDataSource,
    private val effect: ArEffect
) {
    /**
     * Unlike the lookups, failures here are not caught and reach the caller.
     */
    suspend operator fun invoke() {
        val dao = dataSource.effectDao
        N2.d_2.b(dao.db as EffectsDatabase_Impl, EffectTask(dao, effect, 0))
    }

}
