package log

import app.utils.LogConfig

/** Logs a debug message under [tag], as LogConfig.debug does. */
fun logDebug(tag: String, message: String) = LogConfig.debug(tag, message)
