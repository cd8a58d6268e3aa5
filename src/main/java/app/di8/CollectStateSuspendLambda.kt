/*
 * When invoked, collects the captions processor's state flow and hands each emitted state to an
 * AeCallback built with index 1.
 */
package app.di8

import kotlinx.coroutines.CoroutineScope

class CollectStateSuspendLambda(private val owner: EffectEditorViewModel) : suspend (CoroutineScope) -> Unit {
	
	override suspend fun invoke(scope: CoroutineScope) {
		val combinedState = owner.captionsProcess.state
		val collector = AeCallback(owner, 1)
		combinedState.collect(collector)
	}
}
