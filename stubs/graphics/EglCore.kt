// Stand-in for the Flutter engine's injector (FlutterInjector; the engine isn't rebuilt), under the name
// the app's merged code gives it: the one holder of the engine's shared services, made on first use.
package graphics

class EglCore private constructor() {
    companion object {
        @Volatile
        private var instance: EglCore? = null

        @JvmStatic
        fun getInstance(): EglCore = instance ?: synchronized(this) { instance ?: EglCore().also { instance = it } }
    }
}
