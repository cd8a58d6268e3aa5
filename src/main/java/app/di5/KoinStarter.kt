/*
 * Configures a Koin application by registering the Android Application as a context module and
 * then loading a fixed list of modules. It enables definition overriding before that list loads.
 * The last module in the list is built from the extended, scale and offset constructor values.
 * Module loading is timed and the definition count reported only when the logger is at INFO level.
 */
package app.di5

import android.app.Application
import app.camera.ui2.DispatchFunction
import app.captions.ModuleInitializer
import app.di.ModuleLambda
import app.koin.AndroidContextLambda
import app.modules.KoinModuleInit
import com.google.android.gms.internal.measurement.z1_2
import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.logger.Level

@OptIn(KoinInternalApi::class)
class KoinStarter(val context: Application, val scale : Double?, val offset: Long?,
                  val extended: Boolean) : (KoinApplication) -> Unit {

    override fun invoke(builder: KoinApplication) {

        // Declare Android context
        builder.koin.run {
            if (logger.isAt(Level.INFO)) {
                logger.log(Level.INFO, "[init] declare Android Context")
            }
            if (context != null) {
                loadModules(listOf(z1_2.t(AndroidContextLambda(context, 1))), true)
            } else {
                loadModules(listOf(z1_2.t(AndroidContextLambda(context, 2))), true)
            }
        }

        // Overriding is enabled before the module list loads, so a definition declared again by a
        // later module replaces the earlier one instead of failing.
        builder.allowOverride(true)
        // The order here is the load order, and MusicBeanModule receives this starter's extended,
        // scale and offset values unchanged.
        val modules = arrayOf(
            z1_2.t(ModuleInitializer(9)),
            z1_2.t(ModuleInitializer(27)),
            z1_2.t(KoinModuleInit(0)),
            z1_2.t(KoinModuleInit(1)),
            z1_2.t(ModuleLambda(18)),
            z1_2.t(ModuleLambda(19)),
            z1_2.t(ModuleInitializer(28)),
            z1_2.t(ModuleInitializer(3)),
            z1_2.t(DispatchFunction(13)),
            z1_2.t(ModuleInitializer(30)),
            z1_2.t(
                MusicBeanModule(
                    extended,
                    scale,
                    offset
                )
            )
        )
        val moduleList = modules.toList()

        builder.koin.run {
            // loading time is only measured when INFO logging is enabled
            if (logger.isAt(Level.INFO)) {
                val start = System.nanoTime()
                loadModules(moduleList, true)
                // Nanoseconds divided by 1.0E6 give fractional milliseconds, so a 2,500,000 ns
                // load is reported as 2.5 ms.
                val elapsedMs = (System.nanoTime() - start) / 1.0E6
                logger.display(Level.INFO, "Started " + instanceRegistry.instances.size + " definitions in " + elapsedMs + " ms")
            } else {
                loadModules(moduleList, true)
            }
        }
    }
}
