/*
 * The two constructors that take an Int kind do not pass it on to Exception, and the no-argument
 * form always uses a fixed message.
 */
package wakelock

open class WakeLockException : Exception {
    constructor(msg: String) : super(msg)
    constructor() : super("wakelock requires a foreground activity")
    constructor(kind: Int) : super()
    constructor(message: String?, kind: Int) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
