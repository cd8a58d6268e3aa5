package app.koin

import android.app.Application
import android.content.Context
import org.koin.core.module.Module
import org.koin.dsl.binds

/**
 * Declares the Android context in a Koin module: kind 1 an Application, bound also as Context;
 * kind 2 a plain Context.
 */
class AndroidContextLambda(val context: Context, val kind: Int) : (Module) -> Unit {

    override fun invoke(module: Module) {
        if (kind == 1) {
            module.single { context as Application } binds arrayOf(Context::class, Application::class)
        } else {
            module.single { context }
        }
    }
}
