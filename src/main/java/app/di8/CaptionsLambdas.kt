package app.di8

import kotlinx.coroutines.CoroutineScope

/** Makes the captions anew (restartCaptions); [deleteAll] drops the pending caption effects first. */
class PrepareCaptionsLambda(
    private val owner: EffectEditorViewModel,
    private val deleteAll: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = owner.restartCaptions(deleteAll)
}

/** Removes the excluded caption effects (removeCaptions), then runs [onFinish]. */
class FinishLambda(
    private val owner: EffectEditorViewModel,
    private val onFinish: () -> Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.removeCaptions(owner) { onFinish() }
}
