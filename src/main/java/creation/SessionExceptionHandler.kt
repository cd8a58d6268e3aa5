package creation

import app.gallery.host.OnceValue
import app.welvefen.Failure
import app.welvefen.WelveFenViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Catches a failure of the session start that the video editor launched, and posts it to [viewModel]'s
 * load events as a Failure.
 */
internal class SessionExceptionHandler(private val viewModel: WelveFenViewModel) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.events.postValue(OnceValue(Failure(exception, false)))
    }
}
