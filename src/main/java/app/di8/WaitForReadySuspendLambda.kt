/*
 * Suspends until the captions processor's state flow emits a CaptionsReadyState, then returns;
 * first stops the collection and the matched state is discarded.
 */
package app.di8

import app.captions.model.CaptionsReadyState
import captions3.CaptionsProcessor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope

class WaitForReadySuspendLambda(private val owner: EffectEditorViewModel) : suspend (CoroutineScope) -> Unit {
	
	override suspend fun invoke(scope: CoroutineScope) {
		val processor: CaptionsProcessor = owner.captionsProcess
		processor.state.first { it is CaptionsReadyState }
	}
}
