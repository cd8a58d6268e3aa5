/*
 * Caches one bean instance. resolve reuses the cached value, resolveSynchronized fills it under
 * the factory's lock through DispatchLambda branch 0, and release hands the value to onClose and
 * then clears it.
 */
package app.bean

import app.effects2.EffectRepository
import definition.BeanDefinition

class SingleInstanceFactory(beanDefinition: BeanDefinition) :
    InstanceFactory(beanDefinition) {

    var instance: Any? = null

    constructor(beanDefinition: BeanDefinition, marker: Int) : this(beanDefinition)

    override fun resolve(context: EffectRepository): Any {
        return instance ?: super.resolve(context)
    }

    override fun release() {
        beanDefinition.callbacks.onClose?.invoke(instance)
        this.instance = null
    }

    override fun resolveSynchronized(context: EffectRepository): Any {
        synchronized(this) {
            DispatchLambda(0, this, context).invoke()
        }

        // The value is read after the lock is released; a null here throws IllegalStateException.
        return this.instance
            ?: throw IllegalStateException("Single instance created couldn't return value")
    }
}
