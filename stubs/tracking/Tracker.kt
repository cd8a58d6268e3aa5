// Stand-in for a merged library's progress tracker: [state] holds what failure handlers write into
// it (a byte offset in an AtomicLong).
package tracking

class Tracker(val state: Any)
