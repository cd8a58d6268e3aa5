package app.actions

/** What ObjectFactory kind 0 makes for a video decoder worker (kind 27); the worker keeps it and reads nothing of it. */
class EvalActionWithDataArg(val kind: Int)
