package service

import app.blur.BlurEngine
import kotlin.jvm.internal.Lambda
import org.koin.java.KoinJavaComponent

/**
 * A zero-argument lambda; each invoke asks Koin for a new BlurEngine.
 */
class BlurEngineProvider(arity: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? {
        return KoinJavaComponent.get(BlurEngine::class.java)
    }
}
