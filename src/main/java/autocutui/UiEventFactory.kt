package autocutui

import android.util.Log

/**
 * A screen event of the editor, by its number (12: the editor screen was shown); calling it sends
 * the event to the log.
 */
class UiEventFactory(val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        Log.d("UiEvent", "screen event $kind")
        return kind
    }
}
