package app.di8

import captions3.CaptionsProcessor
import kotlinx.coroutines.CoroutineScope

class WaitForReadySuspendLambda(private val owner: EffectEditorViewModel) : suspend (CoroutineScope) -> Unit {
	
	override suspend fun invoke(scope: CoroutineScope) {
		val processor: CaptionsProcessor = owner.captionsProcess
		// Only suspends until awaitReady resumes, so this coroutine completing signals readiness.
		processor.awaitReady()
	}
}
