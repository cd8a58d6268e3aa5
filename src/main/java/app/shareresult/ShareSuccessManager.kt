package app.shareresult

import app.channel.ResultImpl
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the pending share call's [callback]; [isCalledBack] makes sure it is answered once.
 */
class ShareSuccessManager {
    val isCalledBack = AtomicBoolean(true)

    var callback: ResultImpl? = null
}
