// Stand-in for a Sentry rrweb replay event (Sentry is not in the build): [e] is its timestamp, by
// which events are ordered.
package io.sentry.rrweb

class b_2(val e: Long)
