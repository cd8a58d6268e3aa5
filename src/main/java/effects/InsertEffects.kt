/*
 * Runs an EffectListTask over the given effects in one Room transaction, without the
 * withContext(ioDispatcher) wrapper that insertEffects uses.
 */
package effects

import androidx.room.CoroutinesRoom
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

class InsertEffects(
    private val dataSource: EffectsLocalDataSource,
    private val effects: List<ArEffect>
) {
    suspend operator fun invoke() {
        val dao = dataSource.effectDao
        CoroutinesRoom.execute(dao.db, true, EffectListTask(0, dao, effects))
    }
}
