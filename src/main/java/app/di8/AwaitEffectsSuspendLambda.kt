/*
 * When invoked, collects the captions processor's progress flow and hands each emitted value to an
 * AeCallback built with index 0.
 */
package app.di8

import kotlinx.coroutines.CoroutineScope

class AwaitEffectsSuspendLambda(private val owner: EffectEditorViewModel) : suspend (CoroutineScope) -> Unit {
	
	override suspend fun invoke(scope: CoroutineScope) {
		val progressFlow = owner.captionsProcess.progressFlow
		progressFlow.collect(AeCallback(owner, 0))
	}
}
