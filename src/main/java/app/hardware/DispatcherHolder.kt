package app.hardware

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The app's coroutine dispatchers, read by the view models, jobs and Java callbacks that start
 * coroutines: main for views, io for files, the media store and the network, background for
 * decoding and other computation.
 */
object DispatcherHolder {

    class AppDispatchers(
        @JvmField val main: CoroutineDispatcher,
        @JvmField val io: CoroutineDispatcher,
        @JvmField val background: CoroutineDispatcher,
    )

    @JvmField
    val dispatchers = AppDispatchers(Dispatchers.Main, Dispatchers.IO, Dispatchers.Default)

    /** The same dispatchers, under the name the music editor's equalizer sheet reads. */
    val provider get() = dispatchers
}
