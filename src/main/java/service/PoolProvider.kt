package service

import app.blur.BlurEngine
import di.QualifierFactory
import kotlin.jvm.internal.Lambda

/**
 * A zero-argument lambda; each invoke asks QualifierFactory for a new BlurEngine.
 */
class BlurEngineProvider(arity: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? {
        return QualifierFactory.create(BlurEngine::class.java)
    }
}
