// Stand-in for a frame of Sentry's session replay (Sentry is not in the build): [b] is the time it
// was captured, by which frames are ordered.
package io.sentry.android.replay

class l(val b: Long)
