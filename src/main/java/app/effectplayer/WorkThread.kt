package app.effectplayer

/** A thread of its own for a native call that must not run on the caller's thread (AI clipping's themes). */
class WorkThread(work: Runnable) : Thread(work, "WorkThread")
