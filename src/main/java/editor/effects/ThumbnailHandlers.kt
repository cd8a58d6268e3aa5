package editor.effects

import android.content.Context
import app.editor.session.DispatchFunction0
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbSender

class ThumbnailHandlers(private val context: Context) {
    /**
     * At most one handler per name; it lives until releaseAll, or until a caller with another sender takes the name.
     */
    private val handlers = mutableMapOf<String, ThumbCollectorHandler>()
    val collectors: MutableMap<String, ThumbCollectorHandler> get() = handlers

    fun releaseAll() {
        handlers.values.forEach {
            // Each stored callback runs before its handler is shut down.
            it.stopCallback?.invoke()
            it.cancel()
        }

        handlers.clear()
    }

    fun create(name: String, messageHandler: ThumbSender, callback: DispatchFunction0?) =
        acquireHandler(name, messageHandler, callback)

    fun acquireHandler(name: String, messageHandler: ThumbSender, callback: DispatchFunction0?): ThumbCollectorHandler {
        var handler = handlers[name]
        // A handler whose thread sends to another sender (a closed screen's view model, under the same name) is shut
        // down, so that this caller's thumbnails and their meta reach it rather than that one.
        if (handler != null && (handler.worker as ThumbCollectorThread?)?.sender !== messageHandler) {
            handler.cancel()
            handler = null
        }
        if (handler == null) {
            handler = ThumbCollectorThread(context, messageHandler).getHandler() as ThumbCollectorHandler
            handlers[name] = handler
        }
        // Replaced on every acquire, even with null, so the latest caller's callback wins.
        handler.stopCallback = callback?.let { stop -> { stop.invoke(); Unit } }
        return handler
    }
}
