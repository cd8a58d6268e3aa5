package app.di7

/** Definition kind 21 of app.di6.KoinDefinition (built with 0); no caller in the tree reads its members yet. */
class LogSink(val kind: Int)
